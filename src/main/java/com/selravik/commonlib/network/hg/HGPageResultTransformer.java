package com.selravik.commonlib.network.hg;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Typed form of {@link HGResultHelper#handlePageResult()}: emits the whole page DTO of a
 * successful response, errors with HGApiException otherwise.
 */
public final class HGPageResultTransformer<T> implements ObservableTransformer<HGPageBaseDTO<T>, HGPageBaseDTO<T>> {
    @Override
    public ObservableSource<HGPageBaseDTO<T>> apply(Observable<HGPageBaseDTO<T>> upstream) {
        return HGResultHelper.<T>handlePageResult().apply(upstream);
    }
}
