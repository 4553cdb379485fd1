/*
 * Keeps ApiClient's cookies in a map keyed by domain, path and name, filled lazily from the
 * preferences on the first save or load. saveFromResponse updates the map and the preferences
 * together, while loadForRequest reads only the map. Both methods are synchronized, so the lazy
 * load and the map share one lock.
 */
package tv.zenlemex.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * ApiClient's cookies: in memory, and in the preferences "core_cookies" (one entry per cookie:
 * its domain, a space, and its Set-Cookie text) so the session outlives the process.
 */
class SessionCookieJar implements CookieJar {
    private static final String PREFS = "core_cookies";
    /**
     * Null until load runs; afterwards never null, even when no context was available and nothing
     * was read.
     */
    private Map<String, Cookie> cookies;

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        load();
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (Cookie cookie : received) {
            // The map and the preferences use the same key, e.g. a cookie named token with path /
            // gets its domain followed by "/ token", so a later cookie with that domain, path and
            // name replaces the old one.
            String key = cookie.domain() + cookie.path() + " " + cookie.name();
            // A cookie that arrives already expired deletes the stored one instead of being kept.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                if (editor != null) {
                    editor.remove(key);
                }
            } else {
                cookies.put(key, cookie);
                if (editor != null) {
                    editor.putString(key, cookie.domain() + " " + cookie);
                }
            }
        }
        if (editor != null) {
            // apply writes the preferences in the background; the map is already current for the
            // next request.
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            // Expired cookies stay stored but are not sent.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private void load() {
        if (cookies != null) {
            return;
        }
        cookies = new LinkedHashMap<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String value = String.valueOf(entry.getValue());
            int space = value.indexOf(' ');
            // An entry with no space before its text, or whose domain or text doesn't parse, is
            // skipped.
            HttpUrl url = space > 0 ? HttpUrl.parse("http://" + value.substring(0, space) + "/") : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, value.substring(space + 1));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
