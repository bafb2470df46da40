/*
 * Draws five five-pointed stars in equal square slots across the padded width and lets a touch set
 * how many are filled. setStar clamps the count to 0..5 and redraws, and onDraw paints star i gold
 * when i is below that count. onTouchEvent turns the touch x into a count through slot() and
 * passes it to setStar, so touches are clamped the same way. onMeasure asks for five 20dp squares
 * plus padding.
 */
package com.app.nordavex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of 5 stars: the first getStarCount() are gold, the rest grey. Tapping or dragging sets the
 * count while the view is clickable (the default); setClickable(false) makes it display-only.
 */
public class RatingBarView extends View {

	private static final int MAX = 5;
	private static final int GOLD = 0xFFFFB300;
	private static final int GREY = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int starCount = 0;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		setClickable(true);
	}

	public void setStar(int count) {
		// Out-of-range counts are pinned, so setStar(7) stores 5 and setStar(-2) stores 0.
		starCount = Math.max(0, Math.min(MAX, count));
		invalidate();
	}

	public int getStarCount() {
		return starCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is one star's side in pixels. At density 2.0 it is 40, so the view asks for 200
		// wide plus padding and 40 high plus padding, and resolveSize lets an exact parent spec
		// win.
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		int w = resolveSize(size * MAX + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	/** Width of one star's slot: stars are squares as high as the view, from the left. */
	private float slot() {
		// Taking the smaller value keeps each star square. With a 300x40 inner area the slot is
		// 40, so the stars fill only the left 200 pixels.
		return Math.min((float) (getWidth() - getPaddingLeft() - getPaddingRight()) / MAX,
				getHeight() - getPaddingTop() - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = slot();
		// A radius of 0.48 of the slot leaves a small gap between neighbouring stars.
		float r = cell * 0.48f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < MAX; i++) {
			float cx = getPaddingLeft() + cell * i + cell / 2;
			// The one Path is reused for every star, so it must be emptied before each outline.
			star.reset();
			for (int k = 0; k < 10; k++) {
				// The ten vertices sit 36 degrees apart, starting at -90 degrees, so the first
				// point is straight up. Even k uses the outer radius and odd k uses 0.45 of it.
				double a = Math.PI / 5 * k - Math.PI / 2;
				float rr = k % 2 == 0 ? r : r * 0.45f;
				float x = cx + (float) (rr * Math.cos(a));
				float y = cy + (float) (rr * Math.sin(a));
				if (k == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			paint.setColor(i < starCount ? GOLD : GREY);
			canvas.drawPath(star, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a display-only or disabled bar pass the touch on to its parents
		// without changing the count.
		if (!isClickable() || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float cell = slot();
			if (cell > 0) {
				// With no padding and a 40-pixel cell, x=95 gives 2.375, which truncates to 2,
				// plus 1 makes 3 stars. The cast truncates toward zero, so a point just left of
				// the first star still gives 1. Points far left or right are clamped by setStar.
				setStar((int) ((event.getX() - getPaddingLeft()) / cell) + 1);
			}
			// performClick runs only on UP, so click listeners fire once per gesture rather than
			// on every move.
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				performClick();
			}
			return true;
		default:
			// Other actions, such as CANCEL, are consumed without changing the count.
			return true;
		}
	}
}
