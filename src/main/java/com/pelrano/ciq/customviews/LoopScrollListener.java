package com.pelrano.ciq.customviews;

/**
 * Callback that receives the selected item as an int.
 */
public interface LoopScrollListener {
    /**
     * 获取选择的Item
     * @param item 所选择Item
     */
    void onItemSelect(int item);
}
