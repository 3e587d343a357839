package com.selravik.commonlib.di.module;

import android.content.Context;

import com.selravik.commonlib.cache.ACache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link ACache} that delegates to
 * {@link ApplicationModule#provideCache(Context)}.
 */
public final class ApplicationModule_ProvideCacheFactory implements Factory<ACache> {
  public final ApplicationModule module;
  public final Provider<Context> contextProvider;

  public ApplicationModule_ProvideCacheFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Calls provideCache on every get(). Repeat calls still reach one ACache per directory through
   * ACache.instances. A null result throws NullPointerException.
   */
  @Override
  public ACache get() {
    return Preconditions.checkNotNull(module.provideCache(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
