/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss text in the device's default time zone.
 */
package com.galravio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilDate {

	public static String changeMsecToTime(long msec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(msec));
	}
}
