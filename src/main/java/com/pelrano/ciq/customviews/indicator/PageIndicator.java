package com.pelrano.ciq.customviews.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Indicator bound to a ViewPager; as its page change listener it gets paging events and can pass
 * them on to a set listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
  /**
   * Bind the indicator to a ViewPager.
   */
  void setViewPager(ViewPager view);

  /**
   * Bind the indicator to a ViewPager.
   */
  void setViewPager(ViewPager view, int initialPosition);

  /**
   * <p>
   * Set the current page of both the ViewPager and indicator.
   */
  void setCurrentItem(int item);

  /**
   * Set a page change listener which will receive forwarded events.
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   * Notify the indicator that the fragment list has changed.
   */
  void notifyDataSetChanged();
}
