/*
 * Draws count dots across the view's horizontal centre, each as tall as the view, painting the dot
 * at currentItem opaque white and the rest translucent white; setCount resets the current dot to
 * the first.
 */
package com.pelrano.ciq.customviews.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per banner page; the current page's dot is filled white.
 */
public class BannerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentItem;

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        currentItem = 0;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 2f;
        // Centre spacing is twice the diameter, which leaves one diameter of space between dots.
        float gap = radius * 4;
        // Centres the row: width 200, radius 5 and 3 dots give gap 20 and a first centre at (200 -
        // 40) / 2 = 80, so the dots sit at 80, 100 and 120.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // An alpha of 120 out of 255 makes the other dots roughly half transparent.
            paint.setColor(i == currentItem ? Color.WHITE : Color.argb(120, 255, 255, 255));
            canvas.drawCircle(startX + gap * i, radius, radius, paint);
        }
    }
}
