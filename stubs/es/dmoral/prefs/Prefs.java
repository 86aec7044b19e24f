/*
 * Stand-in for the es.dmoral Prefs library, which no registry serves: string values kept in
 * the app's SharedPreferences file "prefs".
 */
package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	private final SharedPreferences mPrefs;

	private Prefs(Context context) {
		mPrefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static Prefs with(Context context) {
		return new Prefs(context);
	}

	public void write(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	// "" when the key was never written.
	public String read(String key) {
		return mPrefs.getString(key, "");
	}
}
