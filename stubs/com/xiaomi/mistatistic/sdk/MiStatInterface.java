/*
 * Stand-in for Xiaomi MiStat statistics, whose service cannot be had here: nothing is set up
 * and nothing is uploaded.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

	public static void initialize(Context context, String appId, String appKey, String channel) {
	}

	public static void setUploadPolicy(int policy, long interval) {
	}
}
