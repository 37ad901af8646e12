/*
 * Builds random strings from a fixed alphabet, using one shared SecureRandom.
 */
package com.zj.utils;

import java.security.SecureRandom;

public class RandomUtils {

    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        return random(LETTERS_AND_DIGITS, length);
    }

    public static String randomDigits(int length) {
        // Digits only; for example, length 4 could give "0831", and leading zeros are kept.
        return random("0123456789", length);
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position is an index chosen uniformly from the alphabet; a length of 0 gives an
            // empty string.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
