/*
 * Retrofit service with one streamed GET to a full caller-supplied URL, sent with no-cache,
 * emitting the raw response body.
 */
package com.selravik.commonlib.config;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ConfigInterface {

    @Streaming
    @Headers({"Cache-Control: no-cache"})
    @GET
    Flowable<ResponseBody> downloadFile(@Url String url);
}
