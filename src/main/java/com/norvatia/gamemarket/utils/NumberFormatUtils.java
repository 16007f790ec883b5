/*
 * Shortens counts for display with a thousand or ten-thousand unit taken from string resources.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;

import com.norvatia.gamemarket.R;

public class NumberFormatUtils {
    /**
     * 传入的所有数字都用该方法处理
     * 显示的效果为 千|万，保留1位小数
     * @return 处理后的字符串
     */
    public static String formatCount(Context context, int count){
        // One decimal place by default, so 12345 becomes "1.2" plus the ten-thousand unit.
        return formatCount(context, count, 1);

    }

    /**
     * 传入的所有数字都用该方法处理
     * @param decimal 小数位数，null则全部显示
     * @return 处理后的字符串
     */
    public static String formatCount(Context context, int count, Integer decimal) {

        String strAppend;
        double temp;
        // Counts of 10000 and up use the ten-thousand unit, and 1000 to 9999 use the thousand
        // unit. Smaller and negative counts come back as plain digits.
        if (count >= 10000) {
            strAppend = context.getString(R.string.wan);
            temp = count / 10000.0;
        }else if (count >= 1000 && count < 10000 ) {
            strAppend = context.getString(R.string.thousand);
            temp = count / 1000.0;
        }else{
            return String.valueOf(count);
        }
        if (decimal != null) {
            // String.format rounds and uses the default locale, so the decimal separator can
            // differ between locales. For example, 1500 with one decimal gives "1.5".
            return String.format("%."+decimal+"f", temp) + strAppend;
        }else {
            // With no decimal count the double's own text is used, so 1000 gives "1.0" and 12345
            // gives "1.2345".
            return temp+strAppend;
        }
    }

}
