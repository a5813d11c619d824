package com.baidu.mapapi.map;

/** Stands in for the Baidu map SDK's BaiduMapOptions: the initial map status. */
public class BaiduMapOptions {

	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}
}
