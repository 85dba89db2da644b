package com.amap.api.location;

/**
 * Stand-in for the AMap SDK's location options; the stand-in client always asks every enabled
 * provider, as the high-accuracy mode does.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}
}
