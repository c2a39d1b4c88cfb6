package com.mb.ciq.customviews.recyclerviewsupport;

/**
 * Called when the list needs more data loaded.
 */
public interface OnMoreListener
{
    /**
     * 回调接口，通知需要更多的数据
     * @param overallItemsCount 总显示数量
     * @param itemsBeforeMore 最后一个item的index
     * @param maxLastVisiblePosition 显示最后一个item
     */
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
