/*
 * Draws the same borders and child dividers as ConfigItemLayout, but the paint is fixed to the
 * line colour resource at 1px width. It reuses the ConfigItemLayout styleable only for the left
 * and right divider insets, so divider colour and width attributes set on this view have no
 * effect. init must run before the first draw, since draw relies on mPaint.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;

/**
 * 带灰色分割线的配置项布局
 */

public class GrayConfigItemLayout extends LinearLayout {

    public Paint mPaint;
    public int leftPadding = 0;
    public int rightPadding = 0;

    public GrayConfigItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typed = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigItemLayout);
        init(typed);
    }

    public GrayConfigItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typed = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigItemLayout, defStyle, 0);
        init(typed);
    }

    public GrayConfigItemLayout(Context context) {
        this(context, null);
    }

    public final void init(TypedArray typed) {
        // Both insets default to the same dimension resource.
        int defLeftPadding = getResources().getDimensionPixelOffset(R.dimen.config_item_layout_line_padding);
        int defRightPadding = getResources().getDimensionPixelOffset(R.dimen.config_item_layout_line_padding);
        // 样式属性下标：2 左边距，3 右边距
        leftPadding = typed.getDimensionPixelSize(R.styleable.ConfigItemLayout_config_padding_left, defLeftPadding);
        rightPadding = typed.getDimensionPixelSize(R.styleable.ConfigItemLayout_config_padding_right, defRightPadding);
        typed.recycle();

        // Clears the will-not-draw flag so draw() still runs when the layout has no background.
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.line));
        mPaint.setStrokeWidth(1.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        //画上下分割线
        canvas.drawLine(0, 1, getMeasuredWidth(), 1, mPaint);
        // The bottom border sits at the measured height minus one, the last pixel row.
        canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, mPaint);

        //画子view之间的分割线
        if (getOrientation() == VERTICAL) {
            final int count = getChildCount();
            int left = leftPadding;
            // The right end is measured from the right edge: a width of 300 with rightPadding 16
            // ends the line at x=284.
            int right = getMeasuredWidth() - rightPadding;

            int top = 0;
            // The loop stops before the last child; with children 40, 60 and 40 high, dividers
            // land at y=40 and y=100.
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    break;
                }

                top += getChildAt(i).getMeasuredHeight();
                canvas.drawLine(left, top, right, top, mPaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
