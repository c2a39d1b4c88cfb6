/*
 * Horizontal tab bar whose tabs are registered with addItem and become views only in initialise,
 * which inflates one child per item in list order, so child index equals item index. Selection
 * lives in selectedPosition: a tab click or setSelectedPosition goes through onItemClick, which
 * restyles the old tab with unSelectLastItem and the new one with selectItem, then tells
 * OnTabSelectedListener. OnTabShowListener is called on each icon and label restyle. The selected
 * tab uses its selected drawable and the SkinHelper colour; the others use the plain drawable and
 * the default text colour. setRedPointCount fills the badge on one tab.
 */
package com.pelrano.ciq.customviews.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.SkinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Customizable bottom navigation bar.
 */
public class BottomNavigationBar extends LinearLayout {

    /**
     * Index of the selected tab; it can be set before initialise to choose which tab starts
     * selected.
     */
    public int selectedPosition = 0;
    public List<BottomNavigationBarItem> mBottomNavigationItems;

    public LayoutInflater inflater;
    public OnTabSelectedListener onTabSelectedListener;
    public OnTabShowListener onTabShowImgListener;
    /**
     * True only while unSelectLastItem runs for a selection made with notify false, so that
     * onTabUnselected is skipped.
     */
    private boolean suppressUnselectNotify = false;

    public BottomNavigationBar(Context context) {
        super(context);
        init();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(LinearLayout.HORIZONTAL);
        mBottomNavigationItems = new ArrayList<>();
    }

    public void setSelectedPosition(int position, boolean notify) {
        // With no items yet, the index is only stored for initialise. Once items exist, it acts
        // only if that child view exists, so a call between addItem and initialise is ignored.
        if (mBottomNavigationItems.size() == 0) {
            selectedPosition = position;
        } else if (position < getChildCount()) {
            onItemClick(position, getChildAt(position), notify);
        }
    }

