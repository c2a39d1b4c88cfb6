package com.pelrano.ciq.customviews.ExpandableVerticalRecyclerList;

/**
 * Where a flat list row falls: its view type, its group, and for a sub row its index in the group.
 */
public class ItemStatus {
    private int viewType;
    private int groupItemIndex;
    private int subItemIndex = -1;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getGroupItemIndex() {
        return groupItemIndex;
    }

    public void setGroupItemIndex(int groupItemIndex) {
        this.groupItemIndex = groupItemIndex;
    }

    public int getSubItemIndex() {
        return subItemIndex;
    }

    public void setSubItemIndex(int subItemIndex) {
        this.subItemIndex = subItemIndex;
    }
}
