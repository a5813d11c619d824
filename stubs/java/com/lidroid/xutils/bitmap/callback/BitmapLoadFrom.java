package com.lidroid.xutils.bitmap.callback;

/** Stands in for xUtils 2's BitmapLoadFrom: where a displayed bitmap came from. */
public enum BitmapLoadFrom {
	/**
	 * No MEMORY_CACHE, which xUtils 2's enum also has.
	 */
	DISK_CACHE, URI
}
