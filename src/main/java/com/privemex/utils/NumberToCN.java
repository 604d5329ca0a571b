/*
 * Converts an int to Chinese numerals by walking its decimal digits from left to right. Each
 * nonzero digit is paired with its place unit. A run of zeros becomes a single 零, and only when a
 * nonzero digit follows it. Negative numbers get a 负 prefix.
 */
package com.privemex.utils;

/**
 * Writes an integer below 10000 in Chinese numerals, e.g. 3 -> 三, 12 -> 十二, 105 -> 一百零五.
 */
public class NumberToCN {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String numberToCN(int number) {
        if (number < 0) {
            return "负" + numberToCN(-number);
        }
        if (number == 0) {
            return DIGITS[0];
        }
        String digits = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        // This flag is set on a zero and written out as 零 only when the next nonzero digit
        // arrives. Trailing zeros therefore vanish: 1000 gives 一千, and 1005 gives 一千零五.
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (d == 0) {
                zero = true;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                // The unit index counts places from the right. In 105, the 1 at i=0 takes
                // UNITS[3-1-0] = 百, and the 5 at i=2 takes UNITS[0] = "".
                sb.append(DIGITS[d]).append(UNITS[digits.length() - 1 - i]);
            }
        }
        // 10-19 are read 十, 十一 ... rather than 一十, 一十一.
        return number < 20 && number >= 10 ? sb.substring(1) : sb.toString();
    }
}
