/*
 * Keeps cookies in a LinkedHashMap and mirrors each change to the cookie_store SharedPreferences
 * file, storing one JSON string per entry under the same key. The constructor loads that file and
 * drops entries that fail to decode or have expired. add, remove and removeAll then update the map
 * and the file together, while get and getCookies first purge expired entries. Every public method
 * is synchronized on the store.
 */
package com.ry.unionshop.customer.util.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie存储：内存中保存，同时写入SharedPreferences，应用重启后登录会话仍然有效
 */
public class PersistentCookieStore implements CookieStore {
    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "cookie_store";

    private final SharedPreferences cookiePrefs;
    // key: host|name|domain|path
    private final Map<String, StoredCookie> cookies = new LinkedHashMap<>();

    private static class StoredCookie {
        String host; //设置该cookie的请求主机
        HttpCookie cookie;
        long expiry; //过期时间(ms)，-1为会话cookie（同样保存）

        /**
         * An expiry equal to the current time already counts as expired, so a Max-Age of 0 expires
         * at once.
         */
        boolean hasExpired() {
            return expiry != -1 && System.currentTimeMillis() >= expiry;
        }
    }

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // String.valueOf turns a value of another type into text that fails to parse, so that
            // entry is removed too.
            StoredCookie stored = decode(String.valueOf(entry.getValue()));
            if (stored == null || stored.hasExpired()) {
                editor.remove(entry.getKey());
            } else {
                cookies.put(entry.getKey(), stored);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        StoredCookie stored = new StoredCookie();
        // A null URI gives a null host, which appears as the text null in the key.
        stored.host = uri == null ? null : uri.getHost();
        stored.cookie = cookie;
        // Max-Age is in seconds, so 3600 becomes now + 3 600 000 ms. A negative value, as from a
        // cookie without Max-Age, marks a session cookie, which is still saved across restarts.
        stored.expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        String key = key(stored);

        SharedPreferences.Editor editor = cookiePrefs.edit();
        if (stored.hasExpired()) { // Max-Age=0：删除
            cookies.remove(key);
            editor.remove(key);
        } else {
            cookies.put(key, stored);
            editor.putString(key, encode(stored));
        }
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        removeExpired();
        for (StoredCookie stored : cookies.values()) {
            String domain = stored.cookie.getDomain();
            // A cookie matches when the request host equals the host that set it, ignoring case,
            // or when its Domain attribute domain-matches the host. Path, secure flag and port are
            // not checked.
            boolean match = host != null && (host.equalsIgnoreCase(stored.host)
                    || (domain != null && HttpCookie.domainMatches(domain, host)));
            if (match) {
                result.add(stored.cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        removeExpired();
        List<HttpCookie> result = new ArrayList<>();
        for (StoredCookie stored : cookies.values()) {
            result.add(stored.cookie);
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (StoredCookie stored : cookies.values()) {
            if (stored.host != null) {
                // Hosts are rebuilt as http URIs. The contains check keeps one URI per host even
                // when that host set several cookies.
                URI uri = URI.create("http://" + stored.host);
                if (!result.contains(uri)) {
                    result.add(uri);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = false;
        SharedPreferences.Editor editor = cookiePrefs.edit();
        Iterator<Map.Entry<String, StoredCookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, StoredCookie> entry = it.next();
            // Matches by HttpCookie.equals, which compares name, domain and path but not the URI,
            // so the same cookie stored for several hosts is removed for all of them.
            if (entry.getValue().cookie.equals(cookie)) {
                it.remove();
                editor.remove(entry.getKey());
                removed = true;
            }
        }
        editor.apply();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        cookiePrefs.edit().clear().apply();
        return had;
    }

    private void removeExpired() {
        // The editor is created only once something has expired, so a lookup with nothing to purge
        // writes nothing.
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, StoredCookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, StoredCookie> entry = it.next();
            if (entry.getValue().hasExpired()) {
                it.remove();
                if (editor == null) {
                    editor = cookiePrefs.edit();
                }
                editor.remove(entry.getKey());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    private static String key(StoredCookie stored) {
        HttpCookie c = stored.cookie;
        // A null domain or path appears as the text null, so a host-only cookie is keyed as
        // host|name|null|null.
        return stored.host + "|" + c.getName() + "|" + c.getDomain() + "|" + c.getPath();
    }

    private static String encode(StoredCookie stored) {
        HttpCookie c = stored.cookie;
        JSONObject json = new JSONObject();
        try {
            json.put("host", stored.host);
            json.put("expiry", stored.expiry);
            json.put("name", c.getName());
            json.put("value", c.getValue());
            json.put("domain", c.getDomain());
            json.put("path", c.getPath());
            json.put("secure", c.getSecure());
            json.put("version", c.getVersion());
        } catch (JSONException e) {
            Log.e(TAG, "cookie保存失败", e);
        }
        return json.toString();
    }

    private static StoredCookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // A missing value decodes as an empty string. A missing name or expiry throws, which
            // makes the result null, and the constructor then deletes that entry.
            HttpCookie c = new HttpCookie(json.getString("name"), json.optString("value", ""));
            if (json.has("domain")) c.setDomain(json.getString("domain"));
            if (json.has("path")) c.setPath(json.getString("path"));
            c.setSecure(json.optBoolean("secure"));
            c.setVersion(json.optInt("version"));
            StoredCookie stored = new StoredCookie();
            stored.host = json.has("host") ? json.getString("host") : null;
            stored.expiry = json.getLong("expiry");
            // Max-Age is rebuilt from the remaining time, so an expiry 90 000 ms ahead gives 90
            // seconds. An expiry already past is clamped to 0 rather than going negative, which
            // would mean a session cookie.
            c.setMaxAge(stored.expiry == -1 ? -1 : Math.max(0, (stored.expiry - System.currentTimeMillis()) / 1000));
            stored.cookie = c;
            return stored;
        } catch (Exception e) {
            Log.e(TAG, "cookie读取失败", e);
            return null;
        }
    }
}
