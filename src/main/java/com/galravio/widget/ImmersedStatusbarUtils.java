package com.galravio.widget;

import android.app.Activity;
import android.view.View;

import com.galravio.cloud_zhbd.R;

public class ImmersedStatusbarUtils {

	/**
	 * Tints the status bar; the content view keeps below the system bars.
	 */
	public static void initAfterSetContentView(Activity activity, View contentView) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.status_bar));
		contentView.setFitsSystemWindows(true);
	}
}
