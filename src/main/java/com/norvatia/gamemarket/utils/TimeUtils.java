/*
 * Formats and parses times in one fixed pattern, making a new SimpleDateFormat per call because
 * that class is not thread-safe, and checks whether the current local time falls in a daily window
 * given in hours and minutes.
 */
package com.norvatia.gamemarket.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    /**
     * Format of the times the app writes and of the times the server sends. It holds no "_",
     * which callers use to join a time with a package name.
     */
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long millis) {
        // Uses the device's default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(millis);
    }

    public static String formatTimestamp(long millis) {
        return formatTime(millis);
    }

    /**
     * Rewrites a time in TIME_PATTERN with the given pattern; any other text is returned as it is.
     */
    public static String formatTime(String time, String pattern) {
        try {
            // parse reads from the start and ignores text after a full time. A null time makes
            // parse throw NullPointerException, which is caught, so null comes back as null.
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    public static String formatDate(String time, String pattern) {
        return formatTime(time, pattern);
    }

    /**
     * Whether now lies between start (inclusive) and end (exclusive); a start after the end
     * spans midnight.
     */
    public static boolean isWithinTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        // Example: 22:00 to 06:00 wraps, so 23:30 (1410) is inside because 1410 >= 1320, and 05:59
        // (359) because 359 < 360. Equal start and end give an empty range.
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }
}
