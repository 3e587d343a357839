package com.selravik.commonlib.utils;

import java.io.Closeable;

/**
 * 流工具
 */
public class StreamUtils {

    /**
     * Closes c if it is not null; a failure while closing is ignored.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeQuietly(Closeable c) {
        close(c);
    }
}
