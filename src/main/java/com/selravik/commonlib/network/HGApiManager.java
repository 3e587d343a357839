/*
 * Builds Retrofit service proxies over one shared OkHttpClient. Each proxy uses a Gson converter
 * from MyGsonConverterFactory and an RxJava2 call adapter. getInstance creates the single instance
 * from the client passed on its first call. createService targets a root URL the caller gives,
 * while createRetrofit targets HGConstant.BASE_URL.
 */
package com.selravik.commonlib.network;

import com.google.gson.Gson;
import com.selravik.commonlib.network.gson.MyGsonConverterFactory;
import com.selravik.commonlib.network.hg.HGConstant;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * okhttp + Retrofit
 */
public class HGApiManager {

    public static volatile HGApiManager instance;
    public OkHttpClient okHttpClient;

    public HGApiManager(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Double-checked locking on the volatile field: only the first call's client is used, and
     * later arguments are ignored.
     */
    public static HGApiManager getInstance(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (HGApiManager.class) {
                if (instance == null) {
                    instance = new HGApiManager(okHttpClient);
                }
            }
        }
        return instance;
    }

    /**
     * 使用指定的 baseUrl 创建 Retrofit Service
     *
     * @param serviceClass Retrofit Service
     * @param baseUrl      根 url
     */
    public <T> T createService(Class<T> serviceClass, String baseUrl) {
        // A new Retrofit is built on every call, so the services share the OkHttpClient and its
        // cache but not the Retrofit object.
        return new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(new MyGsonConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    /**
     * 默认 baseUrl 的 Retrofit
     */
    public Retrofit createRetrofit() {
        return new Retrofit
                .Builder()
                .baseUrl(HGConstant.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(new MyGsonConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


}
