package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stands in for the Baidu search SDK's GeoCodeResult: an address's point, if found. */
public class GeoCodeResult extends SearchResult {

	private LatLng location;

	/**
	 * Always null here, since nothing sets the field; Baidu's gives the found point.
	 */
	public LatLng getLocation() {
		return location;
	}
}
