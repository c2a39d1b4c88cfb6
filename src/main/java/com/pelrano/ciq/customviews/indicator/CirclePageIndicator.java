/*
 * Registers itself as a page-change listener on one ViewPager and keeps currentPage in step
 * through onPageSelected and setCurrentItem. It draws one circle per adapter page, filled for
 * currentPage and outlined for the others. All three page callbacks are passed on to the optional
 * listener set through setOnPageChangeListener. setViewPager must be called before setCurrentItem,
 * which uses the pager directly.
 */
package com.pelrano.ciq.customviews.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点指示器：每页一个圆点，当前页实心。
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Optional listener that receives each page callback this indicator forwards.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.GRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The same pager again is skipped, so this listener is not added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaching from the old pager stops it from updating this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int count() {
        // Page count is read from the adapter on each draw; no pager or no adapter counts as zero
        // pages.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        // The radius fits both the height (less 2 px so the 2 px stroke is not clipped) and the
        // width (four radii per dot); for example, 300x20 with 5 pages gives min(8, 15) = 8.
        float radius = Math.min(getHeight() / 2f - 2, getWidth() / (count * 4f));
        // Dot centres are two diameters apart.
        float gap = radius * 4;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + gap * i, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tracks swipes made directly on the pager, not only calls through setCurrentItem.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
