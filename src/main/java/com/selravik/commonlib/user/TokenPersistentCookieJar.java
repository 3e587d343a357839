package com.selravik.commonlib.user;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie保存
 */
public class TokenPersistentCookieJar implements ClearableCookieJar{

  public CookieCache cookieCache;
  public CookiePersistor cookiePersistor;

  /**
   * The cache is filled from cookiePersistor.loadAll() at construction and is then the set that reads
   * and loads walk.
   */
  public TokenPersistentCookieJar(CookieCache cookieCache, CookiePersistor cookiePersistor) {
    this.cookieCache = cookieCache;
    this.cookiePersistor = cookiePersistor;

    cookieCache.addAll(cookiePersistor.loadAll());
  }

  /**
   * Returns value() of the first cookie whose name() is "token" and whose value() is non-empty, otherwise
   * null. hasToken applies the same test.
   */
  public synchronized String getToken() {
    for (Cookie cookie : cookieCache) {
      if ("token".equals(cookie.name())){
        if (cookie.value() != null && !cookie.value().isEmpty()) {
          return cookie.value();
        }
      }
    }
    return null;
  }

  public synchronized boolean hasToken() {
    for (Cookie cookie : cookieCache) {
      if ("token".equals(cookie.name())){
        if (cookie.value() != null && !cookie.value().isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    // Every cookie goes into the cache, but only those passing filterPersistentCookies are handed
    // to cookiePersistor.
    cookieCache.addAll(cookies);
    cookiePersistor.saveAll(filterPersistentCookies(cookies));
  }

  private static List<Cookie> filterPersistentCookies(List<Cookie> cookies) {
    List<Cookie> persistentCookies = new ArrayList<>();

    for (Cookie cookie : cookies) {
      // A "token" cookie is kept whether or not persistent() is true.
      if (cookie.persistent() || "token".equals(cookie.name())) { // 持久化的Cookie及token Cookie
        persistentCookies.add(cookie);
      }
    }

    return persistentCookies;
  }

  @Override
  public synchronized List<Cookie> loadForRequest(HttpUrl url) {
    // Cookies whose expiresAt() is below the current time in ms are removed from both the cache
    // and cookiePersistor. Of the rest, only those where matches(url) holds are returned.
    List<Cookie> expiredCookies = new ArrayList<>();
    List<Cookie> validCookies = new ArrayList<>();

    Iterator<Cookie> it = cookieCache.iterator();
    while (it.hasNext()) {
      Cookie currentCookie = it.next();
      if (currentCookie.expiresAt() < System.currentTimeMillis()) {
        expiredCookies.add(currentCookie);
        // Removal goes through the iterator, so the cache is not modified behind the loop.
        it.remove();
      } else if (currentCookie.matches(url)) {
        validCookies.add(currentCookie);
      }
    }

    cookiePersistor.removeAll(expiredCookies);

    return validCookies;
  }

  /**
   * Drops the "token" cookie from the cache and from cookiePersistor (local logout); the other
   * cookies stay.
   */
  public synchronized void clearToken() {
    List<Cookie> tokenCookies = new ArrayList<>();
    Iterator<Cookie> it = cookieCache.iterator();
    while (it.hasNext()) {
      Cookie cookie = it.next();
      if ("token".equals(cookie.name())) {
        tokenCookies.add(cookie);
        it.remove();
      }
    }
    cookiePersistor.removeAll(tokenCookies);
  }

  /**
   * Synchronized like the other methods, so no load or save can run in between the two clears.
   */
  public synchronized void clear() {
    cookieCache.clear();
    cookiePersistor.clear();
  }
}
