/*
 * When paging is disabled, both touch methods return false without calling ViewPager, so the pager
 * neither intercepts nor handles drags and the touches go to its children or parents instead. Page
 * changes made in code are unaffected.
 */
package com.pelrano.ciq.customviews.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose finger swiping can be turned off; setCurrentItem still works.
 */
public class ScrollControlViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // && short-circuits, so the superclass never sees these events while paging is off.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
