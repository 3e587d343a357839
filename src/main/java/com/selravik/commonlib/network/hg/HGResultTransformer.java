package com.selravik.commonlib.network.hg;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Typed form of {@link HGResultHelper#handleHGResult()}: emits the data of a successful
 * response, errors with HGApiException otherwise.
 */
public final class HGResultTransformer<T> implements ObservableTransformer<HGBaseDTO<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<HGBaseDTO<T>> upstream) {
        return HGResultHelper.<T>handleHGResult().apply(upstream);
    }
}
