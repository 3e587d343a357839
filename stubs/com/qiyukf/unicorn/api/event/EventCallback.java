// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api.event;

/** How an app-side event handler hands its decision back to the SDK. */
public interface EventCallback<T> {

    /** Go on with the step, using this entry. */
    void onProcessEventSuccess(T entry);

    /** Stop the step here. */
    void onInterceptEvent();
}
