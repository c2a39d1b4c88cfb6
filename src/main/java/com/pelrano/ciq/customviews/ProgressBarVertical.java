/*
 * A vertical bar that fills from the bottom up, in proportion to progress out of max, over a light
 * grey background.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直进度条：从底部向上填充。
 */
public class ProgressBarVertical extends View {
    private final Paint bgPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int max = 100;
    private int progress;

    public ProgressBarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0xFF, 0xA5, 0x00));
    }

    /**
     * Progress is clamped against max only when setProgress runs, so set max first.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        // A max of 0 or less would divide by zero, so only the background is drawn.
        if (max > 0) {
            // Example: height 200 with progress 30 out of 100 gives top = 200 - 60 = 140, so the
            // bottom 60 px are filled.
            float top = getHeight() - getHeight() * (float) progress / max;
            canvas.drawRect(0, top, getWidth(), getHeight(), progressPaint);
        }
    }
}
