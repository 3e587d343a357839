/*
 * Callback run after a mini program share request has been sent.
 */
package com.selravik.commonlib.share;

public interface ShareMiniListener{
    void onShareComplete();
}
