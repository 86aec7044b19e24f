package com.evtania.util;

/**
 * The song keys, kept in the app's native library.
 */
public class NativeUtil {
	static {
		System.loadLibrary("ty64e");
	}

	public native String getGtpPassword();

	public native String getGPadTitle();

	public native String getMidiTitle();

	public native String getMd5Key();
}
