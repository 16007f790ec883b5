/*
 * Builds and reads back a dash-separated code that carries a day, a line and a serial number, a
 * version, and a list of numeric rule values, followed by one checksum character. Callers
 * configure an instance through the chained setters and parseRules, then call generate, which
 * joins the packed day/line/num block, the version block, the rule-value block and the checksum.
 * decode reads the same fixed positions and fills the fields. Rule values are recovered only into
 * rules already present, so parseRules with the same rule list must run before decode. All
 * conversion between numbers and characters goes through CodeUtil.
 */
package com.peldavex.code;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CodeGenerator {

    private static final String SEPARATOR = "-"; //分割的间隔符
    private static final int GROUP_SIZE = 5; //一个分组的大小

    /**
     * day, line and num are packed by encodeDayLine into one integer (day from bit 18 up, line in
     * bits 12-17, num in bits 0-11), and decode splits them back the same way.
     */
    private int day;
    private int line;
    private int num;
    private int version;

    /**
     * The order of this list fixes the digit layout in encodeRules, and applyValues walks it from
     * last to first to read that layout back.
     */
    private List<CodeRule> rules = new ArrayList<>();

    /**
     * Turns the rule block back into a decimal digit string and takes each rule's digits off its
     * tail, then stores each value through setValueIfValid, which logs and skips values that break
     * the rule.
     */
    private void applyValues(String binStr) {

        if (rules == null || rules.isEmpty()) return;

        if (TextUtils.isEmpty(binStr)) return;

        String valueStr = CodeUtil.decode(binStr.replaceAll("-","")).toString().trim();
        if (TextUtils.isEmpty(valueStr)) return;


        // rules are read back from the end of the digit string
        for (int i = rules.size() -1; i >= 0; i--) {
            CodeRule rule = rules.get(i);
            boolean allowMinus = rule.isAllowMinus();
            int totalLength = rule.getTotalLength();
            int decimalLength = rule.getDecimalLength();
            String valueSb = "0";

            boolean modified = false;
            // Leading zeros lost when the digits went through a BigInteger are restored, so the
            // slice below has enough characters.
            while (valueStr.length() < totalLength) {
                valueStr = "0"+valueStr;
                modified = true;
            }

            // A signed rule whose positive sign digit 0 was dropped as a leading zero is left with
            // exactly totalLength digits, and this puts the sign back.
            if (allowMinus && valueStr.length() == totalLength) {
                valueStr = "0" + valueStr;
            }

            // Signed rules take totalLength + 1 characters: beginIndex is length - 1 -
            // totalLength, and substring(beginIndex) runs to the end, so sign and digits come out
            // together.
            int endIndex = allowMinus ?valueStr.length() -1 : valueStr.length();
            int beginIndex = endIndex - totalLength;
            if (beginIndex >=0 ) {
                valueSb = valueStr.substring(beginIndex);
                // What is left belongs to the rules before this one.
                valueStr = valueStr.substring(0, beginIndex);
            }

            StringBuilder sb = new StringBuilder(valueSb);
            // Inserts the point decimalLength digits from the right; e.g. a rule "#-3.1" with
            // digits "0125" gives "012.50", read as 12.5, and "1125" becomes "-12.50".
            sb.insert(sb.length() - decimalLength, ".").append("0");
            if (allowMinus && sb.charAt(0) == '1') {
                sb.deleteCharAt(0);
                sb.insert(0, "-");
            }

            Log.d("CodeUtil", "valueSb: " + Double.valueOf(sb.toString()));
            rule.setValueIfValid(Double.valueOf(sb.toString()));
        }


    }



    //静态工厂
    private CodeGenerator() {
    }

    public static CodeGenerator create() {
        return new CodeGenerator();
    }

    /**
     * Packs day (12 bits), line (6 bits) and num (12 bits).
     * @return six digits
     */
    private String encodeDayLine() {
        int binStr = (day << 18) + (line << 12) + num;
        String str = CodeUtil.encode(new BigInteger(String.valueOf(binStr)));
        StringBuilder sb = new StringBuilder(str);
        int length = sb.length();
        // Left-pads to six characters so decode can read the block with the fixed substring(0, 6).
        for (int i =0; i < 6 - length; i++) {
            sb.insert(0, "0");
        }

        return sb.toString();
    }

    /**
     * Encodes version left-padded to two characters, which decode reads back at positions 7-8,
     * after the first separator.
     */
    private String encodeVersion() {
        String str = CodeUtil.encode(new BigInteger(String.valueOf(version)));
        StringBuilder sb = new StringBuilder(str);
        int length = sb.length();
        for (int i =0; i < 2 - length; i++) {
            sb.insert(0, "0");
        }

        return sb.toString();
    }


    /**
     * Returns null when no rules are set.
     */
    private String encodeRules() {
        if (rules == null || rules.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (CodeRule rule: rules) {
            //按总长度补足前导0
            int temp = (int) Math.pow(10, rule.getTotalLength()) + (int) Math.round(Math.abs(rule.getValue()) * Math.pow(10, rule.getDecimalLength()));
            String value = String.valueOf(temp).substring(1);
            // The sign digit comes before the value digits, and applyValues relies on that when it
            // slices sign and digits together.
            if (rule.isAllowMinus()) {
                sb.append(rule.getValue() > 0? "0": "1");//符号位
            }
            sb.append(value);
        }

        Log.d("CodeUtil", "result: " + sb.toString());
        // All rule digits are read as one big integer, so leading zeros of the first rule vanish
        // here, and applyValues pads them back.
        String str = CodeUtil.encode(new BigInteger(sb.toString()));
        StringBuilder binSb = new StringBuilder(str);
        int size = binSb.length();

        //批量前填充0
        if (size % 5 < 5) {
            // Pads to a multiple of five characters: 7 characters get 3 zeros. A length that is
            // already a multiple of five gets five more zeros.
            for (int i = 0; i < 5 - size % 5; i++) {
                binSb.insert(0, "0");
            }
        }

        //插入-
        for (int i = 5; binSb.length() - i > 1; i += 6) {
            binSb.insert(i, SEPARATOR);
        }

        Log.d("CodeUtil", "transformTo32: "+ binSb.toString());
        return binSb.toString();
    }

    public CodeGenerator setDay(int day) {
        this.day = day;
        return this;
    }

    /**
     * Keeps only the parts between ';' that CodeRule.parse accepts and replaces the whole list.
     * Empty input returns null instead of this, so chaining after it needs a non-empty string.
     */
    public CodeGenerator parseRules(String rulesInfo) {
        if (TextUtils.isEmpty(rulesInfo)) return null;

        String[] rulesStr = rulesInfo.split(";");
        List<CodeRule> rules = new ArrayList<>();
        for (String strRule: rulesStr) {
            CodeRule temp = CodeRule.parse(strRule);
            if (temp != null) {
                rules.add(temp);
            }
        }
        this.rules = rules;

        return this;
    }

    /**
     * Updates every rule whose key matches, ignoring case. A value that breaks a rule is logged
     * and the old value is kept.
     */
    public CodeGenerator setRuleValue(String key, double value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        for (CodeRule rule: rules) {
            if (rule.getKey().equalsIgnoreCase(key)) {
                rule.setValueIfValid(value);
            }
        }

        return this;
    }

    public CodeGenerator setLine(int line) {
        this.line = line;
        return this;
    }

    /**
     * Removes every rule whose key matches, ignoring case, through the iterator so the list can
     * change during the walk.
     */
    public CodeGenerator removeRule(String key) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        Iterator<CodeRule> iterator = rules.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().equalsIgnoreCase(key)) {
                iterator.remove();
            }
        }

        return this;
    }

    /**
     * Layout: six day/line/num characters, '-', two version characters, '-', the rule groups, '-',
     * then one checksum character.
     */
    public String generate() {

        StringBuilder binSb = new StringBuilder();
        binSb.append(encodeDayLine()).append(SEPARATOR);
        binSb.append(encodeVersion()).append(SEPARATOR);
        binSb.append(encodeRules()).append(SEPARATOR);

        //计算校验和
        String tmp = binSb.toString().replaceAll(SEPARATOR, "");
        // Sums CodeUtil.charValue over every character with separators removed and keeps the sum
        // modulo 32; a sum of 70 gives 6, which is then encoded.
        int result = 0;
        for (int i = 0; i < tmp.length(); i++) {
            result += CodeUtil.charValue(tmp.charAt(i));
        }
        String checkValue = CodeUtil.encode(new BigInteger(result+"").remainder(new BigInteger(String.valueOf(32))));

        binSb.append(checkValue);
        return binSb.toString();
    }

    public int getDay() {
        return day;
    }

    public CodeGenerator setNum(int num) {
        this.num = num;
        return this;
    }

    /**
     * @param code the code to decode
     */
    public CodeGenerator decode(String code) {
        //day & line & num
        String s = CodeUtil.decode(code.substring(0,6)).toString(2);//拼接二进制
        // The binary form is left-padded to 30 bits so that the fixed cuts below line up with the
        // shifts in encodeDayLine.
        int fillLength = s.length(); //拼接后总位数
        if ( fillLength > 0 && fillLength < 30) {
            for (int i = 0; i < 30 - fillLength; i++) {
                s = "0"+s;
            }
        }
        // After this, characters 7-8 hold the version and the text from position 10 up to the last
        // '-' holds the rule groups.
        day = Integer.valueOf(s.substring(0, 12), 2);
        line = Integer.valueOf(s.substring(12, 18), 2);
        num = Integer.valueOf(s.substring(18, 30), 2);

        //version
        version = Integer.valueOf(CodeUtil.decode(code.substring(7,9)).toString());

        //values
        applyValues(code.substring(10, code.lastIndexOf("-")));


        return this;
    }

    public int getLine() {
        return line;
    }

    public CodeGenerator setVersion(int version) {
        this.version = version;
        return this;
    }

    public int getNum() {
        return num;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the live list, so changes made by the caller affect later generate and decode calls.
     */
    public List<CodeRule> getRules() {
        return rules;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (CodeRule rule: rules) {
            sb.append(rule.toString()).append("\n");
        }
        return "day: "+day +"\n" +
                "line: "+line + "\n" +
                "num: "+num +"\n" +
                "version: "+version +"\n" +
               sb.toString();
    }
}
