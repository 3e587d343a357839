/*
 * Resolves the TokenPersistentCookieJar provider and passes the jar through provideCookieJar,
 * which returns it unchanged, typed as CookieJar.
 */
package com.selravik.commonlib.di.module;

import com.selravik.commonlib.user.TokenPersistentCookieJar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.CookieJar;

/**
 * A {@link Factory} for {@link CookieJar} that delegates to
 * {@link ApplicationModule#provideCookieJar(TokenPersistentCookieJar)}.
 */
public final class ApplicationModule_ProvideCookieJarFactory implements Factory<CookieJar> {
  public final ApplicationModule module;
  public final Provider<TokenPersistentCookieJar> tokenCookieJarProvider;

  public ApplicationModule_ProvideCookieJarFactory(ApplicationModule module, Provider<TokenPersistentCookieJar> tokenCookieJarProvider) {
    this.module = module;
    this.tokenCookieJarProvider = tokenCookieJarProvider;
  }

  @Override
  public CookieJar get() {
    // Nothing is cached here: each get() asks the token provider again, so sharing one jar depends
    // on what that provider returns. A null result throws NullPointerException.
    return Preconditions.checkNotNull(module.provideCookieJar(tokenCookieJarProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
