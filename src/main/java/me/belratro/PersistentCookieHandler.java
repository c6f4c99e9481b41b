package me.belratro;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import me.belratro.auth.BaseAuthTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cookie handler of every connection. Its cookies are kept in preferences, so they survive a
 * restart. Cookies a response sets are dropped while the task running on the thread has them
 * turned off.
 */
public class PersistentCookieHandler extends CookieManager {

    public PersistentCookieHandler() {
        super(new Store(), CookiePolicy.ACCEPT_ALL);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (BaseAuthTask.acceptsCookies())
            super.put(uri, responseHeaders);
    }

    /**
     * A store in memory that writes all its cookies to preferences on every change.
     */
    private static class Store implements CookieStore {
        private static final String COOKIES = "cookies";
        private final CookieStore memory = new CookieManager().getCookieStore();

        Store() {
            try {
                JSONArray cookies = new JSONArray(prefs().getString(COOKIES, "[]"));
                for (int i = 0; i < cookies.length(); i++) {
                    JSONObject saved = cookies.getJSONObject(i);
                    HttpCookie cookie = new HttpCookie(saved.getString("name"), saved.getString("value"));
                    cookie.setDomain(saved.getString("domain"));
                    cookie.setPath(saved.getString("path"));
                    cookie.setMaxAge(saved.getLong("maxAge"));
                    cookie.setSecure(saved.getBoolean("secure"));
                    cookie.setVersion(saved.getInt("version"));
                    memory.add(null, cookie);
                }
            } catch (JSONException e) {
                Logger.log(e);
            }
        }

        private static SharedPreferences prefs() {
            return App.getContext().getSharedPreferences(COOKIES, Context.MODE_PRIVATE);
        }

        private synchronized void save() {
            JSONArray cookies = new JSONArray();
            try {
                for (HttpCookie cookie : memory.getCookies()) {
                    cookies.put(new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
                            .put("domain", cookie.getDomain()).put("path", cookie.getPath())
                            .put("maxAge", cookie.getMaxAge()).put("secure", cookie.getSecure())
                            .put("version", cookie.getVersion()));
                }
            } catch (JSONException e) {
                Logger.log(e);
            }
            prefs().edit().putString(COOKIES, cookies.toString()).apply();
        }

        @Override
        public void add(URI uri, HttpCookie cookie) {
            memory.add(uri, cookie);
            save();
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            return memory.get(uri);
        }

        @Override
        public List<HttpCookie> getCookies() {
            return memory.getCookies();
        }

        @Override
        public List<URI> getURIs() {
            return memory.getURIs();
        }

        @Override
        public boolean remove(URI uri, HttpCookie cookie) {
            boolean removed = memory.remove(uri, cookie);
            save();
            return removed;
        }

        @Override
        public boolean removeAll() {
            boolean removed = memory.removeAll();
            save();
            return removed;
        }
    }
}
