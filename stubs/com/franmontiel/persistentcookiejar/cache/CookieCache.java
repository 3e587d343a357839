// Stand-in for PersistentCookieJar 1.x (com.franmontiel.persistentcookiejar), not served by any registry: only what this app calls.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/** In-memory cookie set; iterating it allows removal. */
public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; one with the same name, domain, path, secure and host-only flags replaces the old one. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
