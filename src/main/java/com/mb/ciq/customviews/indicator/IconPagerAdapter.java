package com.mb.ciq.customviews.indicator;

/**
 * Supplies an icon resource for each page index.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	int getCount();
}
