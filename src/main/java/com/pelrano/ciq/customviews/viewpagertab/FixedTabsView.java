/*
 * Shows one tab per ViewPager page in a horizontal row of equal shares, taking each tab view from
 * TabsAdapter.getView. The tabs are rebuilt whenever the adapter or the pager is set, and appear
 * only once both exist and the pager has an adapter. Clicking a tab moves the pager, and page
 * selection then marks the matching tab as selected.
 */
package com.pelrano.ciq.customviews.viewpagertab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 等宽排开的页签栏：每页一个页签（由 TabsAdapter 提供），点页签翻页，当前页的页签处于选中状态。
 */
public class FixedTabsView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private TabsAdapter adapter;
    private ViewPager viewPager;

    public FixedTabsView(Context context) {
        this(context, null);
    }

    public FixedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabsAdapter adapter) {
        this.adapter = adapter;
        initTabs();
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener moves from the old pager to the new one, so only one pager drives the
        // selection.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        initTabs();
    }

    private void initTabs() {
        removeAllViews();
        // Views are removed first, so stale tabs disappear even when the rebuild cannot happen
        // yet.
        if (adapter == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The page count is read only during a rebuild, so a later change in the pager adapter's
        // count needs another setAdapter or setViewPager call.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int index = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the tab at the given position is selected; a position outside the row leaves
            // every tab unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
