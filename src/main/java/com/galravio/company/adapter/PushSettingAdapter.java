/*
 * Shows the alarm kinds held in a JSONArray, one item_push_setting row each, and reports a tapped
 * switch's JSON object to the PushAlarmID, which decides what to change.
 */
package com.galravio.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravio.cloud_zhbd.R;
import com.galravio.company.interfas.PushAlarmID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row per alarm kind: its name and its switch, on when its state is "1".
 */
public class PushSettingAdapter extends BaseAdapter {

	private final Context context;
	private final JSONArray jsonArray;
	private final PushAlarmID pushAlarmID;

	public PushSettingAdapter(Context context, JSONArray jsonArray, PushAlarmID pushAlarmID) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.pushAlarmID = pushAlarmID;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_push_setting, parent, false);
		}
		// Final so the listener can capture it; the listener is set again on every bind, so a
		// recycled view reports its current row.
		final JSONObject item = jsonArray.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.item_push_setting_name)).setText(item.optString("alarmType"));
		ImageView switchView = convertView.findViewById(R.id.item_push_setting_switch);
		// Only the exact text "1" shows the on icon; a missing state reads as "" and shows off.
		switchView.setImageResource("1".equals(item.optString("state")) ? R.drawable.ic_open : R.drawable.ic_close);
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter neither flips the state nor redraws; the receiver must update the
				// object and refresh the list.
				pushAlarmID.state(item);
			}
		});
		return convertView;
	}
}
