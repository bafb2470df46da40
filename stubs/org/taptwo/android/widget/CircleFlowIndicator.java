// Stand-in for the ViewFlow library's CircleFlowIndicator: one dot per banner item, the current one
// filled orange, the others grey rings; ViewFlow tells it the position and count.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius, gap;
    private int count, current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        radius = 4 * d;
        gap = 6 * d;
        // Colours and dot sizes are fixed here and attrs are passed only to View, unlike
        // ViewFlow's indicator, which reads its active and inactive colours and its radius from
        // XML attributes.
        fill.setColor(0xFFFF8800);
        stroke.setColor(Color.LTGRAY);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(d);
    }

    /** Current item (0..count-1) out of count items. */
    public void setPosition(int current, int count) {
        boolean resize = count != this.count;
        this.current = current;
        this.count = count;
        if (resize) requestLayout();
        invalidate();
    }

    private int dotsWidth() {
        return count <= 0 ? 0 : (int) Math.ceil(count * 2 * radius + (count - 1) * gap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = dotsWidth() + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(2 * radius + stroke.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++, x += 2 * radius + gap) {
            canvas.drawCircle(x, y, i == current ? radius : radius - stroke.getStrokeWidth() / 2, i == current ? fill : stroke);
        }
    }
}
