/*
 * Clips the ImageView's normal drawing to a circle centred in the padded area, with a radius of
 * half the shorter inner side; an inner area of 100x60 gives radius 30. The canvas is saved before
 * the clip and restored after super.onDraw, so the clip does not reach later drawing.
 */
package com.app.nordavex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to the largest circle that fits inside its padding.
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// When padding leaves no room, the method returns before super.onDraw, so nothing is drawn
		// at all.
		if (w <= 0 || h <= 0) {
			return;
		}
		clip.reset();
		clip.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
