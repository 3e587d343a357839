// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

/**
 * Entry point of the customer-service SDK. There is no chat service behind this stand-in: it opens
 * no chat screen and answers user-info requests with a failure.
 */
public final class Unicorn {

    /** Code given to {@link RequestCallback#onFailed(int)}: no chat service is reachable. */
    public static final int CODE_NO_SERVICE = -1;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions,
            UnicornImageLoader imageLoader) {
        return true;
    }

    public static void initSdk() {
    }

    public static void updateOptions(YSFOptions ysfOptions) {
    }

    /** Sends nothing; the callback is told the request failed. */
    public static void setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (callback != null) {
            callback.onFailed(CODE_NO_SERVICE);
        }
    }

    /** There is no chat screen here, so nothing opens. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
