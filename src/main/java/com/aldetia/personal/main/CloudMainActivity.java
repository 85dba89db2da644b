/*
 * Hosts CloudMonitorFragment as the first screen and keeps the running instance in a static field,
 * which the static progress helpers use to show one shared dialog over it.
 */
package com.aldetia.personal.main;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.aldetia.personal.fragment.CloudMonitorFragment;
import com.galravio.cloud_zhbd.R;
import com.galravio.main.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * The launcher: hosts the monitor of the logged-in vehicle.
 */
@ContentView(R.layout.activity_cloud_main)
public class CloudMainActivity extends BaseActivity {

	public static CloudMainActivity instance;

	private static ProgressDialog mainProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		super.init(false, getString(R.string.app_name), "", null);
		// After a recreation the fragment manager restores the fragment itself; adding it again
		// would stack a second monitor.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.activity_cloud_main_content, new CloudMonitorFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void showMainProgressBar() {
		if (instance != null) {
			disMissMainProgressBar();
			mainProgressDialog = ProgressDialog.show(instance, null, "加载中...");
		}
	}

	public static void disMissMainProgressBar() {
		if (mainProgressDialog != null) {
			mainProgressDialog.dismiss();
			mainProgressDialog = null;
		}
	}
}
