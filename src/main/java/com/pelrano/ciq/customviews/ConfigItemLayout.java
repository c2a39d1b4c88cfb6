/*
 * A LinearLayout that paints one-line borders along its top and bottom edges and, when vertical, a
 * divider under every child but the last. Divider colour, stroke width and the horizontal inset of
 * the inner dividers come from the ConfigItemLayout styleable attributes, read once at
 * construction in initData. initData must run before the first draw because draw relies on mPaint.
 */
package com.pelrano.ciq.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pelrano.ciq.R;

/**
 * 带分割线的配置项布局
 */

public class ConfigItemLayout extends LinearLayout {

    /** 分割线宽度 */
    public static final int DEFAULT_DIVIDER_HEIGHT = 1;
    public Paint mPaint;

    /**
     * This inset applies only to the dividers between children, not to the top and bottom borders.
     */
    public int leftPadding = 0;
    public int rightPadding = 0;

    public ConfigItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typed = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigItemLayout);
        initData(context, typed);
    }

    @TargetApi(11)
    public ConfigItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typed = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigItemLayout, defStyle, 0);
        initData(context, typed);
    }

    /**
     * Passes null attributes, so every value falls back to the defaults in initData.
     */
    public ConfigItemLayout(Context context) {
        this(context, null);
    }

    public final void initData(Context context, TypedArray typed) {
        int defLeftPadding = getResources().getDimensionPixelOffset(R.dimen.config_item_layout_line_padding);
        int defRightPadding = getResources().getDimensionPixelOffset(R.dimen.config_item_layout_line_padding);
        // 样式属性下标：0 分割线颜色，1 分割线宽度，2 左边距，3 右边距
        leftPadding = typed.getDimensionPixelSize(R.styleable.ConfigItemLayout_config_padding_left, defLeftPadding);
        rightPadding = typed.getDimensionPixelSize(R.styleable.ConfigItemLayout_config_padding_right, defRightPadding);

        int color = typed.getColor(R.styleable.ConfigItemLayout_config_divider_color,
                ContextCompat.getColor(context, R.color.colorCommonDivider));
        // The default is 1 raw pixel, not 1dp.
        int strokeWidth = typed.getDimensionPixelSize(R.styleable.ConfigItemLayout_config_divider_width,
                DEFAULT_DIVIDER_HEIGHT);
        // The array is recycled only after every attribute has been read and must not be used
        // afterwards.
        typed.recycle();

        // Without this, the framework may skip draw() for a layout with no background, and no
        // divider would appear.
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Lines are drawn after super.draw so they sit on top of the children.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        //画上下分割线
        canvas.drawLine(0, 1, getMeasuredWidth(), 1, mPaint);
        // Both borders span the full width and ignore the inner-divider insets; the bottom one
        // sits on the last pixel row.
        canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, mPaint);

        //画子view之间的分割线
        if (getOrientation() == VERTICAL) {
            final int count = getChildCount();
            int left = leftPadding;
            int right = getMeasuredWidth() - rightPadding;

            int top = 0;
            // The loop breaks before the last child, so n children give n-1 dividers and zero or
            // one child gives none; child heights of 48, 48 and 48 put lines at y=48 and y=96.
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    break;
                }

                top += getChildAt(i).getMeasuredHeight();
                canvas.drawLine(left, top, right, top, mPaint);
            }
        }
    }

    /**
     * This override only delegates to LinearLayout.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
