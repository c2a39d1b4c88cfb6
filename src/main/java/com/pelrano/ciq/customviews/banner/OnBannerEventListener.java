/*
 * Callbacks BannerAdapter uses to build or fill each page and to report clicks, given the virtual
 * pager position and item.
 */
package com.pelrano.ciq.customviews.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

public interface OnBannerEventListener<T> {
	void onBannerLoadImg(ImageView imageView, int position, T bannerBean);
	void onBannerClick(int position, T bannerBean);

	/**
	 * @return 如果返回null则使用默认的imageView， 否则使用返回的自定义view
	 */
	Object instantiateItem(ViewGroup container, int position, T bannerBean);
}
