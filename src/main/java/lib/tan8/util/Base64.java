package lib.tan8.util;

/**
 * Base64 for the lib, done by android.util.Base64; flags are android.util.Base64's.
 */
public class Base64 {

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
