/*
 * Font-size slider with evenly spaced ticks. The builder-style setters only store values, and
 * applay pushes the colours into the paints and triggers a re-layout. While a finger is down the
 * thumb follows it freely through thumbX. On release the nearest tick index is computed, the thumb
 * snaps (optionally animated) and the listener hears about a changed index. When thumbX is -1, the
 * thumb is drawn at the tick for thumbIndex.
 */
package com.pelrano.ciq.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字号滑杆：等分刻度，拖动滑块松手后吸附到最近的刻度并报告刻度序号。
 * 每个刻度上方画一个 "A"，字号随刻度递增。
 */
public class FontSliderBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickCount = 5;
    private float tickHeight = 20;
    private int barColor;
    private int textColor;
    private float textPadding = 30;
    private float textSize = 30;
    private float thumbRadius = 18;
    private int thumbColorNormal;
    private int thumbColorPressed;
    private boolean animation;
    /**
     * The committed tick index, always kept within 0..tickCount-1.
     */
    private int thumbIndex;
    /**
     * A free thumb position in pixels while dragging or animating; -1 means draw at the tick for
     * thumbIndex.
     */
    private float thumbX = -1;
    private boolean pressed;
    private OnSliderBarChangeListener listener;

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStrokeWidth(3);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * At least two ticks are kept because tickX and the size formula divide by tickCount - 1.
     */
    public FontSliderBar setTickCount(int tickCount) { this.tickCount = Math.max(2, tickCount); return this; }
    public FontSliderBar setTickHeight(float tickHeight) { this.tickHeight = tickHeight; return this; }
    public FontSliderBar setBarColor(int barColor) { this.barColor = barColor; return this; }
    public FontSliderBar setTextColor(int textColor) { this.textColor = textColor; return this; }
    public FontSliderBar setTextPadding(float textPadding) { this.textPadding = textPadding; return this; }
    public FontSliderBar setTextSize(float textSize) { this.textSize = textSize; return this; }
    public FontSliderBar setThumbRadius(float thumbRadius) { this.thumbRadius = thumbRadius; return this; }
    public FontSliderBar setThumbColorNormal(int color) { this.thumbColorNormal = color; return this; }
    public FontSliderBar setThumbColorPressed(int color) { this.thumbColorPressed = color; return this; }
    public FontSliderBar withAnimation(boolean animation) { this.animation = animation; return this; }

    public FontSliderBar setThumbIndex(int thumbIndex) {
        // The index is clamped against the current tickCount, so setTickCount has to be called
        // first. Resetting thumbX drops any drag position.
        this.thumbIndex = Math.max(0, Math.min(thumbIndex, tickCount - 1));
        thumbX = -1;
        return this;
    }

    public int getThumbIndex() {
        return thumbIndex;
    }

    /**
     * Bar and text colours reach the paints only here; thumb colours are read directly in onDraw.
     */
    public void applay() {
        barPaint.setColor(barColor);
        textPaint.setColor(textColor);
        requestLayout();
        invalidate();
    }

    public void setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The bar is inset by the thumb radius on both ends, so a thumb centred on an end tick still
     * fits inside the padding.
     */
    private float barLeft() { return getPaddingLeft() + thumbRadius; }
    private float barRight() { return getWidth() - getPaddingRight() - thumbRadius; }
    /**
     * Example: width 500, no padding, radius 18 gives barLeft 18 and barRight 482. With 5 ticks
     * the spacing is 116, so tick 2 sits at 250.
     */
    private float tickX(int i) { return barLeft() + (barRight() - barLeft()) * i / (tickCount - 1); }
    /**
     * The bar is lifted from the bottom by the larger of the thumb radius and half the tick
     * height, so neither is clipped.
     */
    private float barY() { return getHeight() - getPaddingBottom() - Math.max(thumbRadius, tickHeight / 2); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height stacks the text (1.2 times its size, to leave room for the glyphs), the gap, and
        // the taller of the thumb or tick, plus padding.
        int h = (int) (getPaddingTop() + textSize * 1.2f + textPadding + Math.max(thumbRadius * 2, tickHeight) + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, y - tickHeight / 2, x, y + tickHeight / 2, barPaint);
            // Glyph sizes grow linearly from 0.8x to 1.2x textSize; with textSize 30 and 5 ticks
            // they are 24, 27, 30, 33 and 36.
            textPaint.setTextSize(textSize * (0.8f + 0.4f * i / (tickCount - 1)));
            canvas.drawText("A", x, y - tickHeight / 2 - textPadding, textPaint);
        }
        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        // Draws at the free thumb position if there is one, otherwise at the committed tick.
        canvas.drawCircle(thumbX < 0 ? tickX(thumbIndex) : thumbX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch x is clamped to the bar, so the thumb never leaves it and the index below
        // stays in range.
        float x = Math.max(barLeft(), Math.min(event.getX(), barRight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                thumbX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                float step = (barRight() - barLeft()) / (tickCount - 1);
                // The nearest tick is found by rounding. Example: x = 300 in the layout above
                // gives (300 - 18) / 116 = 2.43, which rounds to index 2. A zero-width bar gives
                // step 0, so the old index is kept rather than dividing by zero.
                int index = step > 0 ? Math.round((x - barLeft()) / step) : thumbIndex;
                // The thumb starts its snap from the release point before thumbIndex is updated;
                // the animation targets the new tick directly.
                moveThumbTo(x, index);
                // The listener is told only when the index actually changes; releasing on the same
                // tick stays silent.
                if (index != thumbIndex) {
                    thumbIndex = index;
                    if (listener != null) {
                        listener.onIndexChanged(this, index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Without animation, clearing thumbX makes the next draw use the tick position at once. With
     * animation, a 150 ms animator moves thumbX from the release point to the tick.
     */
    private void moveThumbTo(float fromX, int index) {
        if (!animation) {
            thumbX = -1;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(fromX, tickX(index));
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                thumbX = (Float) a.getAnimatedValue();
                // On the last frame thumbX goes back to -1, so drawing falls back to the committed
                // tick and float rounding cannot leave the thumb slightly off.
                if (a.getAnimatedFraction() >= 1f) {
                    thumbX = -1;
                }
                invalidate();
            }
        });
        animator.start();
    }

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar view, int index);
    }
}
