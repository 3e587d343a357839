/*
 * Runs a Flowable's subscription on the io scheduler and delivers on the Android main thread; raw
 * types mean callers get an untyped Publisher back.
 */
package com.selravik.commonlib.utils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public final class IoMainFlowableTransformer implements FlowableTransformer {
    @Override
    public Publisher apply(Flowable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
