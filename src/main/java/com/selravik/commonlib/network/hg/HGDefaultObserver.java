/*
 * Base RxJava observer for API calls: it shows an optional LoadingView on subscribe, forwards each
 * item to onSuccess, and hides loading on completion. Errors become a login redirect, a toast or a
 * log entry. It also acts as its own Disposable by holding the upstream handle, so callers can
 * cancel through the observer.
 */
package com.selravik.commonlib.network.hg;

import androidx.annotation.Nullable;

import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.ui.LoadingView;
import com.selravik.commonlib.utils.ToastUtils;

import app.text.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * 默认返回观察者类
 */
public abstract class HGDefaultObserver<T> implements Observer<T>, Disposable {

    public Disposable disposable;

    public LoadingView loadingView = null;

    public HGDefaultObserver(@Nullable LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public HGDefaultObserver() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The upstream handle is kept so dispose can cancel the request; loading appears before
        // any item arrives.
        this.disposable = disposable;
        showLoading();
    }

    /**
     * 导航至登录页
     */
    public void navigateToLogin() {
        CommonUtils.navigateToRoute("/user/login");
    }

    /**
     * 显示加载 loading 可子类重写
     */
    public void showLoading() {
        if (this.loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Dropping the view also stops later callbacks from showing or hiding loading.
        this.loadingView = null;
    }

    @Override
    public boolean isDisposed() {
        // Reports true before onSubscribe and after dispose, since both leave the handle null.
        return disposable == null || disposable.isDisposed();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * Receives each value; subclasses override this (or onNext itself).
     */
    public void onSuccess(T t) {
    }

    @Override
    public void onComplete() {
        // Loading is hidden here, in showError and before a 401 opens login; onNext does not touch it.
        if (this.loadingView != null) {
            loadingView.hideLoading();
        }
    }


    @Override
    public void onError(Throwable t) {
        if (t instanceof HGApiException) {
            // A 401 code only hides loading and routes to /user/login, with no toast or log.
            if ("401".equals(((HGApiException) t).getErrCode())) {
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                navigateToLogin();
            }else {
                showError(((HGApiException) t).getErrMsg(), false, t);
            }

        } else if (t instanceof HttpException) {
            // An HttpException arrives here only if the stream skipped HGResultHelper, which maps
            // it to a -1002 HGApiException.
            showError("数据加载失败", false, t);
        } else {
            showError("未知错误", false, t);
        }
    }


    /**
     * With a view, this hides loading and shows errMsg there. Without one, only an HGApiException
     * raises a centered toast, and every error is logged with its stack.
     */
    public void showError(String errMsg, boolean isSubView, Throwable t) {
        if (loadingView != null) {
            loadingView.hideLoading();
            loadingView.showToast(errMsg, isSubView);
        } else {
            // Toast 提示用户
            if (t instanceof HGApiException) {
                ToastUtils.showCenterToast(BaseApplication.instance, ((HGApiException) t).getErrMsg());
            }
            HGLog.errorWithStack("HGDefaultObserver", "onError", t);
        }
    }

    public boolean isNetworkError(Throwable e) {
        boolean flag = false;
        if (e instanceof HGApiException) {
            // True only for "-1002", which ErrorResumeFunction assigns to timeout, connection, HTTP and
            // unknown-host failures.
            if ("-1002".equals(((HGApiException) e).getErrCode())) {
                return true;
            }
        }
        return flag;
    }
}
