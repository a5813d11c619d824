package com.baidu.mapapi;

import android.content.Context;

/** Stands in for the Baidu map SDK's SDKInitializer: the stand-in map needs no setup. */
public class SDKInitializer {

	/**
	 * Does nothing, unlike Baidu's, which must run before any map view is made.
	 */
	public static void initialize(Context context) {
	}
}
