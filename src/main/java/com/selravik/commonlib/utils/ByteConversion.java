/*
 * Formats a byte count in the largest of GB, MB or KB (powers of 1024) that reaches at least 1,
 * with two decimals; for example, 1536 gives "1.50KB".
 */
package com.selravik.commonlib.utils;

import java.text.DecimalFormat;

/**
 * 字节的转换
 */

public class ByteConversion {

    public static String formatBytes(double doubleBytes) {
        DecimalFormat fnum = new DecimalFormat("#.00");
        double gb = doubleBytes / 1073741824.0d;
        double mb = doubleBytes / 1048576.0d;
        double kb = doubleBytes / 1024.0d;
        if (gb >= 1.0d) {
            return fnum.format(gb) + "GB";
        }
        if (mb >= 1.0d) {
            return fnum.format(mb) + "MB";
        }
        if (kb >= 1.0d) {
            return fnum.format(kb) + "KB";
        }
        // Below 1024 the raw double is printed, so 512 gives "512.0B".
        return "" + doubleBytes + "B";
    }
}
