package com.galravio.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import org.xutils.x;

/**
 * Every screen: injected by xUtils (@ContentView, @ViewInject, @Event), titled in the action bar.
 */
public class BaseActivity extends Activity {

	private static ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}

	/**
	 * Puts the title in the action bar, with a back arrow that finishes the screen when back.
	 */
	public void init(boolean back, String title, String right, View.OnClickListener listener) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(back);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showProgressBar() {
		disMissProgressBar();
		progressDialog = ProgressDialog.show(this, null, "加载中...");
	}

	public static void disMissProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showForwardAnim() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
