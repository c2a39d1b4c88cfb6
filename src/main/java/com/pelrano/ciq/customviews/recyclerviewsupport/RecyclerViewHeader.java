/*
 * Shows a view as a header that scrolls with a RecyclerView without adding it to the adapter.
 * attachTo puts the list and the header into one frame that takes the list's old place. An item
 * decoration then pushes the first row down by the header's height, and a scroll listener moves
 * the header up by the list's scroll offset, so the two move together. A layout listener asks for
 * new offsets whenever the header's height changes.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表头部：盖在 RecyclerView 顶部，列表第一行（网格为第一排）下移头部的高度，头部随列表一起滚动。
 */
public class RecyclerViewHeader extends FrameLayout {
    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    /**
     * The layout is inflated straight into the new header, so the header's children come from that
     * resource.
     */
    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        LayoutInflater.from(context).inflate(layoutRes, header, true);
        return header;
    }

    /**
     * 把列表和头部一起放进一个 FrameLayout，占据列表原来的位置。
     */
    public void attachTo(final RecyclerView recycler) {
        this.recyclerView = recycler;
        // The list must already sit inside a ViewGroup. Its index and layout params are passed on
        // to the wrapper so that the wrapper takes exactly the list's old slot.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        int index = parent.indexOfChild(recycler);
        ViewGroup.LayoutParams params = recycler.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The header is added after the list, so it is drawn on top of it.
        wrapper.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parent.addView(wrapper, index, params);

        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                // With a GridLayoutManager, each of the first spanCount positions gets the top
                // offset; with any other layout manager only position 0 does.
                int firstRow = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
                if (position != RecyclerView.NO_POSITION && position < firstRow) {
                    outRect.top = headerHeight(parent);
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // computeVerticalScrollOffset is the distance scrolled from the top, so the header
                // moves up by the same amount the content has moved.
                setTranslationY(-rv.computeVerticalScrollOffset());
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // RecyclerView keeps item offsets once worked out, and only
                // invalidateItemDecorations makes getItemOffsets run again with the new height.
                if (b - t != ob - ot) {
                    recycler.invalidateItemDecorations();
                }
            }
        });
    }

    private int headerHeight(RecyclerView parent) {
        // Before the header has been laid out its height is 0, so it is measured at the list's
        // width with no limit on height.
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
