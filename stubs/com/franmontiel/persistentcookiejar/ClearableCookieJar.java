// Stand-in for PersistentCookieJar 1.x (com.franmontiel.persistentcookiejar), not served by any registry: only what this app calls.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/** A CookieJar whose cookies can all be dropped. */
public interface ClearableCookieJar extends CookieJar {

    /** Removes every cookie, in memory and stored. */
    void clear();
}
