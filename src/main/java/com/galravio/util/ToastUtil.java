/*
 * Shows a short toast through the application context, needing no activity.
 */
package com.galravio.util;

import android.widget.Toast;

import com.galravio.application.TrackingApplication;

public class ToastUtil {

	public static void showShort(String message) {
		Toast.makeText(TrackingApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
