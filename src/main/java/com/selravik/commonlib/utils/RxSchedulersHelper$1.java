package com.selravik.commonlib.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxSchedulersHelper$1 implements ObservableTransformer {
    @Override
    public Observable apply(Observable upstream) {
        return upstream.b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }
}
