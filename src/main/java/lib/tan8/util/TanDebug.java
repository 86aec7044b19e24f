package lib.tan8.util;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * App-wide switches. The app shell sets isTv, isTuner and appName in its onCreate.
 */
public class TanDebug {
	/** Debug build: logging, Stetho, debug crash reports. */
	public static boolean mIsDebug = false;
	public static boolean isTv = false;
	/** The standalone tuner app: VIP-gated tools are open. */
	public static boolean isTuner = false;
	public static String appName;

	/**
	 * For caught exceptions: printed in debug builds and sent to the crash reporter. Never throws.
	 */
	public static void messageException(Throwable e) {
		if (mIsDebug) {
			e.printStackTrace();
		}
		try {
			CrashReport.postCatchedException(e);
		} catch (Exception ignored) {
		}
	}
}
