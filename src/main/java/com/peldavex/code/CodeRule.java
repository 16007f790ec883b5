/*
 * Describes one numeric field of a code: its key, an optional sign, the total digit count, the
 * digits after the point, and its current value. Rules come from strings like
 * key=value#-total.decimal, where a '-' after '#' marks a signed field. parse checks them with
 * matchesFormat and returns null when the initial value does not fit. setValueIfValid rounds half
 * up to decimalLength places and stores the value only if its integer part fits in totalLength -
 * decimalLength digits.
 */
package com.peldavex.code;

import android.util.Log;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class CodeRule {


    /** 是否允许负数, Sign bit **/
    private boolean allowMinus;
    /** 总长度  Amount length */
    private int totalLength;
    /** 精确度的位数 Precision length */
    private int decimalLength;
    /** 当前规则的值 */
    private double value;
    /** 当前规则名称 */
    private String key;


    public CodeRule() {
    }

    public CodeRule(String key, boolean allowMinus, int totalLength, int decimalLength) {
        this.key = key;
        this.allowMinus = allowMinus;
        this.totalLength = totalLength;
        this.decimalLength = decimalLength;
    }

    //from string to rule
    public static CodeRule parse(String ruleString) {
        if (!matchesFormat(ruleString)) {
            return null;
        }

        // Spaces are removed first, so "t = 12.5#-3.1" gives key "t", value 12.5, signed,
        // totalLength 3 and decimalLength 1.
        String tmp = ruleString.trim().replaceAll(" ", "");
        String key = tmp.substring(0, tmp.indexOf("="));
        double value = Double.valueOf(
                tmp.substring(tmp.indexOf("=") + 1, tmp.indexOf("#")));

        tmp = tmp.substring(tmp.indexOf("#") + 1);
        boolean allowMinus = tmp.contains("-");
        int totalLen = Integer.valueOf(
                tmp.substring(0, tmp.indexOf(".")).replaceAll("-", ""));
        int decimalLen =  Integer.valueOf(
                tmp.substring(tmp.indexOf(".")+1));

        CodeRule rule = new CodeRule(key, allowMinus, totalLen, decimalLen);
        return rule.setValueIfValid(value) ? rule : null;
    }

    public static boolean matchesFormat(String ruleString) {
        // Dots, minus signs and spaces are removed before matching, so the pattern only needs key,
        // '=', digits, '#', digits: "t=-12.5#-3.1" reduces to "t=125#31" and matches.
        String tmp = ruleString.trim().replaceAll(" ", "").replaceAll("\\.", "").replaceAll("-", "");
        Pattern p = Pattern.compile("^.+=[0-9]+#[0-9]+");
        return p.matcher(tmp).matches();
    }

    /**
     * Rejects negatives for unsigned rules; otherwise the integer digits, as counted by
     * CodeUtil.integerLength, must fit in totalLength - decimalLength.
     */
    public boolean isValid(double value) {
        if (!isAllowMinus() && value < 0) {
            return false;
        }

        return CodeUtil.integerLength(value) <= totalLength - decimalLength;
    }

    /**
     * Compares keys ignoring case.
     */
    public boolean matchesKey(CodeRule rule) {
        return rule.getKey().equalsIgnoreCase(key);
    }

    public double getValue() {
        return value;
    }

    /**
     * 判断并设置当前规则变量的值.
     * @param value the value to set
     * @return true 值符合规则, false 不符合
     */
    public boolean setValueIfValid(double value) {
        // Building from String.valueOf keeps the decimal digits as printed rather than the exact
        // binary double, so with decimalLength 1 the value 2.25 rounds half up to 2.3. The rounded
        // value is the one that is checked and stored.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value)).setScale(decimalLength, BigDecimal.ROUND_HALF_UP);
        if (isValid(bigDecimal.doubleValue())) {
            this.value = bigDecimal.doubleValue();
            return true;
        } else {
            Log.e("SeCode", "key:"+key+", " + value + " not match the rule!");
            return false;
        }
    }

    public boolean isAllowMinus() {
        return allowMinus;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getDecimalLength() {
        return decimalLength;
    }

    public void setAllowMinus(boolean allowMinus) {
        this.allowMinus = allowMinus;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public String toString() {
        // Prints the same key=value#[-]total.decimal form that parse reads.
        return key+"="+value+"#"+(allowMinus? "-":"")+totalLength+"."+decimalLength;
    }

    public String getKey() {
        return key;
    }
}
