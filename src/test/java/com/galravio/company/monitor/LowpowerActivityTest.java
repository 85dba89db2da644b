/*
 * Fills the static CompanyMonitorActivity.mapLowpower before building LowpowerActivity, then
 * checks the list rows, the title and the prompt shown when the map is empty.
 */
package com.galravio.company.monitor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galravio.cloud_zhbd.R;
import com.galravio.company.main.CompanyMonitorActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LowpowerActivityTest {

	@Test
	public void listsTheValuesSorted() {
		// The later value goes in first, yet the rows must come out in sorted order, B1 before B2.
		CompanyMonitorActivity.mapLowpower = new HashMap<>();
		CompanyMonitorActivity.mapLowpower.put("2", "粤B2 电量9%");
		CompanyMonitorActivity.mapLowpower.put("1", "粤B1 电量5%");
		LowpowerActivity activity = Robolectric.setupActivity(LowpowerActivity.class);
		ListView list = activity.findViewById(R.id.activity_lowpower_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("粤B1 电量5%", list.getAdapter().getItem(0));
		assertEquals("粤B2 电量9%", list.getAdapter().getItem(1));
		assertEquals("低电量列表", activity.getActionBar().getTitle());
	}

	@Test
	public void promptsWhenNoVehicleIsLow() {
		// A null map and an empty map must both show the prompt.
		for (HashMap<String, String> map : new HashMap[] { null, new HashMap<String, String>() }) {
			CompanyMonitorActivity.mapLowpower = map;
			LowpowerActivity activity = Robolectric.setupActivity(LowpowerActivity.class);
			TextView prompt = activity.findViewById(R.id.activity_lowpower_tvprompt);
			assertEquals(View.VISIBLE, prompt.getVisibility());
			assertEquals("没有低电量的车辆！", prompt.getText().toString());
		}
	}
}
