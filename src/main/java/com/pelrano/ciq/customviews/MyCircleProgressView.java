/*
 * Draws a white ring with a line of text centred inside it. The sizes come from the view's current
 * bounds on each draw, so the ring and text scale with the view.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时：圆环中间显示一段文字（剩余秒数）。
 */
public class MyCircleProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public MyCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null becomes an empty string so drawText always gets a value.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is reduced by the stroke width so the stroke stays inside the view; a 100x100
        // view gives radius 44.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The text height follows the ring's radius, so larger views get larger digits.
        textPaint.setTextSize(radius);
        // Shifts the baseline by half of ascent plus descent, which centres the text vertically on
        // the ring's centre.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
