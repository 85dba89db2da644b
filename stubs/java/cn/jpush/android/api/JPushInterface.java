package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the JPush push service, which no registry serves: it keeps this device's alias,
 * the name the service pushes alarms to, on the device.
 */
public class JPushInterface {

	private static SharedPreferences store(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setAlias(Context context, int sequence, String alias) {
		store(context).edit().putString("alias", alias).apply();
	}

	public static void deleteAlias(Context context, int sequence) {
		store(context).edit().remove("alias").apply();
	}
}
