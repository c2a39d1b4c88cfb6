/*
 * Draws a green stroked arc that starts at the top of the view and sweeps clockwise in proportion
 * to a 0–100 progress value. setProgress stores the value and invalidates, and onDraw turns it
 * into the sweep angle.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelrano.ciq.utils.ColorUtils;
import com.pelrano.ciq.utils.LogUtil;

/**
 * 自定义圆形进度条控件
 */

public class CircleProgressBar extends View {
    public int progress;
    public Paint paint;
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(ColorUtils.getColorWithString("#01c65a"));
        progress = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The radius is inset by the 10px stroke width so the stroke stays inside the view; a
        // 200x100 view gives radius 40 centred at (100, 50).
        int radius = Math.min(viewWidth, viewHeight) / 2 - 10;
        int cX = viewWidth / 2;
        int cY = viewHeight / 2;

        RectF oval = new RectF(cX - radius, cY - radius, cX + radius, cY + radius);
        float sa = -90f;
        // The arithmetic is integer before the float conversion: progress 25 gives 9000/100 = 90
        // degrees, and progress 33 gives 118.
        float sw = 360 * progress / 100;
        boolean useCenter = false;
        canvas.drawArc(oval, sa, sw, useCenter, paint);
    }

    /**
     * 设置进度
     *
     * @param p 进度(0~100)
     */
    public void setProgress(int p) {
        LogUtil.d("setProgress: " + p);
        progress = p;
        invalidate();
    }

}
