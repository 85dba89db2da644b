package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK's map controls and gestures; the stand-in map draws neither, so the
 * settings change nothing.
 */
public class UiSettings {

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
