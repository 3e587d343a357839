// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api.event;

import android.content.Context;

/** An app-side handler for an SDK event (the stand-in raises none). */
public interface UnicornEventBase<T> {

    void onEvent(T entry, Context context, EventCallback<T> callback);
}
