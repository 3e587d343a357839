/*
 * Builds HGApiManager through provideHGApiManager from a Context and a CookieJar, each fetched
 * from its provider on every get().
 */
package com.selravik.commonlib.di.module;

import android.content.Context;

import com.selravik.commonlib.network.HGApiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.CookieJar;

/**
 * A {@link Factory} for {@link HGApiManager} that delegates to
 * {@link ApplicationModule#provideHGApiManager(Context, CookieJar)}.
 */
public final class ApplicationModule_ProvideHGApiManagerFactory implements Factory<HGApiManager> {
  public final ApplicationModule module;
  public final Provider<Context> contextProvider;
  public final Provider<CookieJar> cookieJarProvider;

  public ApplicationModule_ProvideHGApiManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<CookieJar> cookieJarProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cookieJarProvider = cookieJarProvider;
  }

  @Override
  public HGApiManager get() {
    // Java evaluates arguments left to right, so the Context provider runs before the CookieJar
    // provider. The module's own interceptor is added inside provideHGApiManager, not here, and a
    // null manager throws NullPointerException.
    return Preconditions.checkNotNull(module.provideHGApiManager(contextProvider.get(), cookieJarProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
