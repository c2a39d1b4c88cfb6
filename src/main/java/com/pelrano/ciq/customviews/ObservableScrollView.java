/*
 * A ScrollView that passes each scroll change to a listener. It also reports overscroll-style
 * pulls made at the top. While scrollY is 0, the first move records a start y, and later moves
 * report the distance from it. On release a pull that was being tracked is reported as finished.
 * Touches are always handed on to the normal ScrollView handling.
 */
package com.pelrano.ciq.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听的 ScrollView：报告滚动位置；在顶部继续下拉时报告下拉距离，松手时报告结束。
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    /**
     * The y where a pull at the top began; -1 means no pull is being tracked.
     */
    private float pushStartY = -1;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollViewListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The pull starts from the first move seen while the view is at the top, not
                    // from where the finger went down.
                    if (getScrollY() == 0) {
                        if (pushStartY < 0) {
                            pushStartY = ev.getY();
                        }
                        // The distance is positive when pulling down and negative when the finger
                        // moves back up past the start.
                        scrollViewListener.onPushDistanceChange(ev.getY() - pushStartY);
                    } else {
                        // Once the content scrolls away from the top, the pull is dropped, so a
                        // later return to the top starts a fresh one.
                        pushStartY = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // onFinishPush fires only for a pull that was tracked, so plain scrolls end
                    // silently.
                    if (pushStartY >= 0) {
                        scrollViewListener.onFinishPush();
                    }
                    pushStartY = -1;
                    break;
                default:
                    break;
            }
        }
        // Scrolling itself still works normally whatever the listener does.
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onPushDistanceChange(float pushDistance);

        void onFinishPush();

        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
