package com.amap.api.maps.model;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the AMap SDK's marker: its icon shows in the map view, turned by its rotate angle
 * (counter-clockwise degrees); a tap goes to the map's marker listener, and unless that consumes
 * it, shows the info window. The info window is the adapter's view, shown above the icon.
 */
public class Marker {

	private final ViewGroup mapView;
	private final AMap map;
	private final ImageView icon;
	private View infoWindow;

	public Marker(ViewGroup mapView, AMap map, MarkerOptions options) {
		this.mapView = mapView;
		this.map = map;
		icon = new ImageView(mapView.getContext());
		icon.setTag(this);
		icon.setVisibility(options.visible ? View.VISIBLE : View.GONE);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AMap.OnMarkerClickListener listener = Marker.this.map.getOnMarkerClickListener();
				if ((listener == null || !listener.onMarkerClick(Marker.this)) && !isInfoWindowShown()) {
					showInfoWindow();
				}
			}
		});
		mapView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setIcon(BitmapDescriptor descriptor) {
		if (descriptor.bitmap != null) {
			icon.setImageBitmap(descriptor.bitmap);
		} else {
			icon.setImageResource(descriptor.resourceId);
		}
	}

	/** Frames of an animated icon change every period; a single icon has nothing to animate. */
	public void setPeriod(int period) {
	}

	/** The icon stands at the view's centre, where the camera puts the marker's point. */
	public void setPosition(LatLng position) {
	}

	public void setTitle(String title) {
		icon.setContentDescription(title);
	}

	public void setRotateAngle(float angle) {
		icon.setRotation(-angle);
	}

	public void remove() {
		hideInfoWindow();
		mapView.removeView(icon);
	}

	public void showInfoWindow() {
		hideInfoWindow();
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		infoWindow = adapter.getInfoWindow(this);
		if (infoWindow == null) {
			infoWindow = adapter.getInfoContents(this);
		}
		mapView.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
			infoWindow = null;
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}
}
