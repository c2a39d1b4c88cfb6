/*
 * Lays its children out in a grid of three square columns with a 4dp gap. setAdapter creates one
 * child for each adapter item; onMeasure sizes every cell from the given width and sets the height
 * from the row count, and onLayout places the cells with the same formula. No data observer is
 * kept, so changed data needs another setAdapter call.
 */
package com.cyririo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The pictures of a comment in a grid of three columns (up to nine), square cells with a small
 * gap. A tap on a picture reports its position and view.
 */
public class NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    private final int gap;
    private OnImageClickListener onImageClickListener;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp converted to pixels for this screen's density.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setAdapter(BaseAdapter adapter) {
        // Clears the old cells; every cell comes from getView with a null convertView.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        // Passes the tapped view too, for callers that need its position on
                        // screen.
                        onImageClickListener.onImageCilcked(position, child);
                    }
                }
            });
            addView(child);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    private int cellSize(int width) {
        // Width 316, no padding, gap 8: (316 - 16) / 3 = 100. Integer division drops any
        // remainder.
        return (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A negative result for a very narrow width is clamped to 0.
        int cell = Math.max(cellSize(width), 0);
        // Rounds up: 4 children give (4 + 2) / 3 = 2 rows, 9 give 3. No limit on the child count
        // applies here.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Two rows of 100 with gap 8 give 208; no children give height 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        // Takes the width from the spec whatever its mode.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Child 4 is in column 1, row 1: left = paddingLeft + 108 when the cell is 100 and the
            // gap 8.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnImageClickListener {
        void onImageCilcked(int position, View imageView);
    }
}
