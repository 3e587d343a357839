// Stand-in for PersistentCookieJar 1.x (com.franmontiel.persistentcookiejar), not served by any registry: only what this app calls.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/** Stores cookies across app restarts. */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Stores the cookies, replacing stored ones with the same identity. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
