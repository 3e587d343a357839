// Stand-in for YCStateLayout (com.ns.yc.ycstatelib), not served by any registry: only what this app calls.
package com.ns.yc.ycstatelib;

/** Called when the user taps the error view (or its retry view). */
public interface OnRetryListener {
    void onRetry();
}
