/*
 * Callback invoked with the WebView whose page has finished loading.
 */
package com.selravik.commonlib.view.webview;

import android.webkit.WebView;

/**
 * 加载页面完成的回调接口
 */

public interface OnPageLoadFinish {

    void onPageLoadFinish(WebView view);
}
