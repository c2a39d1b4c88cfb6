/*
 * Contract for a banner that can start and stop sliding and can hold page-change and item event
 * listeners.
 */
package com.pelrano.ciq.customviews.banner;

public interface BannerInterface<T> {

	void startSlide();

	void stopSlide();

	void setOnBannerPageChangeListener(OnBannerPageChangeListener onBannerPageChangeListener);

	OnBannerPageChangeListener getOnBannerPageChangeListener();

	void setOnBannerEventListener( OnBannerEventListener<T> listener);
}
