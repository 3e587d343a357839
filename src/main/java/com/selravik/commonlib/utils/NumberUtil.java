package com.selravik.commonlib.utils;

/**
 * 数字工具
 */
public class NumberUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * A count in Chinese numerals for texts like "仅可选择三项": 0-99 are written out (10 → "十",
     * 12 → "十二", 25 → "二十五"); larger or negative numbers stay in digits; null gives "".
     */
    public static String formatNumber(Integer number) {
        if (number == null) {
            return "";
        }
        int n = number;
        if (n < 0 || n > 99) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return DIGITS[n];
        }
        int tens = n / 10;
        int ones = n % 10;
        StringBuilder builder = new StringBuilder();
        if (tens > 1) {
            builder.append(DIGITS[tens]);
        }
        builder.append("十");
        if (ones > 0) {
            builder.append(DIGITS[ones]);
        }
        return builder.toString();
    }
}
