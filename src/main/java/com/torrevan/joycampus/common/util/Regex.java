/*
 * Null-safe checks of whole strings against fixed patterns for phone numbers, passwords and email
 * addresses; null always gives false.
 */
package com.torrevan.joycampus.common.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public final class Regex {

    /** Mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    private static final Pattern TELEPHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Password characters: visible ASCII (letters, digits, punctuation), no spaces. */
    private static final Pattern PWD = Pattern.compile("^[\\x21-\\x7E]+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private Regex() {
    }

    public static boolean matchTelephone(String str) {
        // matches() tests the whole string, so "13812345678" passes but the same digits with a
        // trailing space fail.
        return str != null && TELEPHONE.matcher(str).matches();
    }

    public static boolean matchPWD(String str) {
        return str != null && PWD.matcher(str).matches();
    }

    public static boolean matchEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
