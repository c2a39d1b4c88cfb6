/*
 * Works out per-item offsets for a grid so that rows are separated by spacing and every column
 * gets the same total left-plus-right inset, which keeps the columns equal in width.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等间距：列与列、行与行之间隔 spacing；includeEdge 时四周边缘也留 spacing。
 * 每列分到的左右边距之和相同，所以各列宽度相等。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column is taken as position modulo spanCount, which holds only when every item takes
        // exactly one span.
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: column 0 gets 30 and 10, column 1 gets 20
            // and 20, and column 2 gets 10 and 30, so each column's sides add up to 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, column 0 has no left inset and the last column has no right inset.
            // With spanCount 3 and spacing 30 the columns get 0/20, 10/10 and 20/0, so each adds
            // up to 20.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
