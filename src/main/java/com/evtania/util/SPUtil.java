/*
 * Each call looks the preferences up again through TanApplication's context, so callers need no
 * Context of their own. Writes use apply, which changes the in-memory values at once and saves to
 * disk in the background.
 */
package com.evtania.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lib.tan8.global.TanApplication;

/**
 * Static access to the app's default SharedPreferences through the application context.
 */
public class SPUtil {

	private static SharedPreferences getSp() {
		return PreferenceManager.getDefaultSharedPreferences(TanApplication.getContext());
	}

	public static boolean getBoolean(String key) {
		// An absent key reads as false.
		return getBoolean(key, false);
	}

	/**
	 * A key stored under another type makes the SharedPreferences getter throw ClassCastException
	 * instead of returning the default.
	 */
	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).apply();
	}

	/**
	 * Returns "" when the key is absent, so callers can use the result directly.
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getSp().edit().putString(key, value).apply();
	}

	public static int getInt(String key) {
		// An absent key reads as 0, the same as a stored 0.
		return getInt(key, 0);
	}

	public static int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getSp().edit().putInt(key, value).apply();
	}

	public static float getFloat(String key, float defValue) {
		return getSp().getFloat(key, defValue);
	}

	public static void putFloat(String key, float value) {
		getSp().edit().putFloat(key, value).apply();
	}
}
