/*
 * Formats a time zone offset given in milliseconds as text such as "GMT+05:30".
 */
package com.peldavex.sdk.stat.util;

import java.util.TimeZone;

public class TimeZoneUtil {
  public static String getTimeZoneOffset() {
	// getRawOffset leaves out daylight saving, so the result is the standard offset.
	return formatOffset(true, true, TimeZone.getDefault().getRawOffset());
  }

  public static String formatOffset(boolean includeGmt, boolean includeMinuteSeparator, int off) {
	// Worked case: -18000000 ms becomes -300 minutes with sign '-', and 300 then gives hours 05
	// and minutes 00, so the result is "GMT-05:00"; seconds are truncated.
	int offset = off / 60000;
	char sign = '+';
	if (offset < 0) {
	  sign = '-';
	  offset = -offset;
	}
	StringBuilder builder = new StringBuilder(9);
	if (includeGmt) {
	  builder.append("GMT");
	}
	builder.append(sign);
	appendNumber(builder, 2, offset / 60);
	if (includeMinuteSeparator) {
	  builder.append(':');
	}
	appendNumber(builder, 2, offset % 60);
	return builder.toString();
  }

  private static void appendNumber(StringBuilder builder, int count, int value) {
	String string = Integer.toString(value);
	// Pads with zeros up to count digits but never shortens a longer number.
	for (int i = 0; i < count - string.length(); i++) {
	  builder.append('0');
	}
	builder.append(string);
  }
}
