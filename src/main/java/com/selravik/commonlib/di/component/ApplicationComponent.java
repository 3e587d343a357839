package com.selravik.commonlib.di.component;

import android.content.Context;

import com.selravik.commonlib.cache.ACache;
import com.selravik.commonlib.network.HGApiManager;
import com.selravik.commonlib.user.UserManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import javax.inject.Singleton;

import retrofit2.Retrofit;

/**
 * Entry points into the dependency graph; DaggerApplicationComponent answers each one from its
 * provider.
 */
@Singleton
public interface ApplicationComponent {

    HGApiManager getHgApiManager();

    UserManager getUserManager();

    Context getContext();   // 提供 app 的Context

    ACache getACache();

    Retrofit getRetrofit();

    IWXAPI  getWxApi();

}
