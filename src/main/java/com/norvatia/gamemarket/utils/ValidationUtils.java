/*
 * Static checks for the account screens, each returning false for null input. Three methods test
 * the string against a precompiled pattern, and the repetition rule is a single pass over
 * neighbouring characters. Format and repetition are separate calls, so a caller that wants both
 * rules must run both.
 */
package com.norvatia.gamemarket.utils;

import java.util.regex.Pattern;

/**
 * Rules for the phone number and password typed on the account screens.
 */
public class ValidationUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Used with find() rather than matches(), so a single character from this range anywhere in
     * the text is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * \S excludes every whitespace character, not just the space, and the whole string must match,
     * so 16 characters pass but 17 fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /** 6 to 16 characters without spaces; the characters themselves are checked separately. */
    public static boolean isPasswordFormatValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * False for a password made of one repeated character ("aaaaaa") or of one run of consecutive
     * characters up or down ("123456", "fedcba").
     */
    public static boolean isPasswordNotRepetitive(String password) {
        // A single character cannot form a run, so it passes here; the length rule belongs to
        // isPasswordFormatValid.
        if (password == null || password.length() < 2) {
            return true;
        }
        boolean same = true, up = true, down = true;
        for (int i = 1; i < password.length(); i++) {
            // The three flags only stay true while every step agrees. For "135" the steps are 2
            // and 2, which clear all three flags, so the method returns true; "123" keeps up true
            // and returns false.
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return !(same || up || down);
    }
}
