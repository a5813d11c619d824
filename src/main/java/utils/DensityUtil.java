/*
 * Converts dp to whole pixels with rounding: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package utils;

import android.content.Context;

public class DensityUtil {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
