/*
 * A FrameLayout with only the two standard constructors, adding no behaviour of its own, so it
 * lays out children exactly as FrameLayout does.
 */
package com.pelrano.ciq.customviews.SlidingLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 页面的滑动容器（当前代码只持有它的引用）。
 */
public class SlidingLayout extends FrameLayout {

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
