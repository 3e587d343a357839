package com.selravik.commonlib.view.webview;

/**
 * 回调接口
 */
@SuppressWarnings("ALL")
public interface CompletionHandler<T> {
	/**
	 * 回调方法
	 *
	 * @param retValue 回调参数
	 */
	void onComplete(T retValue);
}
