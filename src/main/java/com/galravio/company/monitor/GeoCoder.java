/*
 * Turns a map coordinate into a readable address through the AMap geocoding service and hands it
 * to a caller-supplied callback. The constructor registers this object as the listener and starts
 * the lookup at once. The result arrives later in onRegeocodeSearched, which joins the formatted
 * address with the nearest road and passes the text on.
 */
package com.galravio.company.monitor;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/*******************************************************************************
 * 利用高德地址查询功能，将经纬度坐标转化为地址
 *******************************************************************************/
public class GeoCoder implements GeocodeSearch.OnGeocodeSearchListener {

	// 声明一个GeocodeSearch对象，geocoderSearch成员变量
	private GeocodeSearch geocoderSearch;
	/**
	 * Receives the composed address, at most once per lookup and never when the address is empty.
	 */
	private CoderResult coderResult;

	/** 构造函数：将经纬度坐标转化为地址 
	 * @param context
	 * @param pLatlng
	 * @param coderResult
	 */
	public GeoCoder(Context context, LatLng pLatlng, CoderResult coderResult) {
		this.coderResult = coderResult;
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// 逆编码地址
		LatLonPoint point = new LatLonPoint(pLatlng.latitude, pLatlng.longitude);
		// Searches within 200 metres of the point and treats the input as AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		// The lookup is asynchronous, so the constructor returns before any result and the
		// callback runs later.
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Forward geocoding is never requested here, so this callback has nothing to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		String mAddress = "";

		// Any other result code leaves the address empty, and the check below then skips the
		// callback.
		if (rCode == 1000) {
			if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				mAddress = mAddress + regeocodeResult.getRegeocodeAddress().getFormatAddress();

				// 如果有道路
				if (regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
					// Appends the nearest road, its direction and its distance cut to whole
					// metres, e.g. 35.7 becomes "约35米)"; under a metre gives no distance.
					mAddress = mAddress + "(" + regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName() + "的" + regeocodeResult.getRegeocodeAddress().getRoads().get(0).getDirection() + "方向"
							+ ((int) regeocodeResult.getRegeocodeAddress().getRoads().get(0).getDistance() == 0 ? ")" : "约" + (int) regeocodeResult.getRegeocodeAddress().getRoads().get(0).getDistance() + "米)");
				}
			}
		}
		// The second argument passed to address is always empty here.
		if (mAddress != null && mAddress.length() > 0) {
			coderResult.address(mAddress, "");
		}
	}
}
