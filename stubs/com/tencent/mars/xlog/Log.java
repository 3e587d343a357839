// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog), not served by any registry: only what this app calls.
package com.tencent.mars.xlog;

import java.util.IllegalFormatException;

/**
 * Static logger. There is no native log file here: every line goes to android.util.Log, whatever
 * log implementation, appender or console setting is chosen.
 */
public class Log {

    /** A log implementation (see {@link Xlog}). */
    public interface LogImp {
    }

    private static LogImp logImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir,
            String namePrefix, int cacheDays) {
    }

    public static void appenderClose() {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        String msg = format;
        if (format != null && obj != null && obj.length > 0) {
            try {
                msg = String.format(format, obj);
            } catch (IllegalFormatException e) {
                msg = format;
            }
        }
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
