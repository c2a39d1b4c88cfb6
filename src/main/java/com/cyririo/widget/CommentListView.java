/*
 * Vertical layout that shows every row of a BaseAdapter at once, with no recycling or scrolling.
 * setAdapter registers a data observer, and each data change rebuilds every row from the adapter.
 * Click and long-click listeners are read when a row is touched, so they can be set before or
 * after setAdapter.
 */
package com.cyririo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The replies under a comment, one row each, all shown (no scrolling of its own), rebuilt when
 * the adapter's data changes. A tap or long press on a row reports the row's position.
 */
public class CommentListView extends LinearLayout {
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Lets adapter.notifyDataSetChanged rebuild the rows here.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null.
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClick(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    private void notifyDataSetChanged() {
        // Drops every row and asks getView with a null convertView, so every row is new; the cost
        // grows with the reply count.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy so each listener keeps its own row position.
            final int position = i;
            View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                        // Consumes the long press only when a listener exists; otherwise false
                        // leaves the touch to normal handling.
                        return true;
                    }
                    return false;
                }
            });
            addView(row);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
