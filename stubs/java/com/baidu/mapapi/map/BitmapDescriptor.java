package com.baidu.mapapi.map;

/** Stands in for the Baidu map SDK's BitmapDescriptor: a marker image, kept as its resource id. */
public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
