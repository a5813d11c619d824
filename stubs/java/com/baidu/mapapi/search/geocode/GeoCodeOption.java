package com.baidu.mapapi.search.geocode;

/** Stands in for the Baidu search SDK's GeoCodeOption: the city and address to look up. */
public class GeoCodeOption {

	String city, address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