    /**
     * Returns this so calls can be chained; the view appears only after initialise.
     */
    public BottomNavigationBar addItem(BottomNavigationBarItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    public void clearAllItem() {
        // Also resets the selection to the first tab, so the next initialise selects tab 0.
        selectedPosition = 0;
        mBottomNavigationItems.clear();
        removeAllViews();
    }

    /**
     * Call once after all addItem calls: existing children are not removed, so a second call adds
     * a second set of tabs.
     */
    public void initialise() {
        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            final int itemViewPosition = i;
            final BottomNavigationBarItem item = mBottomNavigationItems.get(i);
            // bottom navigation bar item
            final View itemView = inflater.inflate(R.layout.bottom_navigation_bar_item, this, false);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.navigation_item_icon);
            TextView labelView = (TextView) itemView.findViewById(R.id.navigation_item_name);
            labelView.setText(item.getName());

            // set list position as tag
            itemView.setTag(i);

            // set selected item
            if (i == selectedPosition) {
                // Initial styling matches what selectItem and unSelectLastItem do, but it calls no
                // OnTabSelectedListener.
                itemView.setSelected(true);
                iconView.setImageResource(item.getDrawableResourceSelected());
                labelView.setTextColor(SkinHelper.getSkinColor(itemView.getContext()));
                if (onTabShowImgListener != null) {
                    onTabShowImgListener.onShowImg(iconView, labelView, true, item.getDrawableResourceSelected(), i);
                }
            } else {
                iconView.setImageResource(item.getDrawableResource());
                labelView.setTextColor(getResources().getColor(R.color.navigation_bar_item_txt_color_default));
                if (onTabShowImgListener != null) {
                    onTabShowImgListener.onShowImg(iconView, labelView, false, item.getDrawableResource(), i);
                }
            }

            // listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user click always notifies listeners.
                    onItemClick(itemViewPosition, itemView, true);
                }
            });

            // add to itemsView
            addView(itemView);
        }
    }

    /**
     * item点击事件
     *
     * @param notifyListener boolean
     */
    public final void onItemClick(int position, View view, boolean notifyListener) {
        // Example: with tab 0 selected, a click on tab 2 restyles tab 0 and calls
        // onTabUnselected(0), then sets selectedPosition to 2, restyles tab 2 and calls
        // onTabSelected(2).
        if (selectedPosition != position) {
            // The flag is set just around the unselect call and cleared right after, so it never
            // affects a later call.
            suppressUnselectNotify = !notifyListener;
            unSelectLastItem();
            suppressUnselectNotify = false;
            // select this item
            selectedPosition = position;
            selectItem(position, view);
            // Notify listener that item were selected
            if (onTabSelectedListener != null && notifyListener) {
                onTabSelectedListener.onTabSelected(position);
            }
        } else {
            // Notify listener that item were reselected
            if (onTabSelectedListener != null && notifyListener) {
                // Same tab again: nothing is restyled and only onTabReselected is sent.
                onTabSelectedListener.onTabReselected(position);
            }
        }
    }

    /**
     * 点击后更新为选中样式
     *
     * @param position int
     * @param itemView View
     */
    public final void selectItem(int position, View itemView) {
        itemView.setSelected(true);
        // position must be a valid index into both the item list and the child views.
        BottomNavigationBarItem item = mBottomNavigationItems.get(position);
        ImageView image = (ImageView) itemView.findViewById(R.id.navigation_item_icon);
        TextView text = (TextView) itemView.findViewById(R.id.navigation_item_name);
        image.setImageResource(item.getDrawableResourceSelected());
        text.setTextColor(SkinHelper.getSkinColor(itemView.getContext()));
        if (onTabShowImgListener != null) {
            onTabShowImgListener.onShowImg(image, text, true, item.getDrawableResourceSelected(), position);
        }
    }

    /**
     * 取消上一个item的选中
     */
    public final void unSelectLastItem() {
        // Reads selectedPosition, so it must run before onItemClick updates it; the child at that
        // index must already exist.
        BottomNavigationBarItem item = mBottomNavigationItems.get(selectedPosition);
        View lastItemView = getChildAt(selectedPosition);
        lastItemView.setSelected(false);
        ImageView lastImage = (ImageView) lastItemView.findViewById(R.id.navigation_item_icon);
        TextView lastText = (TextView) lastItemView.findViewById(R.id.navigation_item_name);
        lastImage.setImageResource(item.getDrawableResource());
        lastText.setTextColor(getResources().getColor(R.color.navigation_bar_item_txt_color_default));
        if (onTabShowImgListener != null) {
            onTabShowImgListener.onShowImg(lastImage, lastText, false, item.getDrawableResource(), selectedPosition);
        }
        // Notify listener that item were unselected
        if (onTabSelectedListener != null && !suppressUnselectNotify) {
            // Skipped when the selection was changed without notification.
            onTabSelectedListener.onTabUnselected(selectedPosition);
        }
    }

    public void setOnTabShowImgListener(OnTabShowListener onTabShowImgListener) {
        this.onTabShowImgListener = onTabShowImgListener;
    }

    /**
     * Sets a listener that will be notified of tab changes.
     *
     * @param listener the listener to notify
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    public void setRedPointCount(int index, int count) {
        // Indexes at or past the item count are ignored; for smaller indexes, the child view must
        // already exist, which means initialise has run.
        if (index >= mBottomNavigationItems.size()) {
            return;
        }
        BottomNavigationBarItem item = mBottomNavigationItems.get(index);
        TextView tv = (TextView) getChildAt(index).findViewById(R.id.red_point);
        // Tab layouts without a red_point view are left unchanged.
        if (tv != null) {
            if (count == 0) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                // A count of 0 hides the badge, 5 shows "5", and anything above 99 shows a fixed
                // marker instead of the number.
                if (count > 99) {
                    tv.setText("···");
                } else {
                    tv.setText(count+"");
                }
            }
        }
    }
}
