/*
 * Formats a Date as 24-hour "yyyy-MM-dd HH:mm:ss" text in the default time zone through one shared
 * formatter.
 */
package com.peldavex.sdk.stat.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	static final SimpleDateFormat FORMATTER = new SimpleDateFormat(DATE_PATTERN);

	public static String format(Date date) {
		return FORMATTER.format(date);
	}
}
