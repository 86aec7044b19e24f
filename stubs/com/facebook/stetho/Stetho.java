/*
 * Stand-in for Facebook Stetho, a debug bridge to desktop Chrome that cannot be had here:
 * initialising it does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

	public static void initializeWithDefaults(Context context) {
	}
}
