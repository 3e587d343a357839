/*
 * Supplies an ObservableTransformer for use with compose; each of the five factory methods builds
 * a new IoMainTransformer per call, so they are interchangeable.
 */
package com.selravik.commonlib.utils;

import io.reactivex.ObservableTransformer;

/**
 * Rx调度器
 */
public class RxSchedulersHelper {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new IoMainTransformer<T>();
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return new IoMainTransformer<T>();
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return new IoMainTransformer<T>();
    }

    /**
     * Returns the same transformer type as applySchedulers, like every other factory here.
     */
    public static <T> ObservableTransformer<T, T> io() {
        return new IoMainTransformer<T>();
    }

    public static <T> ObservableTransformer<T, T> applyRxSchedulers() {
        return new IoMainTransformer<T>();
    }
}
