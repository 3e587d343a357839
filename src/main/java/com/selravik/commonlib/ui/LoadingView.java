/*
 * Page contract for showing toasts and a loading indicator.
 */
package com.selravik.commonlib.ui;

/**
 * 页面的提示与加载框接口
 */
public interface LoadingView {
	void showToast(String context, boolean isLongDuration);

	void hideLoading();

	void showLoading();
}
