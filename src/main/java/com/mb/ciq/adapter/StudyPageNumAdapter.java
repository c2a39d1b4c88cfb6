/*
 * Shows a list of page-number labels and keeps one of them marked selected. The selected index
 * lives in currentPagePosition, and onBindViewHolder compares each row against it. A click moves
 * the selection through setCurrentSelectedPosition, then tells the listener which zero-based
 * position was picked.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;

public class StudyPageNumAdapter extends BaseRecyclerAdapter {

    /**
     * Zero-based index of the selected row; a value with no matching row leaves every row
     * unselected.
     */
    private int currentPagePosition;

    private OnPageNumClickListener pageNumClickListener;

    public StudyPageNumAdapter(final Context context, int position, OnPageNumClickListener pageNumClickListener) {
        super(context);
        this.currentPagePosition = position;
        this.pageNumClickListener = pageNumClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = (TextView) inflater.inflate(R.layout.activity_study_page_num_list_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemHolder itemHolder = (ItemHolder) holder;
        // Rows are zero-based but labels count from one, so row 0 shows page 1.
        int pageNum = position + 1;

        if (position == currentPagePosition) {
            itemHolder.itemView.setSelected(true);
        } else {
            itemHolder.itemView.setSelected(false);
        }

        ((TextView) itemHolder.itemView).setText("第" + pageNum + "页");
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so the adapter already points
                // at the clicked page when the listener is called.
                setCurrentSelectedPosition(position);
                pageNumClickListener.onClickItem(position);
            }
        });

    }

    /**
     * Rebinds only the old and new rows instead of the whole list. If both are the same index,
     * that row is simply notified twice.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        int lastSelectedPosition = this.currentPagePosition;
        this.currentPagePosition = currentSelectedPosition;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(this.currentPagePosition);
    }


    static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);

        }

    }

    public interface OnPageNumClickListener {
        public void onClickItem(int position);
    }

}
