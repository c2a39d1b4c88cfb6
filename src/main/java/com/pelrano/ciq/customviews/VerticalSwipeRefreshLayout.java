/*
 * Tracks each gesture from its down point. Once the finger has moved horizontally beyond the touch
 * slop and further than it moved vertically, the layout stops intercepting for the rest of that
 * gesture, so children receive the horizontal drag. Otherwise SwipeRefreshLayout decides
 * interception as usual.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 只响应竖直下拉的刷新布局：横向滑动交给里面的横向列表，不触发刷新。
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * System minimum movement in pixels before a touch counts as a drag.
     */
    private final int touchSlop;
    private float startX, startY;
    /**
     * Decided at most once per gesture and reset on each ACTION_DOWN.
     */
    private boolean horizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    // Once the gesture is judged horizontal it stays so until the next down event,
                    // even if the finger later moves vertically.
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // For example, with a slop of 16, dx 30 and dy 10 counts as horizontal, while dx
                // 30 with dy 40 is left to the refresh logic.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
