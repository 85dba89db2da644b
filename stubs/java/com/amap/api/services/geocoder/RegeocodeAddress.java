package com.amap.api.services.geocoder;

import java.util.List;

/** Stand-in for the AMap search SDK's address: its text and the roads near, nearest first. */
public class RegeocodeAddress {

	private final String formatAddress;
	private final List<RegeocodeRoad> roads;

	RegeocodeAddress(String formatAddress, List<RegeocodeRoad> roads) {
		this.formatAddress = formatAddress;
		this.roads = roads;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<RegeocodeRoad> getRoads() {
		return roads;
	}
}
