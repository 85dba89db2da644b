package com.galravio.application;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * Starts xUtils and keeps the application context for the utilities.
 */
public class TrackingApplication extends Application {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		x.Ext.init(this);
	}
}
