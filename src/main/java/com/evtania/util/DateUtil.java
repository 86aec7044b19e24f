package com.evtania.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The current local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String currentToYMDHMS() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
