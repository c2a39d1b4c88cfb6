/*
 * Builds the search history list as a flat sequence of rows: a title row, one row per stored
 * history key, then a clear-history row. Callers replace the history through setData,
 * setHistoryEntity or clearHistory. Each of these rebuilds searchItemEntities from historyEntities
 * through initSearchItemEntities and then refreshes the whole list. The RecyclerView reads only
 * searchItemEntities, and each row's type and data come from its SearchItemEntity. Taps on a key
 * row or on the clear row go out through OnSearchHistoryAdapterListener.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.SearchItemEntity;
import com.pelrano.ciq.db.entities.user.MainMsgSearchHistoryEntity;

import java.util.ArrayList;

public class MainMsgSearchHistoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;

    /**
     * Derived from historyEntities and rebuilt from scratch on every change. It is the only list
     * that getItemCount, getItemViewType and onBindViewHolder read.
     */
    public ArrayList<SearchItemEntity> searchItemEntities;
    public ArrayList<MainMsgSearchHistoryEntity> historyEntities;

    public OnSearchHistoryAdapterListener onSearchHistoryAdapterListener;

    // 搜索历史
    public String searchHistoryString;
    // 清除历史
    public String clearHistoryString;
    // 热门搜索
    public String hotSearchString;

    // item 类型
    // 正常条目
    public final int ITEM_TYPE_NORMAL = 0;
    // 清除历史
    public final int ITEM_TYPE_CLEAR_HISTORY = 1;
    // 标题
    public final int ITEM_TYPE_TITLE = 3;

    /**
     * Both lists start empty, so the adapter shows no rows until a setter runs. The three labels
     * are read from resources once, here.
     */
    public MainMsgSearchHistoryAdapter(Context context, OnSearchHistoryAdapterListener onSearchHistoryAdapterListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.onSearchHistoryAdapterListener = onSearchHistoryAdapterListener;
        searchItemEntities = new ArrayList<>();
        historyEntities = new ArrayList<>();
        searchHistoryString = context.getString(R.string.search_history);
        clearHistoryString = context.getString(R.string.clear_history);
        hotSearchString = context.getString(R.string.hot_search);
    }

    @Override
    public int getItemCount() {
        return searchItemEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is used directly as the view type. Any value other than the clear or
        // title type is created and bound as a normal history row.
        return searchItemEntities.get(position).getType();
    }

    /**
     * A null argument keeps the previous history but still rebuilds the rows and refreshes the
     * list.
     */
    public void setData(ArrayList<MainMsgSearchHistoryEntity> searchHistoryEntities) {
        if (searchHistoryEntities != null) {
            historyEntities.clear();
            historyEntities.addAll(searchHistoryEntities);
        }
        initSearchItemEntities();
        notifyDataSetChanged();
    }

    /**
     * The argument must not be null, because it goes straight to addAll.
     */
    public void setHistoryEntity(ArrayList<MainMsgSearchHistoryEntity> searchHistoryEntities) {
        historyEntities.clear();
        historyEntities.addAll(searchHistoryEntities);
        initSearchItemEntities();
        notifyDataSetChanged();
    }

    /**
     * Empties the history, which also leaves zero rows, so neither the title nor the clear row
     * remains.
     */
    public void clearHistory() {
        historyEntities.clear();
        initSearchItemEntities();
        notifyDataSetChanged();
    }

    public final void initSearchItemEntities() {
        searchItemEntities.clear();
        initHistoryData();
    }

    /**
     * Adds rows only when at least one history entry exists, so an empty history gives an empty
     * list rather than a lone title and clear row. Example: two keys give four rows, with the
     * title at 0, the keys at 1 and 2, and the clear row at 3.
     */
    public final void initHistoryData() {
        if (historyEntities != null && historyEntities.size() > 0) {
            SearchItemEntity searchItemEntity = new SearchItemEntity();
            searchItemEntity.setType(ITEM_TYPE_TITLE);
            searchItemEntity.setData(searchHistoryString);
            searchItemEntities.add(searchItemEntity);

            for (final MainMsgSearchHistoryEntity historyEntity : historyEntities) {
                searchItemEntity = new SearchItemEntity();
                searchItemEntity.setType(ITEM_TYPE_NORMAL);
                searchItemEntity.setData(historyEntity);
                searchItemEntities.add(searchItemEntity);
            }
            searchItemEntity = new SearchItemEntity();
            searchItemEntity.setType(ITEM_TYPE_CLEAR_HISTORY);
            searchItemEntity.setData(clearHistoryString);
            searchItemEntities.add(searchItemEntity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewVar;
        ClearItemViewHolder clearItemViewHolder;
        TitleItemViewHolder titleItemViewHolder;
        NormalItemViewHolder normalItemViewHolder;

        // Only the clear and normal holders look up an inner text view. The title layout's root
        // view is used as the TextView itself, and onBindViewHolder casts it directly.
        if (viewType == ITEM_TYPE_CLEAR_HISTORY) {
            viewVar = inflater.inflate(R.layout.fragment_search_history_foot, parent, false);
            clearItemViewHolder = new ClearItemViewHolder(viewVar);
            clearItemViewHolder.clearView = viewVar.findViewById(R.id.clear_view);
            return clearItemViewHolder;
        } else if (viewType == ITEM_TYPE_TITLE) {
            viewVar = inflater.inflate(R.layout.fragment_search_title_item, parent, false);
            titleItemViewHolder = new TitleItemViewHolder(viewVar);
            return titleItemViewHolder;
        } else {
            viewVar = inflater.inflate(R.layout.fragment_search_history_list_item, parent, false);
            normalItemViewHolder = new NormalItemViewHolder(viewVar);
            normalItemViewHolder.searchKeyView = viewVar.findViewById(R.id.search_key);
            return normalItemViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        // The click listener is set again on every bind, replacing whatever a recycled holder
        // carried.
        if (viewType == ITEM_TYPE_CLEAR_HISTORY) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only notifies the listener; the adapter's rows change only when the caller
                    // later calls clearHistory or one of the setters.
                    onSearchHistoryAdapterListener.clearHistorySearchKey();
                }
            });
        } else if (viewType == ITEM_TYPE_TITLE) {
            // Concatenating with an empty string turns the Object data into a String, giving
            // "null" if the data is null.
            String title = "" + searchItemEntities.get(position).getData();
            ((TextView) (holder.itemView)).setText(title);
        } else {
            // The cast holds because initHistoryData stores a MainMsgSearchHistoryEntity in every
            // normal row. The final local captures this row's entity, so a tap searches the key
            // that this row shows.
            final MainMsgSearchHistoryEntity historyEntity = (MainMsgSearchHistoryEntity) searchItemEntities.get(position).getData();
            ((NormalItemViewHolder) holder).searchKeyView.setText(historyEntity.getSearchKey());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchHistoryAdapterListener.search(historyEntity.getSearchKey());
                }
            });
        }
    }

    public static class ClearItemViewHolder extends RecyclerView.ViewHolder {

        public TextView clearView;

        public ClearItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TitleItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TitleItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NormalItemViewHolder extends RecyclerView.ViewHolder {

        public TextView searchKeyView;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
        }


    }

    public interface OnSearchHistoryAdapterListener {

        void search(String searchKey);


        void clearHistorySearchKey();
    }
}
