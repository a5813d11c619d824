/*
 * Scrolls its single line leftward by shifting the scroll x 3 px every 20 ms through the view's
 * message queue. startScroll begins or restarts the scroll, and detaching stops it.
 */
package view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动字幕:文字从右向左移过,每滚完一遍向handler发送what==0,由页面换下一条
 */
public class MarqueeTextView extends TextView implements Runnable {
	private Handler handler;
	private int x;
	private boolean running;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setHorizontallyScrolling(true);
	}

	public void sethandle(Handler handler) {
		this.handler = handler;
	}

	public void startScroll() {
		running = true;
		// MIN_VALUE marks the first run, which places the text just past the right edge at scroll
		// x -width.
		x = Integer.MIN_VALUE;
		removeCallbacks(this);
		post(this);
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		x = x == Integer.MIN_VALUE ? -getWidth() : x + 3;
		// Once x passes the full text width, the text restarts from the right edge.
		if (x > getPaint().measureText(getText().toString())) {
			x = -getWidth();
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
		scrollTo(x, 0);
		postDelayed(this, 20);
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}
