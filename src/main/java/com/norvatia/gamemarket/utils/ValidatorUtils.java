/*
 * Static checks for the feedback contact field; each returns false for null and needs the whole
 * string to match its pattern.
 */
package com.norvatia.gamemarket.utils;

import java.util.regex.Pattern;

/**
 * Checks for the contact typed on the feedback screen.
 */
public class ValidatorUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** A QQ number: 5 to 11 digits, not starting with 0. */
    public static boolean isQq(String text) {
        return text != null && QQ.matcher(text).matches();
    }
}
