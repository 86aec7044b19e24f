/*
 * Stand-in for Tencent Bugly, whose service cannot be had here (it is served only as an Android
 * library with its own screens): initialising it does nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

	public static void init(Context context, String appId, boolean isDebug) {
	}
}
