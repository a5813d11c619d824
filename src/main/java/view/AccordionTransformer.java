/*
 * Scales each ViewPager page horizontally as it scrolls, so neighbouring pages fold like an
 * accordion. A page leaving to the left shrinks toward its right edge, a page entering from the
 * right shrinks toward its left edge, and pages further away are reset to full width.
 */
package view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {

	public void transformPage(View view, float position) {
		
			// Pages more than one width off-screen get full width and a centred pivot, so a reused
			// page is not left squashed.
			if (position < -1) { 
	            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);  
	            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);  
	            ViewHelper.setScaleX(view, 1);  
	        } else if (position <= 0) { // [-1,0]  
	            ViewHelper.setPivotX(view, view.getMeasuredWidth());  
	            ViewHelper.setPivotY(view, 0);  
	            // Width follows the scroll offset, so position -0.25 gives scaleX 0.75, anchored
	            // at the right edge.
	            ViewHelper.setScaleX(view, 1 + position);  
	        } else if (position <= 1) { // (0,1]  
	            ViewHelper.setPivotX(view, 0);  
	            ViewHelper.setPivotY(view, 0);  
	            // Mirror of the left case: position 0.25 gives scaleX 0.75, anchored at the left
	            // edge.
	            ViewHelper.setScaleX(view, 1 - position);  
	        } else { // (1,+Infinity]  
	            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);  
	            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);  
	            ViewHelper.setScaleX(view, 1);  
	        } 


	}

}
