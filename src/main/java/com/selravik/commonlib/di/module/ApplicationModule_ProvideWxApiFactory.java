/*
 * Returns the WeChat API handle from provideWxApi, which calls WXAPIFactory.createWXAPI with the
 * Application on each get(); a null result throws NullPointerException.
 */
package com.selravik.commonlib.di.module;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for {@link IWXAPI} that delegates to
 * {@link ApplicationModule#provideWxApi()}.
 */
public final class ApplicationModule_ProvideWxApiFactory implements Factory<IWXAPI> {
  public final ApplicationModule module;

  public ApplicationModule_ProvideWxApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public IWXAPI get() {
    return Preconditions.checkNotNull(module.provideWxApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
