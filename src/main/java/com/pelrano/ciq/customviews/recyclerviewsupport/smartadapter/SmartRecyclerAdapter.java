/*
 * Wraps an inner adapter and lays out positions as an optional header at 0, then either the inner
 * items or a single empty-data row, then an optional footer. The position and view-type mapping is
 * worked out again on every call from the current header, footer, empty view, loading flag and
 * inner item count. Any change the inner adapter reports is passed on as a full
 * notifyDataSetChanged. Binding the final position posts a load-more callback to the attached
 * RecyclerView.
 */
package com.pelrano.ciq.customviews.recyclerviewsupport.smartadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装一个列表适配器，加上可选的头部、尾部和空数据视图：
 * 内容为空且不在加载中时显示空数据视图，尾部只跟在有内容的列表后面；
 * 绑定到最后一行且不在加载中时回调 onLoadMore。
 */
public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The fixed rows use the three lowest int values as view types; the inner adapter's types must
     * avoid these values or they would be taken for header, footer or empty rows.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;

    private final RecyclerView.Adapter innerAdapter;
    private View headerView;
    private View footerView;
    private View emptyView;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;

    public SmartRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Inner positions are shifted by the header and may be replaced by the empty row here, so
        // ranges are not passed on as they are; a full refresh is reported for every kind of
        // change.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void removeHeaderView() {
        if (headerView != null) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    public void removeFooterView() {
        if (footerView != null) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /** 加载中不显示空数据视图，也不请求加载更多。 */
    public void setLoading(boolean loading) {
        // Notifies only on a real change, since the loading flag decides whether the empty row
        // exists.
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean showEmpty() {
        // The empty row appears only when an empty view is set, loading is off and the inner
        // adapter has no items.
        return emptyView != null && !loading && innerAdapter.getItemCount() == 0;
    }

    private boolean showFooter() {
        // The footer follows content only, so an empty inner list never shows it.
        return footerView != null && innerAdapter.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        // Example: a header, 3 inner items and a footer give 5. With the inner list empty, an
        // empty view set and loading off, a header plus the empty row give 2.
        int body = showEmpty() ? 1 : innerAdapter.getItemCount();
        return headerCount() + body + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (showEmpty()) {
            return TYPE_EMPTY;
        }
        // Past the header, and with no empty row, any position beyond the inner count can only be
        // the footer.
        int inner = position - headerCount();
        if (inner >= innerAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(inner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Each fixed view is removed from any earlier parent first, because a View can only
            // have one parent and RecyclerView may create a new holder for the same view.
            return new FixedViewHolder(detach(headerView));
        } else if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(detach(footerView));
        } else if (viewType == TYPE_EMPTY) {
            return new FixedViewHolder(detach(emptyView));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FixedViewHolder)) {
            // Inner holders get the position minus the header count; header, footer and empty
            // holders need no binding.
            innerAdapter.onBindViewHolder(holder, position - headerCount());
        }
        // Example: with a header, 10 inner items and a footer, the last position is 11, the
        // footer, and binding it posts onLoadMore. With no inner items no request is made.
        if (position == getItemCount() - 1 && onLoadMoreListener != null && !loading
                && innerAdapter.getItemCount() > 0 && recyclerView != null) {
            // The callback is posted to run after the current bind. The listener and the loading
            // flag are checked again because they may have changed before it runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadMoreListener != null && !loading) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so that the load-more callback has a view to post to; it is set to null on detach,
        // which stops further posts.
        this.recyclerView = recyclerView;
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
