/*
 * Generic callback receiving a value returned from JavaScript code.
 */
package com.selravik.commonlib.view.webview;

/**
 * JavaScript 回调接口
 *
 */

public interface OnReturnValue<T> {
    void onValueReturned(T returnValue);
}
