/*
 * Lists recordings in simple_list_item_1 rows that show each item's time, and highlights the one
 * row whose position equals the index given to setSelectItem.
 */
package com.aldetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galravio.bean.VoiceFileItem;
import com.galravio.cloud_zhbd.R;

import java.util.List;

/** A row per recording: its time; the selected row is highlighted. */
public class VoiceFileAdapter extends ArrayAdapter<VoiceFileItem> {

	/**
	 * -1 matches no position, so no row is highlighted until one is chosen.
	 */
	private int selectItem = -1;

	public VoiceFileAdapter(Context context, List<VoiceFileItem> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getCrateTime());
		// Set on every bind because rows are recycled; otherwise a reused view would keep an old
		// highlight.
		row.setBackgroundResource(position == selectItem ? R.color.row_selected : android.R.color.transparent);
		return row;
	}
}
