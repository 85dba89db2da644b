package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Stand-in for the AMap SDK's location client: hands on to Android's LocationManager and gives
 * each fix of its enabled providers to the listener on the main thread.
 */
public class AMapLocationClient implements LocationListener {

	private final LocationManager locationManager;
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		try {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without the location permission there are no fixes, as with AMap's own client.
		}
	}

	public void onDestroy() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (listener != null) {
			listener.onLocationChanged(new AMapLocation(location));
		}
	}
}
