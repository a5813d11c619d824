package cn.sharesdk.framework;

import android.content.Context;

/** Stands in for ShareSDK's ShareSDK: sharing goes through Android's own chooser, so there is nothing to set up. */
public class ShareSDK {

	/**
	 * Does nothing, unlike ShareSDK's, which sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
