package com.evtania.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import lib.tan8.global.TanApplication;

public class DeviceUtils {

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Whether the app may record audio. Below Android 6 the permission is granted at install.
	 */
	public static boolean checkRecordingPermission() {
		Context context = TanApplication.getContext();
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The versionName of the app's manifest, or "" when the package cannot be read.
	 */
	public static String getAppVersionName() {
		Context context = TanApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
