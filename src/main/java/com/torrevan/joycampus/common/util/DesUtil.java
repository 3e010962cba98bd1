/*
 * Symmetric string encryption. encode and decode share one transformation and build the key
 * through getKey on each call. Encoded text is UTF-8 bytes, encrypted, then Base64 without line
 * breaks; decode undoes these steps in reverse order. Both return "" instead of throwing, so an
 * empty result may mean empty input or any failure.
 */
package com.torrevan.joycampus.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of short stored strings. The first 8 bytes of the key string form the DES key
 * (padded with zeros when shorter); the cipher text is Base64.
 */
public final class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private DesUtil() {
    }

    /**
     * Encrypts plain with key; "" when plain is empty or encryption fails.
     */
    public static String encode(String key, String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            // NO_WRAP keeps the output on one line; decode must use the same flag.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decrypts a value made by {@link #encode(String, String)}; "" when it is empty or cannot be
     * decrypted.
     */
    public static String decode(String key, String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            // A wrong key usually fails the padding check in doFinal and lands in the catch,
            // giving "".
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKey getKey(String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] src = key == null ? new byte[0] : key.getBytes(UTF8);
        // Keys shorter than 8 bytes are padded with zero bytes and longer ones are cut, so
        // "abcdefgh" and "abcdefgh123" give the same key. A non-ASCII character takes more than
        // one byte.
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
    }
}
