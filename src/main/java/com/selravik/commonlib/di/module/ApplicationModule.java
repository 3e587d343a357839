/*
 * Supplies the app-wide objects for a Dagger component from the Application and OkHttp Interceptor
 * given at construction. Context feeds a TokenPersistentCookieJar backed by shared preferences.
 * provideCookieJar exposes that same jar as the CookieJar, which provideHGApiManager combines with
 * the interceptor into an OkHttp client, and provideRetrofit builds Retrofit from the resulting
 * manager. UserManager receives the token jar directly, so with @Singleton scoping it and the HTTP
 * client see one cookie store within a component. The WeChat API handle and the ACache instance
 * are built separately.
 */
package com.selravik.commonlib.di.module;

import android.app.Application;
import android.content.Context;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.selravik.commonlib.cache.ACache;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.network.HGApiManager;
import com.selravik.commonlib.network.HGApiOkHttpClientManager;
import com.selravik.commonlib.user.TokenPersistentCookieJar;
import com.selravik.commonlib.user.UserManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

import okhttp3.CookieJar;
import okhttp3.Interceptor;

import retrofit2.Retrofit;

@dagger.Module
public class ApplicationModule {
    /**
     * provideWxApi passes the Application itself, while provideContext returns its application
     * context; interceptor is read only by provideHGApiManager.
     */
    public Application application;
    public Interceptor interceptor;

    public ApplicationModule(Application application, Interceptor interceptor) {
        this.application = application;
        this.interceptor = interceptor;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return application.getApplicationContext();
    }

    @Provides
    @Singleton
    public TokenPersistentCookieJar provideTokenCookieJar(Context context) {
        HGLog.d("jordan", "provideTokenCookieJar");
        return new TokenPersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    @Provides
    @Singleton
    public HGApiManager provideHGApiManager(Context context, CookieJar cookieJar) {
        return HGApiManager.getInstance(
                HGApiOkHttpClientManager.getInstance(context, cookieJar, interceptor).getOkHttpClient()
        );
    }

    @Provides
    @Singleton
    public IWXAPI provideWxApi() {
        return WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", true);
    }


    @Provides
    @Singleton
    public UserManager provideUserManager(Context context, TokenPersistentCookieJar tokenPersistentCookieJar) {
        return new UserManager(context, tokenPersistentCookieJar);
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(HGApiManager hgApiManager) {
        return hgApiManager.createRetrofit();
    }

    @Provides
    @Singleton
    public ACache provideCache(Context context) {
        File file = new File(context.getCacheDir(), "expire_cache");
        // Reuse the instance registered for this cache directory
        ACache cache = ACache.instances.get(file.getAbsoluteFile() + ACache.processSuffix());
        if (cache == null) {
            cache = new ACache(file, 52428800L, 1000);
            ACache.instances.put(file.getAbsolutePath() + ACache.processSuffix(), cache);
        }
        return cache;
    }

    @Provides
    @Singleton
    public CookieJar provideCookieJar(TokenPersistentCookieJar tokenCookieJar) {
        return tokenCookieJar;
    }

}
