/*
 * Lists saved search keywords and adds a "clear history" row at the end, but only when there is at
 * least one keyword. Taps go to OnSearchHistoryAdapterListener: a keyword row calls search with
 * its key, and the last row calls clearHistorySearchKey.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.db.entities.user.SearchHistoryEntity;

/**
 * 搜索历史适配器
 */

public class SearchHistoryAdapter extends BaseRecyclerAdapter {

    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_CLEAR_HISTORY = 1;
    /**
     * Must not be null, because both click handlers call it without a check.
     */
    private OnSearchHistoryAdapterListener onSearchHistoryAdapterListener;

    public SearchHistoryAdapter(Context context, OnSearchHistoryAdapterListener listener) {
        super(context);
        this.onSearchHistoryAdapterListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the clear row. Example: 3 saved keys give 4 items, and
        // position 3 is the clear row.
        return position == getItemCount() - 1 ? ITEM_TYPE_CLEAR_HISTORY : ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_CLEAR_HISTORY) {
            View clearView = inflater.inflate(R.layout.fragment_search_history_foot, parent, false);
            ClearItemViewHolder historyHolder = new ClearItemViewHolder(clearView);
            historyHolder.clearView = (TextView) clearView.findViewById(R.id.clear_view);
            holder = historyHolder;
        } else {
            View clearView = inflater.inflate(R.layout.fragment_search_history_list_item, parent, false);
            NormalItemViewHolder normalItemViewHolder = new NormalItemViewHolder(clearView);
            normalItemViewHolder.searchKeyView = (TextView) clearView.findViewById(R.id.search_key);
            holder = normalItemViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_CLEAR_HISTORY) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchHistoryAdapterListener.clearHistorySearchKey();
                }
            });
        } else {
            // Every position before the last maps straight to an entityList index.
            final SearchHistoryEntity historyEntity = (SearchHistoryEntity) entityList.get(position);

            NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
            normalItemViewHolder.searchKeyView.setText(historyEntity.getSearchKey());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchHistoryAdapterListener.search(historyEntity.getSearchKey());
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // With no history the list is empty, so no clear row appears when there is nothing to
        // clear.
        return entityList.size() == 0 ? 0 : (entityList.size() + 1);
    }

    class ClearItemViewHolder extends RecyclerView.ViewHolder {

        TextView clearView;

        public ClearItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    class NormalItemViewHolder extends RecyclerView.ViewHolder {

        TextView searchKeyView;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
        }

    }


    public interface OnSearchHistoryAdapterListener {

        void clearHistorySearchKey();//清除搜索记录

        void search(String searchKey);//搜索
    }
}
