/*
 * Starts attention animations on a given view: an endless vertical bounce and a short horizontal
 * shake.
 */
package utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

public class MyAnima {

	/** 底部按钮上下跳动的提示动画 */
	public static void initAnima(Button button) {
		// Rises by 30% of its own height over 800 ms, then comes back, repeating forever.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.3f);
		anim.setDuration(800);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		button.startAnimation(anim);
	}

	/** 左右晃动 */
	public static void rightOrleft(ImageView image) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(600);
		// CycleInterpolator(3) swings right and left three times within the 600 ms, by up to 20%
		// of the width.
		anim.setInterpolator(new CycleInterpolator(3));
		image.startAnimation(anim);
	}
}
