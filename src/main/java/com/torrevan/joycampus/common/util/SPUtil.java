/*
 * Wraps the app's private preferences file. put picks the typed setter from the runtime class of
 * the value, and get picks the typed getter from the class of the default. A key written as one
 * type has to be read with a default of the same type, because SharedPreferences casts to the
 * requested type.
 */
package com.torrevan.joycampus.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * The app's SharedPreferences. String, Boolean, Integer, Long and Float values are stored as
 * such; any other object is stored as its Gson JSON (read it back as a String).
 */
public final class SPUtil {

    private static final String SP_NAME = "joycampus";

    private final SharedPreferences sp;

    private SPUtil(Context context) {
        // The application context keeps this object from holding on to a caller's Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** A view of the app's preferences (Android keeps one SharedPreferences per name). */
    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value deletes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, GlobalParams.mGson.toJson(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right afterwards already sees the new value.
        editor.apply();
    }

    /**
     * The stored value, read with the type of defValue; defValue when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // A null default also lands here, so get(key, null) reads a String, and objects stored
            // as JSON come back as that JSON text.
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }
}
