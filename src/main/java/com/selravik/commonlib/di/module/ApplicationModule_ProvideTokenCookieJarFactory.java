/*
 * Supplies TokenPersistentCookieJar by handing the provided Context to provideTokenCookieJar.
 */
package com.selravik.commonlib.di.module;

import android.content.Context;

import com.selravik.commonlib.user.TokenPersistentCookieJar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link TokenPersistentCookieJar} that delegates to
 * {@link ApplicationModule#provideTokenCookieJar(Context)}.
 */
public final class ApplicationModule_ProvideTokenCookieJarFactory implements Factory<TokenPersistentCookieJar> {
  public final ApplicationModule module;
  public final Provider<Context> contextProvider;

  public ApplicationModule_ProvideTokenCookieJarFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenPersistentCookieJar get() {
    // provideTokenCookieJar constructs a new jar and logs on every call, so calling get() twice
    // yields two distinct jar objects. checkNotNull rejects a null result.
    return Preconditions.checkNotNull(module.provideTokenCookieJar(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
