package com.lidroid.xutils.bitmap;

/** Stands in for xUtils 2's BitmapDisplayConfig: only passed along (always null here). */
public class BitmapDisplayConfig {
}
