/*
 * Produces Retrofit by fetching an HGApiManager and calling provideRetrofit, which asks that
 * manager to create the Retrofit instance.
 */
package com.selravik.commonlib.di.module;

import com.selravik.commonlib.network.HGApiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory} for {@link Retrofit} that delegates to
 * {@link ApplicationModule#provideRetrofit(HGApiManager)}.
 */
public final class ApplicationModule_ProvideHGApiRetrofitFactory implements Factory<Retrofit> {
  public final ApplicationModule module;
  public final Provider<HGApiManager> hgApiManagerProvider;

  public ApplicationModule_ProvideHGApiRetrofitFactory(ApplicationModule module, Provider<HGApiManager> hgApiManagerProvider) {
    this.module = module;
    this.hgApiManagerProvider = hgApiManagerProvider;
  }

  @Override
  public Retrofit get() {
    // Each get() calls createRetrofit again on whatever manager the provider yields; a null result
    // is rejected with NullPointerException.
    return Preconditions.checkNotNull(module.provideRetrofit(hgApiManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
