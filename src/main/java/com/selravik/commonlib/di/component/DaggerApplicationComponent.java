/*
 * Implements the application graph from one ApplicationModule. initialize wraps each module
 * factory in DoubleCheck, so each dependency is built on its first get and the same instance is
 * returned afterwards; the overriding getters just read those providers. Dependencies are passed
 * as providers, so nothing is created when the component itself is built. The nested Builder
 * checks that a module was supplied before constructing the component.
 */
package com.selravik.commonlib.di.component;

import android.content.Context;

import com.selravik.commonlib.cache.ACache;
import com.selravik.commonlib.di.module.ApplicationModule;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideApplicationContextFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideCacheFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideCookieJarFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideHGApiManagerFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideHGApiRetrofitFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideTokenCookieJarFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideUserManangerFactory;
import com.selravik.commonlib.di.module.ApplicationModule_ProvideWxApiFactory;
import com.selravik.commonlib.network.HGApiManager;
import com.selravik.commonlib.user.TokenPersistentCookieJar;
import com.selravik.commonlib.user.UserManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.CookieJar;

import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * These fields are public and assignable, so replacing one after initialize changes what its
   * getter returns, but factories that already received the old provider keep using it.
   */
  public Provider<Context> contextProvider;

  public Provider<TokenPersistentCookieJar> tokenCookieJarProvider;

  public Provider<CookieJar> cookieJarProvider;

  public Provider<HGApiManager> hgApiManagerProvider;

  public Provider<UserManager> userManagerProvider;

  public Provider<Retrofit> retrofitProvider;

  public Provider<ACache> cacheProvider;

  public Provider<IWXAPI> wxApiProvider;

  public DaggerApplicationComponent(ApplicationModule applicationModule) {
    initialize(applicationModule);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModule) {

    // Order matters: each line passes providers assigned above it, and a provider field read
    // before its assignment would still be null.
    this.contextProvider = DoubleCheck.provider(new ApplicationModule_ProvideApplicationContextFactory(applicationModule));
    this.tokenCookieJarProvider = DoubleCheck.provider(new ApplicationModule_ProvideTokenCookieJarFactory(applicationModule, contextProvider));
    this.cookieJarProvider = DoubleCheck.provider(new ApplicationModule_ProvideCookieJarFactory(applicationModule, tokenCookieJarProvider));
    this.hgApiManagerProvider = DoubleCheck.provider(new ApplicationModule_ProvideHGApiManagerFactory(applicationModule, contextProvider, cookieJarProvider));
    // UserManager receives the same cached token jar provider that the CookieJar above is built
    // from.
    this.userManagerProvider = DoubleCheck.provider(new ApplicationModule_ProvideUserManangerFactory(applicationModule, contextProvider, tokenCookieJarProvider));
    // Retrofit depends on the API manager, so the first getRetrofit call, e.g. through getService,
    // also creates the API manager and, through it, the context and the cookie jars.
    this.retrofitProvider = DoubleCheck.provider(new ApplicationModule_ProvideHGApiRetrofitFactory(applicationModule, hgApiManagerProvider));
    this.cacheProvider = DoubleCheck.provider(new ApplicationModule_ProvideCacheFactory(applicationModule, contextProvider));
    this.wxApiProvider = DoubleCheck.provider(new ApplicationModule_ProvideWxApiFactory(applicationModule));
  }

  @Override
  public HGApiManager getHgApiManager() {
    // DoubleCheck locks during first creation, so concurrent first calls still get a single
    // instance.
    return hgApiManagerProvider.get();
  }

  @Override
  public UserManager getUserManager() {
    return userManagerProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public ACache getACache() {
    return cacheProvider.get();
  }

  @Override
  public Retrofit getRetrofit() {
    return retrofitProvider.get();
  }

  @Override
  public IWXAPI getWxApi() {
    return wxApiProvider.get();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Public, so this field can be assigned without the setter's null check; build still rejects
     * null.
     */
    public ApplicationModule applicationModule;

    public Builder() {}

    /**
     * A missing module is reported here with an IllegalStateException that names the module class.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(applicationModule);
    }

    /**
     * Null is rejected at once with a NullPointerException, so build's check fires only when no
     * module was set at all, e.g. builder().build().
     */
    public Builder setApplicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException();
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
