/*
 * Converts between BigInteger values and base-32 digit strings, and measures the integer part of a
 * double.
 */
package com.peldavex.code;

import java.math.BigInteger;

/**
 * Base-32 digits (0-9, A-V) of the film codes.
 */
public final class CodeUtil {

    private static final int RADIX = 32;

    private CodeUtil() {
    }

    public static String encode(BigInteger value) {
        // toString yields lowercase letters; they are raised, so 330 prints as AA.
        return value.toString(RADIX).toUpperCase();
    }

    public static BigInteger decode(String digits) {
        // Letter case is accepted either way, and a character outside the digit set throws
        // NumberFormatException.
        return new BigInteger(digits, RADIX);
    }

    public static int charValue(char digit) {
        return Character.digit(digit, RADIX);
    }

    /** Number of digits of the integer part, sign ignored: 0.76 gives 1, 123.4 gives 3. */
    public static int integerLength(double value) {
        return String.valueOf((long) Math.abs(value)).length();
    }
}
