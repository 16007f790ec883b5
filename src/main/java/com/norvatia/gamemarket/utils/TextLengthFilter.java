/*
 * Limits EditText input by a weighted length in which each character above 0x7F counts twice.
 * setMaxLength installs an anonymous LengthFilter whose filter method does its own check through
 * getTextLength.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 配合EditText控件限制最大输入长度
 */
public class TextLengthFilter implements InputFilter {

	public static void setMaxLength(final Context context, EditText editText, final int maxLength, final String msg){
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Measures the whole current text plus the whole insertion; if the sum exceeds
				// maxLength, the insertion is dropped entirely rather than cut.
				int dindex = getTextLength(dest.toString());
				int sindex = getTextLength(source.toString());
				if (dindex + sindex > maxLength) {
					return "";
				}
				return source;
			}
		} });
	}

	public static int getTextLength(String text) {
		if (text == null || "".equals(text)) {
			return 0;
		}
		int length = text.length();
		int widthLength = countWideChars(text);
		length += widthLength;
		return length;
	}

	public static int countWideChars(String text) {
		int count = 0;
		char[] array = text.toCharArray();
		for (int i = 0; i < array.length; i++) {
			char c1 = array[i];
			byte b1 = (byte) c1;
			// A char survives the byte cast and back only if it is 0 to 0x7F. For example "ab中"
			// counts 1 here, so getTextLength gives 3 + 1 = 4.
			if ((char) b1 != array[i]) {
				count++;
			}
		}
		return count;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Null tells the framework to keep the input unchanged, so an instance used directly as a
		// filter sets no limit.
		return null;
	}

}
