package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap SDK's map view (the served SDK needs Android's native map engine and
 * AMap's servers). It draws no map tiles: each marker shows as its icon at the view's centre,
 * where the camera puts it, with its info window above it.
 */
public class TextureMapView extends FrameLayout {

	private AMap map;

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.clear();
	}
}
