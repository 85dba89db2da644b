package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's road: the point's direction from it and distance in metres. */
public class RegeocodeRoad {

	private final String name;
	private final String direction;
	private final float distance;

	RegeocodeRoad(String name, String direction, float distance) {
		this.name = name;
		this.direction = direction;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public String getDirection() {
		return direction;
	}

	public float getDistance() {
		return distance;
	}
}
