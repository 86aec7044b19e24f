/*
 * Stand-in for the PersistentCookieJar library, which no registry serves: an okhttp3 CookieJar
 * over an in-memory cache backed by SharedPreferences, so cookies outlive the process. Also
 * getCookieStr/getCookieList, which give a URL's cookies to code outside okhttp (VolleyUtil).
 */
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

	private final SetCookieCache mCache;
	private final SharedPrefsCookiePersistor mPersistor;

	public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
		mCache = cache;
		mPersistor = persistor;
		mCache.addAll(persistor.loadAll());
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		mCache.addAll(cookies);
		mPersistor.saveAll(cookies);
	}

	// Expired cookies are dropped from the cache and the storage on the way.
	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> expired = new ArrayList<Cookie>();
		List<Cookie> valid = new ArrayList<Cookie>();
		long now = System.currentTimeMillis();
		for (Iterator<Cookie> it = mCache.iterator(); it.hasNext(); ) {
			Cookie cookie = it.next();
			if (cookie.expiresAt() < now) {
				expired.add(cookie);
				it.remove();
			} else if (cookie.matches(url)) {
				valid.add(cookie);
			}
		}
		mPersistor.removeAll(expired);
		return valid;
	}

	// The URL's cookies as a Cookie header value: "a=1; b=2"; "" when there are none.
	public String getCookieStr(String url) {
		StringBuilder sb = new StringBuilder();
		for (Cookie cookie : loadForRequest(HttpUrl.parse(url))) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.name()).append('=').append(cookie.value());
		}
		return sb.toString();
	}

	// The URL's cookies, name to value.
	public Map<String, String> getCookieList(String url) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Cookie cookie : loadForRequest(HttpUrl.parse(url))) {
			map.put(cookie.name(), cookie.value());
		}
		return map;
	}
}
