package com.selravik.app.comm

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Base ViewModel, mainly use for managing subscriptions.
 * Subclasses should use [compositeDisposable] to add/dispose subscriptions
 */
open class BaseViewModel : ViewModel() {
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * 取消网络请求订阅
     */
    open fun disposeSubscriptions() {
        // A disposed CompositeDisposable disposes anything added later at once, so it can't be
        // reused after onCleared.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * 生命周期方法
     */
    override fun onCleared() {
        super.onCleared()
        disposeSubscriptions()
    }

}
