/*
 * Binds each PhotoFileList to an item_photo_file row: Glide loads the photo's bytes into the
 * thumbnail, and two text views show its time and size as stored.
 */
package com.aldetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galravio.bean.PhotoFileList;
import com.galravio.cloud_zhbd.R;

import java.util.List;

/** A row per photo: its thumbnail, time and size. */
public class PhotoFileAdapter extends ArrayAdapter<PhotoFileList> {

	public PhotoFileAdapter(Context context, List<PhotoFileList> list) {
		super(context, R.layout.item_photo_file, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row scrolled off screen comes back as convertView and is rebound rather than inflated
		// again; only a null one is inflated, and it is not attached to parent, as AdapterView
		// requires.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_file, parent, false);
		}
		PhotoFileList photo = getItem(position);
		Glide.with(getContext()).load(photo.getImgBytes()).into((ImageView) convertView.findViewById(R.id.item_photo_file_image));
		((TextView) convertView.findViewById(R.id.item_photo_file_time)).setText(photo.getCrateTime());
		((TextView) convertView.findViewById(R.id.item_photo_file_size)).setText(photo.getSize());
		return convertView;
	}
}
