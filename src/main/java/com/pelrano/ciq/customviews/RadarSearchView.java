/*
 * A radar animation of three concentric rings with a sweep line. setSearching starts or stops a
 * self-reposting runnable that moves the angle forward and redraws. The line is drawn only while
 * searching, and the loop is also cancelled when the view leaves its window.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 雷达搜索动画：同心圆上一条扫描线，搜索中时不断旋转。
 */
public class RadarSearchView extends FrameLayout {
    /**
     * 3 degrees every 16 ms is 120 frames per turn, about 1.9 seconds per turn.
     */
    private static final int STEP_DEGREES = 3;
    private static final int FRAME_DELAY = 16;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private int degrees;

    /**
     * The runnable posts itself again only while searching is true, so clearing the flag ends the
     * loop after the current frame.
     */
    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            degrees = (degrees + STEP_DEGREES) % 360;
            invalidate();
            if (searching) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public RadarSearchView(Context context) {
        this(context, null);
    }

    public RadarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.argb(120, 255, 255, 255));
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        // Removing any pending run first means that calling setSearching(true) twice cannot start
        // two loops and double the speed.
        removeCallbacks(sweep);
        if (searching) {
            post(sweep);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending frame so nothing keeps running for a view that is no longer
        // attached.
        removeCallbacks(sweep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Rings are drawn at one third, two thirds and the full radius.
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, circlePaint);
        }
        if (searching) {
            double rad = Math.toRadians(degrees);
            // Angle 0 points right, and because screen y grows downward, increasing degrees turns
            // the line clockwise.
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), linePaint);
        }
    }
}
