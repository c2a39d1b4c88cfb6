package com.pelrano.ciq.customviews.recyclerviewsupport;

/**
 * Listener to know when you can load more.
 */

public interface OnMoreListener {

  /**
   * Function called when it can load more.
   *
   * @param overallItemsCount Items you have between all the pages.
   * @param itemsBeforeMore Items you have before the latest page.
   * @param maxLastPage The max date of the latest page received.
   */
  void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastPage);
}
