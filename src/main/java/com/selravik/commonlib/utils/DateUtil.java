/*
 * Formats epoch milliseconds as text with a fresh SimpleDateFormat on each call, using the default
 * locale and time zone.
 */
package com.selravik.commonlib.utils;

import java.text.SimpleDateFormat;

public class DateUtil {
    /**
     * For example, ("yyyy", 0L) gives "1970" when the zone is UTC; a null timeMillis makes the
     * formatter throw.
     */
    public static String formatByPattern(String pattern, Long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(timeMillis);
    }

    /**
     * @param timeMillis
     * @return yyyy-MM-dd
     */
    public static String formatAsDate(Long timeMillis) {
        return formatByPattern("yyyy-MM-dd", timeMillis);
    }
    /**
     * Does the same as formatByPattern, with the arguments in the opposite order.
     */
    public static String formatWithPattern(Long timeMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(timeMillis);
    }
}
