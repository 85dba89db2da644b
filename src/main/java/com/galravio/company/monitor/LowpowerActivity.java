/*
 * Shows the entries of the shared low-battery map from CompanyMonitorActivity as a sorted list, or
 * a prompt when that map is null or empty. The map is read only once in onCreate, so later changes
 * to it do not reach this screen until it is created again.
 */
package com.galravio.company.monitor;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galravio.cloud_zhbd.R;
import com.galravio.company.adapter.LowpowerAdapter;
import com.galravio.company.main.CompanyMonitorActivity;
import com.galravio.main.BaseActivity;
import com.galravio.widget.ImmersedStatusbarUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lowpower)
public class LowpowerActivity extends BaseActivity {

	@ViewInject(R.id.activity_lowpower_listview)
	ListView			listview;

	@ViewInject(R.id.activity_lowpower_tvprompt)
	TextView			tvprompt;

	@ViewInject(R.id.activity_lowpower_linear)
	LinearLayout		linear;

	private LowpowerAdapter	adapter;

	private List<String>	list	= new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The immersive status bar setup only runs on KitKat and later; older versions keep the
		// default bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			ImmersedStatusbarUtils.initAfterSetContentView(this, linear);
		}
		super.init(true, "低电量列表", "", null);
		if (CompanyMonitorActivity.mapLowpower == null || CompanyMonitorActivity.mapLowpower.size() <= 0) {
			tvprompt.setVisibility(View.VISIBLE);
			tvprompt.setText("没有低电量的车辆！");
		} else {
			// Only the map values are shown and the keys are dropped.
			Collection<String> collVal = CompanyMonitorActivity.mapLowpower.values();
			Object[] val = collVal.toArray();
			for (int j = 0; j < val.length; j++) {
				// Concatenating with an empty string turns a null value into the text "null"
				// instead of throwing.
				list.add("" + val[j]);
			}
			// Sorting happens before the adapter is built, so the rows appear in ascending string
			// order.
			Collections.sort(list, new order());
			adapter = new LowpowerAdapter(LowpowerActivity.this, list);
			listview.setAdapter(adapter);
		}

	}

	/**
	 * Plain natural String ordering, case-sensitive and character by character, so "10" sorts
	 * before "9".
	 */
	public class order implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	}
}
