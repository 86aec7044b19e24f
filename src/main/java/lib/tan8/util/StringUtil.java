package lib.tan8.util;

import android.text.TextUtils;

public class StringUtil {

	/** True only for an integer above zero, e.g. "1"; null, "", "0" or "abc" give false. */
	public static boolean toBoolean(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		try {
			return Integer.parseInt(str) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isNoNull(String str) {
		return !TextUtils.isEmpty(str);
	}

	/** Null-safe; two nulls are equal. */
	public static boolean equals(String a, String b) {
		return TextUtils.equals(a, b);
	}
}
