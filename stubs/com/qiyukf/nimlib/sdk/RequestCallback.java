// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.nimlib.sdk;

/** Result of an asynchronous SDK request. */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
