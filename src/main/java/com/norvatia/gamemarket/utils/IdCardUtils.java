/*
 * Checks 18-digit resident ID numbers and reads the birth date and gender digits from them.
 * isValidIdCard applies format, region prefix, calendar date and weighted check-digit tests in
 * that order and stops at the first failure; 15-digit numbers are always rejected. isAdult and
 * getGender call it first and only then slice the number, so they never parse an invalid string.
 * isAdult passes the parsed birth date to getAge.
 */
package com.norvatia.gamemarket.utils;

import android.text.TextUtils;

import com.jiongbull.jlog.JLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IdCardUtils {

    // 省、直辖市代码表
    private static String[] regionCodes = { "11", "12", "13", "14", "15",
            "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

    // 每位加权因子
    private static int[] checkWeights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
            10, 5, 8, 4, 2 };

    public static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }

        if (idCard.length() == 15) {
            return false;
        } else if (idCard.length() == 18) {
            // Requires seventeen digits and a final digit or X in either case. This also
            // guarantees that the later parseInt calls see only digits.
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                return false;
            }

            String region = idCard.substring(0, 6);
            String date = idCard.substring(6, 14);
            String sequence = idCard.substring(14, 17);
            String checkCode = idCard.substring(17);

            /***
             * 1、地域验证
             */
            String regions = "11:北京,12:天津,13:河北,14:山西,15:内蒙古,21:辽宁,22:吉林,23:黑龙江,31:上海,32:江苏,33:浙江,34:安徽,35:福建,36:江西,37:山东,41:河南,42:湖北 ,43:湖南,44:广东,45:广西,46:海南,50:重庆,51:四川,52:贵州,53:云南,54:西藏 ,61:陕西,62:甘肃,63:青海,64:宁夏,65:新疆,71:台湾,81:香港,82:澳门,91:国外";
            Boolean isValidRegion = false;
            // Only the first two digits are checked, against the codes before each colon. The
            // names after the colons are not used.
            String[] arr = regions.split(",");
            for (int i = 0; i < arr.length; i++) {
                String _region = arr[i].split(":")[0];
                if (_region.equals(region.substring(0, 2))) {
                    isValidRegion = true;
                }

            }
            if (!isValidRegion) {
                return false;
            }

            /***
             * 2、出生日期验证
             */
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6);
            // Date's deprecated constructor rolls impossible dates over, so reading the fields
            // back exposes them. For example, 20230230 becomes 2 March, the month differs and the
            // number is rejected. The year is passed in and read back in the same form.
            Date time = new Date(Integer.parseInt(year),
                    Integer.parseInt(month) - 1, Integer.parseInt(day));
            if (time.getYear() != (Integer.parseInt(year))
                    || time.getMonth() != Integer.parseInt(month) - 1
                    || time.getDate() != Integer.parseInt(day)) {
                return false;
            }

            /***
             * 3、校验码位数验证
             */
            int idSize = 18;
            int[] idWeight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
                    8, 4, 2, 1 };
            int[] checkCode2 = { 1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2 };
            String[] idChars = new String[idCard.length()];
            int idValue = 0;
            for (int i = 0; i < idCard.length(); i++) {
                idChars[i] = String.valueOf(idCard.charAt(i));
            }

            // A final X counts as 10 so that it can be compared with the check table.
            if ("x".equals(idChars[idSize - 1].toLowerCase())) {
                idChars[idSize - 1] = "10";
            }
            // Only the first 17 digits are weighted and summed.
            for (int i = 0; i < idSize - 1; i++) {
                idValue += Integer.parseInt(idChars[i]) * idWeight[i];
            }

            // The remainder picks the expected last digit. Remainder 0 expects 1, remainder 2
            // expects 10 (X) and remainder 10 expects 2.
            int checkCodeIndex = idValue % 11;
            if (Integer.parseInt(idChars[idSize - 1]) != checkCode2[checkCodeIndex]) {
                return false;
            }
        } else {
            return false;
        }

        /***
         * 验证成功，返回true
         */
        return true;
    }

    // 根据生日计算周岁
    public static int getAge(Date birthDay) throws Exception {
        // The current date's fields are read before cal is reused for the birth date.
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR); // 当前年份
        int monthNow = cal.get(Calendar.MONTH); // 当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The year difference drops by one while this year's birthday is still ahead. Born 15 June
        // 2000, a person is 24 - 1 = 23 on 10 June 2024 and 24 on 15 June.
        int age = yearNow - yearBirth; // 计算整岁数

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;// 当前日期在生日之前，年龄减一
                }
            } else {
                // monthNow<monthBirth
                age--;// 当前月份在生日之前，年龄减一
            }
        }

        JLog.d("fzx", "age  ===  " + age);

        return age;
    }

    public static boolean isAdult(String idCard) {
        boolean isAdult = false;
        if (isValidIdCard(idCard)) {
            String date = idCard.substring(6, 14);
            // Digits 7 to 14 hold the birth date as yyyyMMdd. Any parse or age error is printed
            // and leaves the result false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            try {
                int age = getAge(sdf.parse(date));
                // Eighteen counts as adult, from the birthday itself onward.
                if (age >= 18) {
                    isAdult = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAdult;
    }

    public String getGender(String idCard) {
        String sGender = "";
        if (isValidIdCard(idCard)) {
            // 第17位（顺序码末位）奇数为男，偶数为女
            String sCardNum = idCard.substring(16, 17);
            if (Integer.parseInt(sCardNum) % 2 != 0) {
                sGender = "男";
            } else {
                sGender = "女";
            }
        }

        System.out.println("性别：" + sGender);
        return sGender;
    }

}
