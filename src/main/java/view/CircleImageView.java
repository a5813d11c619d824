/*
 * Draws the image clipped to the largest circle centred in the view, then an optional ring of
 * border_width in border_color (black by default) just inside that circle.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.ximidemo.R;

/**
 * 圆形头像,可带边框(border_width, border_color)
 */
public class CircleImageView extends ImageView {
	private Path path = new Path();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side: a 100 by 80 view gives centre (50, 40) and radius
		// 40.
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so insetting by half the width keeps the ring
			// inside the clip circle: width 4 draws at radius 38 and covers 36 to 40.
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
		}
	}
}
