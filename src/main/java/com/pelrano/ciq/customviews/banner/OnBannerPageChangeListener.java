package com.pelrano.ciq.customviews.banner;

/**
 * Gets the pager's events with raw page numbers, not list positions.
 */
public interface OnBannerPageChangeListener {

	void onPageScrolled(int i, float v, int i1);

	void onPageSelected(int i);

	void onPageScrollStateChanged(int i);
}
