/*
 * Page events MyBanner forwards from its ViewPager, with virtual positions.
 */
package com.pelrano.ciq.customviews.banner;

public interface OnBannerPageChangeListener {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
