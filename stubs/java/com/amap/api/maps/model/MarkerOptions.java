package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's marker options. The stand-in map shows a marker's icon centred on
 * its point, so the anchor is always the icon's centre.
 */
public class MarkerOptions {

	boolean visible = true;

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
