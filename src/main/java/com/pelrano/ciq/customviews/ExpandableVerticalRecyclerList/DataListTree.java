/*
 * Generic holder that pairs one group item of type K with the list of its sub items of type V,
 * exposed both as public fields and through getters.
 */
package com.pelrano.ciq.customviews.ExpandableVerticalRecyclerList;

import java.util.List;

public class DataListTree<K, V> {

    public K mGroupItem;

    public List<V> mSubItem;

    public DataListTree(K groupItem, List<V> subItem) {
        mGroupItem = groupItem;
        mSubItem = subItem;
    }

    public K getGroupItem() {
        return mGroupItem;
    }

    public List<V> getSubItem() {
        return mSubItem;
    }

}
