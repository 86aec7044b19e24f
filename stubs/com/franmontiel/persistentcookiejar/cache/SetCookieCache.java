/*
 * Stand-in for the PersistentCookieJar library, which no registry serves: the in-memory cookies,
 * one per name, domain and path, a newer cookie replacing an older one.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {

	private final Map<String, Cookie> mCookies = new LinkedHashMap<String, Cookie>();

	public void addAll(Collection<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			mCookies.put(cookie.domain() + cookie.path() + "|" + cookie.name(), cookie);
		}
	}

	@Override
	public Iterator<Cookie> iterator() {
		return mCookies.values().iterator();
	}
}
