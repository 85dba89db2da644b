package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's geocoder, whose servers can't be reached here: it
 * reverse-geocodes from a small place table (map coordinates), giving the nearest address and the
 * roads within the query's radius, and answers on the main thread with code 1000, or NOTHING_NEAR
 * when no address is within the radius.
 */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	static final int NOTHING_NEAR = 1800;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final String[][] ADDRESSES = { { "广东省深圳市南山区粤海街道科技园", "22.5402", "113.9466" },
			{ "广东省深圳市南山区粤海街道深圳湾科技生态园", "22.5371", "113.9580" }, { "广东省深圳市南山区南头街道", "22.5170", "113.9350" } };
	private static final String[][] ROADS = { { "深南大道", "22.5410", "113.9465" }, { "科苑南路", "22.5365", "113.9575" },
			{ "南山大道", "22.5172", "113.9345" }, { "滨海大道", "22.5340", "113.9470" } };
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLng point = new LatLng(query.getPoint().getLatitude(), query.getPoint().getLongitude());
		String address = null;
		float nearest = query.getRadius();
		for (String[] place : ADDRESSES) {
			float distance = AMapUtils.calculateLineDistance(toLatLng(place), point);
			if (distance <= nearest) {
				nearest = distance;
				address = place[0];
			}
		}
		List<RegeocodeRoad> roads = new ArrayList<RegeocodeRoad>();
		for (String[] road : ROADS) {
			LatLng at = toLatLng(road);
			float distance = AMapUtils.calculateLineDistance(at, point);
			if (distance <= query.getRadius()) {
				roads.add(new RegeocodeRoad(road[0], direction(at, point), distance));
			}
		}
		Collections.sort(roads, new Comparator<RegeocodeRoad>() {
			@Override
			public int compare(RegeocodeRoad a, RegeocodeRoad b) {
				return Float.compare(a.getDistance(), b.getDistance());
			}
		});
		final RegeocodeResult result = address == null ? null : new RegeocodeResult(new RegeocodeAddress(address, roads));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, result == null ? NOTHING_NEAR : 1000);
			}
		});
	}

	private static LatLng toLatLng(String[] place) {
		return new LatLng(Double.parseDouble(place[1]), Double.parseDouble(place[2]));
	}

	/** The direction of the point as seen from the road, as one of eight words. */
	private static String direction(LatLng from, LatLng to) {
		double bearing = Math.toDegrees(Math.atan2((to.longitude - from.longitude) * Math.cos(Math.toRadians(from.latitude)),
				to.latitude - from.latitude));
		return DIRECTIONS[(int) (((bearing + 360 + 22.5) % 360) / 45)];
	}
}
