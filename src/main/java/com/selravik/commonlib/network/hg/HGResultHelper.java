/*
 * Normalizes Retrofit response streams in two ways. Any transport or parsing error becomes an
 * HGApiException with a negative code, and a response whose success flag is false becomes an
 * HGApiException carrying its own code and message. Three transformers share that pattern and
 * differ in what they emit on success: the data, the whole page DTO, or the data wrapped in
 * Optional. Apply one with compose before subscribing an HGDefaultObserver or similar.
 */
package com.selravik.commonlib.network.hg;

import com.google.gson.JsonParseException;
import com.selravik.commonlib.network.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 抽象具体结果
 */
public class HGResultHelper {

    /**
     * RxJava 方法捕获错误转换
     *
     * @param <T> 范型
     */
    public static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {

        public ErrorResumeFunction() {
        }

        /**
         * Always resumes with an error, never a value, so the stream still ends in onError but
         * with a uniform type.
         */
        @Override
        public ObservableSource<T> apply(Throwable throwable) throws Exception {
            HGApiException exception;
            // Malformed bodies, from Gson or JSON parsing, map to -1001.
            if (throwable instanceof JsonParseException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException) {

                exception = new HGApiException("-1001", "网络异常(1001)，请稍后再试");
            } else if (throwable instanceof SocketTimeoutException) {
                // Timeout, connection loss, HTTP error status and unknown host all share -1002
                // with different messages; HGDefaultObserver.isNetworkError keys on that code.
                exception = new HGApiException("-1002", "网络请求超时，请重试");
            } else if (throwable instanceof ConnectException
                    || throwable instanceof HttpException) {
                exception = new HGApiException("-1002", "网络中断，请检查您的网络状态");
            } else if (throwable instanceof UnknownHostException) {
                exception = new HGApiException("-1002", "网络异常，请稍后再试");
            } else {
                // Anything else, including an HGApiException already in the upstream, becomes
                // -1000.
                exception = new HGApiException("-1000", "网络异常(1002)，请稍后再试");
            }
            return Observable.error(exception);
        }
    }


    /**
     * 包含数据，成功时取出 data，失败时转为 HGApiException
     */
    public static <T> ObservableTransformer<HGBaseDTO<T>, T> handleHGResult() {
        return new ObservableTransformer<HGBaseDTO<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HGBaseDTO<T>> upstream) {
                // onErrorResumeNext sits before flatMap, so only upstream failures are remapped.
                // The business HGApiException thrown in flatMap reaches the observer with the
                // server's code intact; placing it after would turn that into -1000.
                return upstream.onErrorResumeNext(new ErrorResumeFunction<HGBaseDTO<T>>()).flatMap(new Function<HGBaseDTO<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(HGBaseDTO<T> responseBaseDTO) throws Exception {
                        if (responseBaseDTO.isSuccess()) {
                            // A null data here makes Observable.just throw NullPointerException;
                            // handleResult wraps the value in Optional for responses where data
                            // may be absent.
                            return Observable.just(responseBaseDTO.getData());
                        } else {
                            // Only this transformer attaches the response data to the exception,
                            // readable through getData.
                            return Observable.error(new HGApiException(
                                    responseBaseDTO.getErrCode(),
                                    responseBaseDTO.getErrMsg(),
                                    responseBaseDTO.getData()));
                        }
                    }
                });
            }
        };
    }

    /**
     * 包含列表，成功时返回整个分页 DTO
     */
    public static <T> ObservableTransformer<HGPageBaseDTO<T>, HGPageBaseDTO<T>> handlePageResult() {
        return new ObservableTransformer<HGPageBaseDTO<T>, HGPageBaseDTO<T>>() {
            @Override
            public ObservableSource<HGPageBaseDTO<T>> apply(Observable<HGPageBaseDTO<T>> upstream) {
                return upstream.onErrorResumeNext(new ErrorResumeFunction<HGPageBaseDTO<T>>())
                        .flatMap(new Function<HGPageBaseDTO<T>, ObservableSource<HGPageBaseDTO<T>>>() {
                            @Override
                            public ObservableSource<HGPageBaseDTO<T>> apply(HGPageBaseDTO<T> responseBaseDTO) throws Exception {
                                if (responseBaseDTO.isSuccess()) {
                                    // Emits the whole DTO, so the paging fields reach the
                                    // subscriber, not just the list.
                                    return Observable.just(responseBaseDTO);
                                } else {
                                    // Example: success=false with errCode "401" yields
                                    // HGApiException("401", errMsg), which HGDefaultObserver
                                    // routes to login.
                                    return Observable.error(new HGApiException(
                                            responseBaseDTO.getErrCode(),
                                            responseBaseDTO.getErrMsg()));
                                }
                            }
                        });
            }
        };
    }

    /**
     * 成功时把 data 包装为 Optional，允许为空
     */
    public static <T> ObservableTransformer<HGBaseDTO<T>, Optional<T>> handleResult() {
        return new ObservableTransformer<HGBaseDTO<T>, Optional<T>>() {
            @Override
            public ObservableSource<Optional<T>> apply(Observable<HGBaseDTO<T>> upstream) {
                return upstream.onErrorResumeNext(new ErrorResumeFunction<HGBaseDTO<T>>()).flatMap(new Function<HGBaseDTO<T>, ObservableSource<Optional<T>>>() {
                    @Override
                    public ObservableSource<Optional<T>> apply(HGBaseDTO<T> responseBaseDTO) throws Exception {
                        if (responseBaseDTO.isSuccess()) {
                            // Optional accepts null, so an empty data still emits one item;
                            // getValue then throws, while the public value field can be checked.
                            return Observable.just(new Optional<T>(responseBaseDTO.getData()));
                        } else {
                            return Observable.error(new HGApiException(
                                    responseBaseDTO.getErrCode(),
                                    responseBaseDTO.getErrMsg()));
                        }
                    }
                });
            }
        };
    }
}
