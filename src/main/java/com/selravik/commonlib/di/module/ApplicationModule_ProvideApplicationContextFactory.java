/*
 * Hands Dagger the application context by calling provideContext on each get().
 * Preconditions.checkNotNull turns a null result into a NullPointerException carrying the
 * non-@Nullable message.
 */
package com.selravik.commonlib.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for {@link Context} that delegates to
 * {@link ApplicationModule#provideContext()}.
 */
public final class ApplicationModule_ProvideApplicationContextFactory implements Factory<Context> {
  public final ApplicationModule module;

  public ApplicationModule_ProvideApplicationContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
