/*
 * Creates UserManager from a Context and a TokenPersistentCookieJar via provideUserManager.
 */
package com.selravik.commonlib.di.module;

import android.content.Context;

import com.selravik.commonlib.user.TokenPersistentCookieJar;
import com.selravik.commonlib.user.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link UserManager} that delegates to
 * {@link ApplicationModule#provideUserManager(Context, TokenPersistentCookieJar)}.
 */
public final class ApplicationModule_ProvideUserManangerFactory implements Factory<UserManager> {
  public final ApplicationModule module;
  public final Provider<Context> contextProvider;
  public final Provider<TokenPersistentCookieJar> tokenCookieJarProvider;

  public ApplicationModule_ProvideUserManangerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<TokenPersistentCookieJar> tokenCookieJarProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.tokenCookieJarProvider = tokenCookieJarProvider;
  }

  @Override
  public UserManager get() {
    // The token jar comes from its own provider rather than from the CookieJar binding. Since
    // provideCookieJar returns the token jar it receives, both share one jar when that provider
    // returns a single instance. Every get() builds a new UserManager, and null throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideUserManager(contextProvider.get(), tokenCookieJarProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
