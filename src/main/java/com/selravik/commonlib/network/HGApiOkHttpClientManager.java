/*
 * Builds one OkHttpClient with a disk response cache under the app cache directory, 20-second
 * connect, read and write timeouts, the caller's cookie jar and one network interceptor.
 * getInstance keeps the first instance, and its client can be passed to HGApiManager.getInstance.
 */
package com.selravik.commonlib.network;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * OkHttpClient
 */
public class HGApiOkHttpClientManager {

    public static volatile HGApiOkHttpClientManager instance;
    public OkHttpClient okHttpClient;

    public HGApiOkHttpClientManager(Context context, CookieJar cookieJar, Interceptor interceptor) {
        // 缓存
        File cacheFile = new File(context.getCacheDir(), "HttpCache");
        // 100 × 1024 × 1024 = 104,857,600 bytes (100 MiB) is the cap on the HttpCache directory.
        int maxCacheSize = 100 * 1024 * 1024;
        Cache cache = new Cache(cacheFile, maxCacheSize);

        // okhttp
        okHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(interceptor)
                .build();

    }

    /**
     * Only the first call's context, cookie jar and interceptor take effect; later calls return
     * that instance unchanged.
     */
    public static HGApiOkHttpClientManager getInstance(Context context, CookieJar cookieJar, Interceptor interceptor) {
        if (instance == null) {
            synchronized (HGApiManager.class) {
                if (instance == null) {
                    instance = new HGApiOkHttpClientManager(context, cookieJar, interceptor);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
