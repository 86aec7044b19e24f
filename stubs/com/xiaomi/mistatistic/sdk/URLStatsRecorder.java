/*
 * Stand-in for Xiaomi MiStat statistics, whose service cannot be had here: no URL is recorded.
 */
package com.xiaomi.mistatistic.sdk;

public class URLStatsRecorder {

	public static void enableAutoRecord() {
	}
}
