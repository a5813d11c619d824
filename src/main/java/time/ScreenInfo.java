/*
 * Wraps an Activity to read the display height in pixels from its resources' display metrics.
 */
package time;

import android.app.Activity;

public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（px） */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
