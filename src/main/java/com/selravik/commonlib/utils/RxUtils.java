package com.selravik.commonlib.utils;

import io.reactivex.ObservableTransformer;

/**
 * Rx 工具
 */
public class RxUtils {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioMain() {
        return new IoMainTransformer<T>();
    }
}
