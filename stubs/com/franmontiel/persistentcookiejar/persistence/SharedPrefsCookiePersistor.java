// Stand-in for PersistentCookieJar 1.x (com.franmontiel.persistentcookiejar), not served by any registry: only what this app calls.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * {@link CookiePersistor} on SharedPreferences ("CookiePersistence"): one entry per cookie, holding
 * the URL it belongs to and its Set-Cookie form, read back with {@link Cookie#parse(HttpUrl, String)}.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), encode(cookie));
        }
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /**
     * Each value is the cookie's URL, a newline, then its Set-Cookie text, unlike the library's
     * serialized cookie. Values in either format cannot be read by the other, and decode drops a
     * value with no newline or no parseable URL.
     */
    private static String encode(Cookie cookie) {
        return url(cookie) + "\n" + cookie;
    }

    private static String url(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
    }

    private static Cookie decode(String stored) {
        int split = stored.indexOf('\n');
        if (split < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(stored.substring(0, split));
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, stored.substring(split + 1));
    }
}
