// Stand-in for the Meizu push SDK (com.meizu.cloud.pushinternal), not served by any registry: only what this app calls.
package com.meizu.cloud.pushinternal;

import android.util.Log;

/** The push SDK's logger; hands on to android.util.Log. */
public class DebugLogger {

    private DebugLogger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
