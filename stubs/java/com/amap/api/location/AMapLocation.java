package com.amap.api.location;

import android.location.Location;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

/** Stand-in for the AMap SDK's location fix: the device's fix in map (GCJ-02) coordinates. */
public class AMapLocation extends Location {

	public AMapLocation(Location fix) {
		super(fix);
		LatLng map = new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
		setLatitude(map.latitude);
		setLongitude(map.longitude);
	}
}
