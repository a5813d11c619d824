/*
 * Tilts ViewPager pages about their bottom centre by 20 degrees per page of offset, so 0.5 gives
 * 10 degrees. Pages further than one page away are reset upright.
 */
package utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateTransformer implements ViewPager.PageTransformer {

	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) { // [-Infinity,-1) (1,+Infinity]
			ViewHelper.setRotation(view, 0);
		} else { // [-1,1] 绕底部中心旋转
			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight());
			ViewHelper.setRotation(view, 20 * position);
		}
	}

}
