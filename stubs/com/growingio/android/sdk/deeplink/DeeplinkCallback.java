// Stand-in for GrowingIO 2.x auto-track agent (com.growingio.android.sdk), not served by any registry: only what this app calls.
package com.growingio.android.sdk.deeplink;

import java.util.Map;

/** Called when the app is opened through a tracked deep link (never, in this stand-in). */
public interface DeeplinkCallback {

    void onReceive(Map<String, String> params, int error, long appAwakePassedTime);
}
