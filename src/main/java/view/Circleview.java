/*
 * Draws a six-sector prize wheel, turned by angle under a fixed top pointer, and spins it with a
 * ValueAnimator. setStopPlace must come before setStopRoter(false), which computes the end angle
 * from it. When a spin finishes without being cancelled, the handler gets an empty message whose
 * what is the sector index.
 */
package view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 抽奖转盘:六个扇区,顶部指针;转动后停在setStopPlace给定的扇区,再通知handler
 */
public class Circleview extends View {
	private static final String[] PRIZES = { "谢谢参与", "谢谢参与", "法国红酒", "代币券2000元", "谢谢参与", "代币券1000元" };
	private static final int[] COLORS = { 0xFFFFD54F, 0xFFFF7043 };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path pointer = new Path();
	private RectF oval = new RectF();
	private Handler handler;
	private int stopPlace;
	/**
	 * Rotation in degrees, clockwise; it keeps growing across spins and is never reduced modulo
	 * 360.
	 */
	private float angle;
	private ValueAnimator animator;

	public Circleview(Context context, int screenWidth) {
		super(context);
		paint.setTextSize(screenWidth / 28f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setStopPlace(int place) {
		stopPlace = place;
	}

	/**
	 * @param stop false开始转动
	 */
	public void setStopRoter(boolean stop) {
		if (animator != null) {
			// Cancelling an old spin sets its listener's flag, so that spin reports nothing.
			animator.cancel();
		}
		if (stop) {
			return;
		}
		float sweep = 360f / PRIZES.length;
		// 扇区中心转到顶部指针处,多转5圈
		float end = angle - angle % 360 + 360 * 5 + 360 - (stopPlace * sweep + sweep / 2);
		animator = ValueAnimator.ofFloat(angle, end);
		animator.setDuration(4000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				angle = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Each spin has its own flag. The animator calls onAnimationEnd after
			// onAnimationCancel, and this flag stops a cancelled spin from reporting.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator a) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator a) {
				if (!canceled && handler != null) {
					handler.sendEmptyMessage(stopPlace);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;
		float sweep = 360f / PRIZES.length;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.save();
		canvas.rotate(angle, cx, cy);
		for (int i = 0; i < PRIZES.length; i++) {
			paint.setColor(COLORS[i % 2]);
			// drawArc counts from the +x axis, so -90 starts sector 0 at the top.
			canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
			canvas.save();
			canvas.rotate(i * sweep + sweep / 2, cx, cy);
			paint.setColor(Color.RED);
			canvas.drawText(PRIZES[i], cx, cy - r * 0.65f, paint);
			canvas.restore();
		}
		canvas.restore();
		// 指针
		paint.setColor(Color.RED);
		pointer.reset();
		pointer.moveTo(cx - r * 0.08f, cy - r - r * 0.05f);
		pointer.lineTo(cx + r * 0.08f, cy - r - r * 0.05f);
		pointer.lineTo(cx, cy - r * 0.8f);
		pointer.close();
		canvas.drawPath(pointer, paint);
	}
}
