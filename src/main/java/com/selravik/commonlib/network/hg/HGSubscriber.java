/*
 * Flowable subscriber that shows an optional LoadingView at start, hides it on completion or
 * error, and toasts a message for errors.
 */
package com.selravik.commonlib.network.hg;

import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.ui.LoadingView;

import io.reactivex.subscribers.ResourceSubscriber;

import retrofit2.HttpException;

/**
 * 简单包含 loadingView 的 Subscriber
 */
public abstract class HGSubscriber<T> extends ResourceSubscriber<T> {

    /**
     * No constructor sets this; until it is assigned, errors are only logged.
     */
    public LoadingView loadingView;

    @Override
    public void onStart() {
        // ResourceSubscriber's onStart requests unbounded items; skipping it would leave the
        // Flowable waiting for demand.
        super.onStart();
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void onComplete() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onError(Throwable t) {
        if (loadingView == null) {
            HGLog.errorWithStack("HGSubscriber", "onError", t);
            return;
        }
        loadingView.hideLoading();
        if (t instanceof HGApiException) {
            loadingView.showToast(((HGApiException) t).getErrMsg(), false);
        } else if (t instanceof HttpException) {
            loadingView.showToast("数据加载失败", false);
        } else {
            HGLog.errorWithStack("HGSubscriber", "onError", t);
            loadingView.showToast("未知错误", false);
        }
    }

}
