/*
 * Builds a horizontally scrolling row of text tabs, one per adapter page and titled with
 * getPageTitle, and keeps it in step with a ViewPager. A tab click or setCurrentItem moves the
 * pager and highlights the tab, and the pager's onPageSelected highlights it too. Each highlight
 * scrolls the selected tab toward the centre. notifyDataSetChanged rebuilds every tab and has to
 * be called again when the adapter's pages change; setViewPager calls it. Page callbacks are
 * passed on to the optional listener.
 */
package com.pelrano.ciq.customviews.indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.helper.SkinHelper;

/**
 * ViewPager 的标题标签栏：每页一个标签（页标题），点标签翻到那一页，当前页的标签高亮；
 * 皮肤色模式下高亮色取当前皮肤色。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Holds the tabs; child i is the tab for page i.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * When true, the selected tab uses SkinHelper.getSkinColor, otherwise black; the flag is read
     * at each highlight, so a change shows on the next selection.
     */
    private boolean skinColorMode;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSkinColorMode(boolean skinColorMode) {
        this.skinColorMode = skinColorMode;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Avoids adding this listener twice to the same pager.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // Requires setViewPager first, because viewPager is read here without a null check.
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy of the loop index for use inside the click listener.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 0, 30, 0);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Restores the highlight for the pager's current page after the rebuild.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // When the page actually changes, the pager also calls onPageSelected, so selectTab can
        // run twice with the same result.
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int item) {
        int selectedColor = skinColorMode ? SkinHelper.getSkinColor(getContext()) : Color.BLACK;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? selectedColor : Color.GRAY);
        }
        // Skips scrolling for an item beyond the tab count, for example while the adapter has no
        // pages yet.
        if (item < tabLayout.getChildCount()) {
            final View tab = tabLayout.getChildAt(item);
            // Posted so the tab's position and widths are read after layout, including right after
            // notifyDataSetChanged builds new tabs.
            post(new Runnable() {
                @Override
                public void run() {
                    // Aligns the tab's centre with the bar's centre: a 100 px tab at left 500 in a
                    // 300 px bar gives 500 - 100 = 400, so the visible range 400..700 is centred
                    // on 550.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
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
