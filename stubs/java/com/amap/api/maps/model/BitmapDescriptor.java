package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the AMap SDK's marker icon: a bitmap, or a drawable resource. */
public class BitmapDescriptor {

	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
