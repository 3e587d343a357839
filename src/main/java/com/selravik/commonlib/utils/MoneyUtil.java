package com.selravik.commonlib.utils;

import java.math.BigDecimal;

/**
 * Money formatting. Amounts come from the server in fen (1 yuan = 100 fen) and are shown in yuan:
 * a whole amount has no decimals (1200 → "12"), any other keeps two (1250 → "12.50",
 * 1990 → "19.90", 5 → "0.05"); a negative amount starts with "-".
 * <p>
 * The price formatters (formatPrice and the other *Price / *Yuan names) put the currency sign in
 * front ("¥12.50"), as the price views expect (they shrink the first character). The amount
 * formatters (format, formatAmount, formatMoney...) give the bare number, which callers wrap in
 * their own text ("价值12元").
 * <p>
 * A null amount gives an empty string.
 */
public class MoneyUtil {

    public static final String RMB = "¥";

    /**
     * fen → yuan text without the currency sign.
     */
    public static String fen2Yuan(long fen) {
        if (fen % 100 == 0) {
            return String.valueOf(fen / 100);
        }
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String amount(Long fen) {
        return fen == null ? "" : fen2Yuan(fen);
    }

    private static String price(Long fen) {
        return fen == null ? "" : RMB + fen2Yuan(fen);
    }

    /*============================= with currency sign =============================*/

    public static String formatPrice(Long fen) {
        return price(fen);
    }

    public static String formatNullablePrice(Long fen) {
        return price(fen);
    }

    public static String formatPriceText(Long fen) {
        return price(fen);
    }

    public static String formatMemberPrice(Long fen) {
        return price(fen);
    }

    public static String formatPredictPrice(Long fen) {
        return price(fen);
    }

    public static String convertFen2YuanString(Long fen) {
        return price(fen);
    }

    public static String formatFen2Yuan(Long fen) {
        return price(fen);
    }

    public static String formatYuan(Long fen) {
        return price(fen);
    }

    /*============================ bare number (yuan) ============================*/

    public static String format(Long fen) {
        return amount(fen);
    }

    public static String formatAmount(Long fen) {
        return amount(fen);
    }

    public static String formatNullableAmount(Long fen) {
        return amount(fen);
    }

    public static String formatMoney(Long fen) {
        return amount(fen);
    }

    public static String formatMoneyNullable(Long fen) {
        return amount(fen);
    }

    public static String formatNullableMoney(Long fen) {
        return amount(fen);
    }

    public static String formatMoneyText(Long fen) {
        return amount(fen);
    }

    public static String formatValue(Long fen) {
        return amount(fen);
    }

    public static String changeUnit(Long fen) {
        return amount(fen);
    }

    public static String formatFenToYuan(Long fen) {
        return amount(fen);
    }

    public static String formatFenToYuanBoxed(Long fen) {
        return amount(fen);
    }
}
