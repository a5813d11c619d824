/*
 * Draws the view's contentDescription in black, centred over the image or background. Nothing
 * extra is drawn when there is neither an image nor a background, or when the text is empty.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只靠图片的按钮:有图片时,在图片上写出它的文字(contentDescription)
 */
public class WordImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null || word.length() == 0 || (getDrawable() == null && getBackground() == null)) {
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The text size is 12 sp or the width per character, whichever is smaller: 60 px over 4
		// characters caps it at 15 px.
		paint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, width / word.length()));
		// Ascent is negative, so this baseline centres the glyphs: height 40, ascent -11 and
		// descent 3 give 24.
		canvas.drawText(word.toString(), getPaddingLeft() + width / 2,
				getPaddingTop() + (height - paint.ascent() - paint.descent()) / 2, paint);
	}
}
