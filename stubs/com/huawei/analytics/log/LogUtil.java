// Stand-in for the Huawei analytics SDK (com.huawei.analytics), served by no registry: only what this app calls.
package com.huawei.analytics.log;

import android.util.Log;

/**
 * Stand-in for LogUtil: writes to android.util.Log under the given tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
