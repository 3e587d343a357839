/*
 * Moves an Observable's subscription onto the io scheduler and its emissions onto the Android main
 * thread; RxUtils.ioMain returns a new one per call.
 */
package com.selravik.commonlib.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class IoMainTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public Observable<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
