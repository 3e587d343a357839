// Stand-in for Walle (com.meituan.android.walle), not served by any registry: only what this app calls.
package com.meituan.android.walle;

import android.content.Context;

/** Reads the channel written into the APK signing block. */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** This stand-in reads no signing block, so there is no channel: null, as for an APK without one. */
    public static String getChannel(Context context) {
        return null;
    }
}
