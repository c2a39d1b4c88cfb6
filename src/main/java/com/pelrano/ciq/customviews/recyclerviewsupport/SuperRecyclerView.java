/*
 * Builds, in code, a frame holding a SwipeRefreshLayout around a RecyclerView, an empty-data
 * TextView and a centered ProgressBar; show keeps at most one of the three visible. Each scroll
 * runs checkLoadMore, which calls the OnMoreListener once the last visible row is within
 * itemLeftToLoadMore of the end, then sets isLoadingMore to stop repeat calls. The flag is cleared
 * when the registered adapter reports a full change, an insertion or a removal, or when scrolling
 * comes to rest. Pull-to-refresh stays off until a refresh listener is set or it is switched on
 * directly.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;

/**
 * 下拉刷新、上拉加载更多的列表：一个 RecyclerView 放在 SwipeRefreshLayout 里，另有空数据提示和加载进度，
 * 三者由 showRecycler / showEmptyView / showProgress 切换显示。
 * 滑到离末尾不超过 itemLeftToLoadMore 项时请求加载更多，数据变化或停止滑动后才会再次请求。
 */
public class SuperRecyclerView extends FrameLayout {
    private static final int DEFAULT_ITEM_LEFT_TO_LOAD_MORE = 2;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;
    private final ProgressBar progressView;
    /**
     * The type is written out in full because the nested interface OnMoreListener declared below
     * has the same simple name and would hide the package-level one.
     */
    private com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener onMoreListener;
    private int itemLeftToLoadMore = DEFAULT_ITEM_LEFT_TO_LOAD_MORE;
    private boolean loadMoreEnable = true;
    /**
     * Set by checkLoadMore; cleared by update and by the idle scroll state.
     */
    private boolean isLoadingMore;

    /**
     * Only full changes, insertions and removals are watched; item changes and moves do not clear
     * the loading flag.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    /** New rows end a load and bring the list back into view. */
    private void update() {
        isLoadingMore = false;
        // An empty adapter does not switch to the empty view; whatever is shown stays, so callers
        // decide when to call showEmptyView.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            showRecycler();
        }
    }

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // Pull-to-refresh is off until setRefreshListener or setRefreshEnable(true) is called.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setText(R.string.no_data);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressView = new ProgressBar(context);
        progressView.setVisibility(View.GONE);
        // The progress bar keeps its own size and is centered, while the list and the empty text
        // fill the frame.
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Coming to rest clears the flag even when no data arrived, so the next scroll
                    // near the end can ask again.
                    isLoadingMore = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, can report the last
        // visible row; with any other layout manager, or with no layout manager, no request is
        // ever made.
        if (!loadMoreEnable || onMoreListener == null || isLoadingMore || !(lm instanceof LinearLayoutManager)) {
            return;
        }
        int total = lm.getItemCount();
        int lastVisible = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        // Example with 20 items and a threshold of 2: if the last visible position is 17, then 20
        // - 1 - 17 = 2, which is at most 2, so the request fires. The listener gets the total
        // count, the threshold and the last visible position.
        if (total > 0 && total - 1 - lastVisible <= itemLeftToLoadMore) {
            isLoadingMore = true;
            onMoreListener.onMoreAsked(total, itemLeftToLoadMore, lastVisible);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The observer moves from the old adapter to the new one, so only the current adapter's
     * changes clear the flag; a null adapter leaves no observer registered.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** 设置下拉刷新监听，同时打开下拉刷新。 */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public void setRefreshingColorResources(int... colorResIds) {
        swipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public void setOnMoreListener(com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener listener) {
        this.onMoreListener = listener;
    }

    /** max：离末尾还剩几项时请求加载更多。 */
    public void setupMoreListener(com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener listener, int max) {
        // Sets both the listener and the threshold, while setOnMoreListener keeps the current
        // threshold, which starts at 2.
        this.onMoreListener = listener;
        this.itemLeftToLoadMore = max;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void showRecycler() {
        show(swipeRefreshLayout);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    public void showProgress() {
        show(progressView);
    }

    /**
     * Passing null matches none of the three views, so all of them are hidden.
     */
    public void hideAll() {
        show(null);
    }

    public boolean ifRecyclerShowing() {
        // Reports the visibility of the refresh container, which is what show switches for the
        // list.
        return swipeRefreshLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Each view is made visible only when it is the target, so each call replaces the last state
     * rather than adding to it.
     */
    private void show(View target) {
        swipeRefreshLayout.setVisibility(target == swipeRefreshLayout ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(target == emptyView ? View.VISIBLE : View.GONE);
        progressView.setVisibility(target == progressView ? View.VISIBLE : View.GONE);
    }

    /**
     * These nested interfaces add no methods; setOnMoreListener takes the package-level type,
     * which the nested OnMoreListener also satisfies.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnMoreListener extends com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener {
    }
}
