/*
 * Wraps a possibly null value so it can travel through an RxJava stream, which rejects null items.
 */
package com.selravik.commonlib.network;

import io.reactivex.annotations.Nullable;

import java.util.NoSuchElementException;

/**
 * Null 的容器类，可以满足 RxJava，如果返回 Null 会抛异常
 */
public class Optional<M> {
    public final M value;

    public Optional(@Nullable M value) {
        this.value = value;
    }

    public M getValue() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
