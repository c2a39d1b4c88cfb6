/*
 * Adds gaps between the items of a LinearLayoutManager list in either orientation and paints a
 * Drawable into them. getItemOffsets reserves a gap after every item but the last, plus an
 * optional edge gap before the first and after the last. onDraw fills only the gaps between items.
 * Both methods read the same height or width fields, so a setter changes the reserved space and
 * the painted size together.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性列表的分割线：项与项之间画 divider（竖直列表高 height，横向列表宽 width），
 * 可在左侧留出边距；首项之前和末项之后留出 firstLast 大小的空白（dividerFirstAndLast 为 false 时不留）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private int height;
    private int width;
    private int firstLastDividerHeight;
    private int firstLastDividerWidth;
    private int dividerLeftMargin;
    private boolean dividerFirstAndLast = true;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
        // Thickness starts from the drawable's intrinsic size. A drawable with no intrinsic size
        // reports -1, which is raised to 0, and a null drawable also gives 0.
        this.height = divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0);
        this.width = divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), 0);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFirstLastDividerHeight(int firstLastDividerHeight) {
        this.firstLastDividerHeight = firstLastDividerHeight;
    }

    public void setFirstLastDividerWidth(int firstLastDividerWidth) {
        this.firstLastDividerWidth = firstLastDividerWidth;
    }

    public void setDividerLeftMargin(int dividerLeftMargin) {
        this.dividerLeftMargin = dividerLeftMargin;
    }

    public void setDividerFirstAndLast(boolean dividerFirstAndLast) {
        this.dividerFirstAndLast = dividerFirstAndLast;
    }

    private boolean vertical() {
        return orientation == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example for a vertical list with edge size 16, height 2 and three items: item 0 gets top
        // 16 and bottom 2, item 1 gets top 0 and bottom 2, and item 2 gets top 0 and bottom 16. A
        // single item gets the edge gap on both sides.
        int edge = dividerFirstAndLast ? (vertical() ? firstLastDividerHeight : firstLastDividerWidth) : 0;
        int start = position == 0 ? edge : 0;
        int end = position == count - 1 ? edge : (vertical() ? height : width);
        if (vertical()) {
            outRect.set(0, start, 0, end);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The last item's trailing gap is the edge gap, not a divider slot, so nothing is
            // drawn after it.
            if (position == RecyclerView.NO_POSITION || position == count - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical()) {
                int top = child.getBottom() + lp.bottomMargin;
                // Only the left end is moved in by dividerLeftMargin; the right end stops at the
                // list's padding.
                divider.setBounds(parent.getPaddingLeft() + dividerLeftMargin, top, parent.getWidth() - parent.getPaddingRight(), top + height);
            } else {
                int left = child.getRight() + lp.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + width, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
