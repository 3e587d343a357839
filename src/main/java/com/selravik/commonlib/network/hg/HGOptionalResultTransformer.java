package com.selravik.commonlib.network.hg;

import com.selravik.commonlib.network.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Typed form of {@link HGResultHelper#handleResult()}: emits the data of a successful response
 * wrapped in Optional (so null data passes), errors with HGApiException otherwise.
 */
public final class HGOptionalResultTransformer<T> implements ObservableTransformer<HGBaseDTO<T>, Optional<T>> {
    @Override
    public ObservableSource<Optional<T>> apply(Observable<HGBaseDTO<T>> upstream) {
        return HGResultHelper.<T>handleResult().apply(upstream);
    }
}
