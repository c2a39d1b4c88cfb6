package com.pelrano.ciq.customviews.indicator;

/**
 * Adapter that gives an icon resource for each page index.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    public int getCount();
}
