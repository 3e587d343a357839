/*
 * Contract for the app-wide singleton graph: its getters expose the API manager, user manager,
 * context, cache, Retrofit and IWXAPI, and its default methods build API service instances from
 * Retrofit.
 */
package com.selravik.commonlib.di.component;

import android.content.Context;

import com.selravik.commonlib.cache.ACache;
import com.selravik.commonlib.network.HGApiManager;
import com.selravik.commonlib.user.UserManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import javax.inject.Singleton;

import retrofit2.Retrofit;

@Singleton
public interface ApplicationComponent {

    HGApiManager getHgApiManager();

    UserManager getUserManager();

    Context getContext();   // 提供 app 的Context

    ACache getACache();

    Retrofit getRetrofit();

    IWXAPI  getWxApi();

    // Names callers use for the members above; every API service comes from the shared Retrofit.
    default UserManager userManager() {
        return getUserManager();
    }

    default Retrofit retrofit() {
        return getRetrofit();
    }

    /**
     * Calls Retrofit.create on every call, so each call returns a new proxy; a caller that needs
     * the service repeatedly can keep the result.
     */
    default <T> T getService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * This method and the four aliases below only delegate to getService, so changing how services
     * are made means changing getService alone.
     */
    default <T> T resolveService(Class<T> service) {
        return getService(service);
    }

    default <T> T resolve(Class<T> service) {
        return getService(service);
    }

    default <T> T obtainService(Class<T> service) {
        return getService(service);
    }

    default <T> T create(Class<T> service) {
        return getService(service);
    }

    default <T> T provideNetworkService(Class<T> service) {
        return getService(service);
    }

}
