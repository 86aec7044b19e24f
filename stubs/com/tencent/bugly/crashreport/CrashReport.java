/*
 * Stand-in for Tencent Bugly's crash reporting, whose service cannot be had here: nothing is
 * initialised and nothing is reported.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static class UserStrategy {

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String appChannel) {
		}
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
	}

	public static void postCatchedException(Throwable thr) {
	}
}
