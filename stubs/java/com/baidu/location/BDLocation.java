package com.baidu.location;

/** Stands in for the Baidu location SDK's BDLocation: a position fix (the stand-in client reports none). */
public class BDLocation {

	private double latitude, longitude;

	/**
	 * Always 0.0 here, since nothing sets the field; Baidu's carries the fix.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
