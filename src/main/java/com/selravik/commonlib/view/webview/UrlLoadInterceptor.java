package com.selravik.commonlib.view.webview;

import android.webkit.WebView;

/**
 * URL 拦截器
 *
 */

public interface UrlLoadInterceptor {
    /**
     * 判断 URL 是否被拦截
     * @param view      WebView
     * @param url       URL
     * @return          true : 拦截, false : 放行
     */
    boolean shouldIntercept(WebView view, String url);
}
