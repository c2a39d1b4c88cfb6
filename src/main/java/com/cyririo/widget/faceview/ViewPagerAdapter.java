/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Each page's view is also the key object
 * the pager tracks.
 */
package com.cyririo.widget.faceview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added to the pager and returned as its key; isViewFromObject then matches by
        // identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the same instance be added again when the page comes back,
        // because a view can have only one parent.
        container.removeView((View) object);
    }
}
