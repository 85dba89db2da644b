/*
 * Static helpers: device id, preferences kept in cloud_preferences via the application context, dp
 * rounding, heading words, duration text and line wrapping.
 */
package com.galravio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.galravio.application.TrackingApplication;

public class CommonUtil {

	private static final String[] DIRECTIONS = { "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北" };

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static SharedPreferences preferences() {
		// Needs TrackingApplication.onCreate to have run, since that sets the context used here.
		return TrackingApplication.getContext().getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
	}

	public static void setPreferences(String key, Object value) {
		if (value instanceof Boolean) {
			preferences().edit().putBoolean(key, (Boolean) value).apply();
		} else {
			preferences().edit().putString(key, String.valueOf(value)).apply();
		}
	}

	/**
	 * An absent key reads "" as a String and false as a Boolean.
	 */
	public static Object getPreference(String key, Class<?> type) {
		if (type == Boolean.class) {
			return preferences().getBoolean(key, false);
		}
		return preferences().getString(key, "");
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds, e.g. 3dp at density 1.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * One of eight direction words for a heading in degrees, each covering 45 degrees.
	 */
	public static String getAngleDecribe(String degrees) {
		// The 22.5 shift centers each 45-degree sector on its word: "90" gives 90+360+22.5=472.5,
		// %360=112.5, /45=2 for 正东, and "-10" gives 12.5/45=0 for 正北.
		int sector = (int) (((Double.parseDouble(degrees) % 360 + 360 + 22.5) % 360) / 45);
		return DIRECTIONS[sector];
	}

	public static String getBreakOffTime(long seconds) {
		// E.g. 93780 gives 1天2小时3分钟; leftover seconds are dropped.
		return seconds / 86400 + "天" + seconds % 86400 / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
	}

	/**
	 * Breaks s into lines of at most n characters.
	 */
	public String lengthDivision(int n, String s) {
		StringBuilder lines = new StringBuilder();
		// n must be positive; e.g. n=3 turns "abcdefg" into three lines: abc, def, g.
		for (int i = 0; i < s.length(); i += n) {
			if (i > 0) {
				lines.append('\n');
			}
			lines.append(s, i, Math.min(s.length(), i + n));
		}
		return lines.toString();
	}
}
