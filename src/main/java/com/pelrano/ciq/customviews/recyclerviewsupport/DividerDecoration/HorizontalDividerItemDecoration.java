/*
 * Draws a filled bar of the chosen color below each row of a vertical list except the last, inside
 * bottom space that getItemOffsets reserves at the same size. Color, thickness and side insets can
 * only be set through the nested Builder, because the constructor is private.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表里行与行之间的横线：颜色 color、粗细 size，左右各缩进 margin；最后一行下面不画。
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int margin;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        margin = builder.margin;
    }

    /**
     * A row counts as last when its adapter position equals the item count minus one. A view with
     * no position (-1) matches this only when the count is 0.
     */
    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            // The bar starts below the child's bottom margin, which is the gap getItemOffsets
            // reserved. It spans the list's width minus the padding and margin on each side.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight() - margin, top + size, paint);
        }
    }

    public static class Builder {
        /**
         * These defaults apply when a setter is not called: this color, a size of 1 pixel and a
         * margin of 0.
         */
        private int color = 0xFFDDDDDD;
        private int size = 1;
        private int margin;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
