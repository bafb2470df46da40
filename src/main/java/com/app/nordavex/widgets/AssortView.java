/*
 * Draws the 27 entries of ASSORT top to bottom in equal slots of the view's height, and maps
 * touches to entries with the same slot arithmetic. The field selected links touch and drawing.
 * onTouchEvent sets it to the slot under the finger and redraws, and onDraw highlights that entry
 * and shades the bar. Lifting or cancelling the touch resets it to -1. onMeasure asks for 30 dp of
 * width and 16 dp per entry.
 */
package com.app.nordavex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar: "热门" then A..Z, one equal slot each. A finger going down or moving reports
 * the entry under it (each time the entry changes); lifting it reports onTouchAssortUP.
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener listener;
	/**
	 * -1 means no finger is down; otherwise it is the ASSORT index of the highlighted entry.
	 */
	private int selected = -1;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Example: at density 2.0 this asks for 60 px wide and 16 * 2 * 27 = 864 px tall, and
		// resolveSize limits both to what the parent allows.
		setMeasuredDimension(resolveSize((int) (30 * d), widthMeasureSpec),
				resolveSize((int) (16 * d * ASSORT.length), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (selected != -1) {
			canvas.drawColor(0x33000000);
		}
		float slot = (float) getHeight() / ASSORT.length;
		float w = getWidth();
		for (int i = 0; i < ASSORT.length; i++) {
			// Text is at most 70% of a slot tall. The two-character 热门 is also held to width /
			// 2.4, and single letters to 60% of the width, so each fits across the bar.
			paint.setTextSize(Math.min(slot * 0.7f, ASSORT[i].length() > 1 ? w / 2.4f : w * 0.6f));
			paint.setColor(i == selected ? 0xFF2E7D32 : 0xFF555555);
			paint.setFakeBoldText(i == selected);
			// Subtracting half of ascent plus descent centres the glyphs vertically on the middle
			// of the slot.
			canvas.drawText(ASSORT[i], w / 2, slot * i + slot / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Example: a 540 px height gives 20 px slots, so y = 65 maps to 65 / 540 * 27 = 3.25,
			// index 3, "C". The height check avoids dividing by zero.
			int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * ASSORT.length) : 0;
			// Clamping covers a finger dragged above or below the bar and keeps the index within
			// 0..26.
			index = Math.max(0, Math.min(ASSORT.length - 1, index));
			// During a move the listener fires only when the slot changes; a new press always
			// fires, even on the same entry.
			if (index != selected || action == MotionEvent.ACTION_DOWN) {
				selected = index;
				invalidate();
				if (listener != null) {
					listener.onTouchAssortListener(ASSORT[index]);
				}
			}
			// Returning true for ACTION_DOWN keeps the following move and up events coming to this
			// view.
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			selected = -1;
			invalidate();
			if (listener != null) {
				listener.onTouchAssortUP();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
