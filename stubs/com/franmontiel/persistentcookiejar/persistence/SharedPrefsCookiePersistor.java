/*
 * Stand-in for the PersistentCookieJar library, which no registry serves: keeps cookies in the
 * SharedPreferences file "CookiePersistence", one entry per name, domain and path, the value
 * being the cookie's domain, a ';' and the cookie in Set-Cookie form.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {

	private final SharedPreferences mPrefs;

	public SharedPrefsCookiePersistor(Context context) {
		mPrefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
	}

	// The domain is stored beside the cookie because a host-only cookie's Set-Cookie form omits
	// it; parsing against a URL of that host gives the same cookie back.
	public List<Cookie> loadAll() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (Object value : mPrefs.getAll().values()) {
			String s = (String) value;
			int i = s.indexOf(';');
			Cookie cookie = Cookie.parse(HttpUrl.parse("https://" + s.substring(0, i) + "/"), s.substring(i + 1));
			if (cookie != null) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	public void saveAll(Collection<Cookie> cookies) {
		SharedPreferences.Editor editor = mPrefs.edit();
		for (Cookie cookie : cookies) {
			editor.putString(key(cookie), cookie.domain() + ";" + cookie);
		}
		editor.apply();
	}

	public void removeAll(Collection<Cookie> cookies) {
		SharedPreferences.Editor editor = mPrefs.edit();
		for (Cookie cookie : cookies) {
			editor.remove(key(cookie));
		}
		editor.apply();
	}

	private static String key(Cookie cookie) {
		return cookie.domain() + cookie.path() + "|" + cookie.name();
	}
}
