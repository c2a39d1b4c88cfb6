/*
 * Looping image banner built from an inflated layout with a ScrollControlViewPager and a
 * BannerIndicator, with BannerAdapter supplying the pages. setBannerBeen loads data, turns on
 * paging and auto slide only for two or more items, moves the pager to a page far from zero and
 * starts the timer. A java.util.Timer runs SlideTask every slideTime ms; the task switches to the
 * UI thread and moves forward one page. Touch down, detach and stopSlide stop the timer, and touch
 * release, attach and data load restart it. Page events go to the optional listener, and the
 * indicator follows position modulo count.
 */
package com.pelrano.ciq.customviews.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyBanner<T> extends FrameLayout implements BannerInterface<T>{
	public ScrollControlViewPager viewPager;
	public BannerIndicator indicator;
	public BannerAdapter<T> bannerAdapter;
	public boolean autoSlide;
	public Timer timer;
	/**
	 * Pager index used when auto slide wraps; setBannerBeen replaces it with item count times 300.
	 */
	public int startIndex = 1000;
	public final int DEFAULT_SLIDE_TIME = 3000;
	public int slideTime = DEFAULT_SLIDE_TIME;

	public boolean showIndicator = true;

	public OnBannerPageChangeListener onBannerPageChangeListener;
	public MyBanner(Context context) {
		this(context, null);
	}

	public MyBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// In the layout editor preview nothing is inflated, so viewPager, indicator and
		// bannerAdapter stay null.
		if(isInEditMode()) return;

		init();
	}

	/**
	 * Performs initialization
	 */
	public final void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, this, false);
		this.viewPager = (ScrollControlViewPager)view.findViewById(R.id.viewpager);
		this.indicator = (BannerIndicator) view.findViewById(R.id.indicator);

		// This creates bannerAdapter, which setOnBannerEventListener and setBannerBeen use without
		// a null check.
		initViewPager();
		initIndicator();

		addView(view);
	}

	/**
	 * 设置自动切换
	 */
	public void setAutoSlide(boolean autoSlide) {
		// Only stored; it takes effect at the next startSlide, and setBannerBeen overwrites it
		// from the item count.
		this.autoSlide = autoSlide;
	}

	/**
	 * 设置viewPager是否可以滑动
	 */
	public void setPagingEnabled(boolean scrollable) {
		if (viewPager != null) {
			viewPager.setPagingEnabled(scrollable);
		}
	}

	/**
	 * 设置是否显示小圆点指示器
	 */
	public void setShowIndicator(boolean showIndicator){
		// Read only inside setBannerBeen, so it must be set before the data is loaded.
		this.showIndicator = showIndicator;
	}

	public void setSlideTime(int slideTime) {
		// Milliseconds, used as both the first delay and the period at the next startSlide.
		this.slideTime = slideTime;
	}

	/**
	 * 开始轮播
	 */
	public void startSlide() {
		if (!autoSlide) {
			return;
		}
		// A running timer is cancelled first, so repeated starts from touch release, attach and
		// data load never leave two timers moving pages.
		if (timer != null) {
			stopSlide();
		}
		if (timer == null) {
			timer = new Timer();
		}
		// With the default 3000, the first page move comes after 3 s and then every 3 s.
		timer.schedule(new SlideTask(), slideTime, slideTime);
	}

	/**
	 * 停止轮播
	 */
	public void stopSlide() {
		if (!autoSlide && timer == null) {
			return;
		}
		if (timer != null) {
			// Timer.cancel drops pending tasks and a cancelled Timer cannot schedule again, so the
			// field is cleared and startSlide builds a fresh one.
			timer.cancel();
		}
		timer = null;
	}

	@Override
	public void setOnBannerEventListener(OnBannerEventListener<T> listener) {
		this.bannerAdapter.setOnBannerEventListener(listener);
	}

	/**
	 * DispatchEvent
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked before the children see the event, so the timer pauses while a finger is down
		// even if the pager takes the drag; the event is passed on unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopSlide();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			startSlide();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setOnBannerPageChangeListener(OnBannerPageChangeListener onBannerPageChangeListener) {
		this.onBannerPageChangeListener = onBannerPageChangeListener;
	}

	@Override
	public OnBannerPageChangeListener getOnBannerPageChangeListener() {
		return this.onBannerPageChangeListener;
	}

	public final void initViewPager() {
		bannerAdapter = new BannerAdapter<>(getContext());
		this.viewPager.setAdapter(bannerAdapter);
	}

	/**
	 * 设置数据
	 */
	public void setBannerBeen(List<T> bannerBeen) {
		// Zero or one item: swiping and auto slide are both off.
		if (bannerBeen.size() > 1) {
			setPagingEnabled(true);
			setAutoSlide(true);
		} else {
			setPagingEnabled(false);
			setAutoSlide(false);
		}
		bannerAdapter.setBannerBeen(bannerBeen);

		indicator.setCount(bannerBeen.size());
		// The indicator is shown only for two or more items and only if showIndicator was set
		// before this call.
		if (bannerBeen.size() >= 2 && showIndicator){
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
		// Starts far from zero on a multiple of the item count, so the pager can scroll back and
		// the first page is item 0: 3 items give 900, and 900 % 3 = 0.
		startIndex = bannerBeen.size() * 300;
		viewPager.setCurrentItem(startIndex);
		startSlide();
	}

	/**
	 * banner的用页码监听器
	 */
	public void initIndicator() {
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onBannerPageChangeListener != null) {
					onBannerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (onBannerPageChangeListener != null) {
					onBannerPageChangeListener.onPageSelected(position);
				}
				// Avoids a modulo by zero before data is loaded; for example, position 901 with 3
				// items selects dot 1.
				if (indicator.getCount()!=0) {
					indicator.setCurrentItem(position % indicator.getCount());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onBannerPageChangeListener != null) {
					onBannerPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * 刷新图片的计时类
	 */
	public class SlideTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs off the main thread, so the page change is posted to the UI thread;
			// if the context is not an Activity, the tick does nothing.
			if(getContext() instanceof Activity){
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (viewPager != null) {
							// No page views exist yet, so this tick is skipped.
							if (viewPager.getChildCount() < 1) {
								return;
							}
							int newItem = viewPager.getCurrentItem() + 1;
							// At the end of the virtual range, moves back to startIndex.
							if (newItem >= Integer.MAX_VALUE) {
								viewPager.setCurrentItem(startIndex);
							} else {
								viewPager.setCurrentItem(newItem);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto slide resumes when the view is attached again.
		startSlide();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so it does not keep moving pages while the view is off-screen.
		stopSlide();
	}
}
