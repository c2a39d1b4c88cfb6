/*
 * A three-star rating view. Each star fills an equal horizontal cell, and the first star values
 * are drawn lit. When clickable, releasing a touch sets the rating from the cell under the finger,
 * going through setStar's 0..3 clamp.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 三星评分：点亮 star 颗星；可点击时按触点设置星数。
 */
public class MyRatingBarView extends View {
    private static final int STAR_COUNT = 3;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int star;
    private boolean mClickable = true;

    public MyRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        offPaint.setColor(Color.LTGRAY);
    }

    public void setStar(int star) {
        // The value is clamped to 0..3, so any input is safe to draw with.
        this.star = Math.max(0, Math.min(star, STAR_COUNT));
        invalidate();
    }

    public int getStar() {
        return star;
    }

    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, or before layout when the width is 0 (which would divide by zero
        // below), the touch goes to the default View handling.
        if (!mClickable || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps x to a cell and counts it as lit. Example: width 300 and x = 150 gives 150 * 3
            // / 300 = 1, so 2 stars. A release past the right edge is capped at 3 by setStar.
            setStar((int) (event.getX() * STAR_COUNT / getWidth()) + 1);
        }
        // Returning true on every action is needed to receive the final ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // Each star fits the smaller of its cell width and the view height.
        float r = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            starPath.reset();
            // Ten points 36 degrees apart, alternating between the outer radius and 40% of it,
            // starting straight up, trace a five-pointed star.
            for (int p = 0; p < 10; p++) {
                double a = Math.PI / 5 * p - Math.PI / 2;
                float rr = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (rr * Math.cos(a));
                float y = cy + (float) (rr * Math.sin(a));
                if (p == 0) starPath.moveTo(x, y); else starPath.lineTo(x, y);
            }
            starPath.close();
            canvas.drawPath(starPath, i < star ? onPaint : offPaint);
        }
    }
}
