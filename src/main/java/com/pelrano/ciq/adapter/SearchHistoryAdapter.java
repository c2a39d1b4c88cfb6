/*
 * Flattens two source lists, top searches and search history, into one list of typed
 * SearchItemEntity rows that drives this RecyclerView. Each setter replaces the stored lists,
 * rebuilds the flat rows through initSearchItemEntities and then calls notifyDataSetChanged, so
 * row count and view types always follow the two source lists. Rows run as hot-search title, one
 * horizontal top-search row, history title, one row per history entry, then a clear-history
 * footer, and each block appears only when its source list is non-empty. Taps go back through
 * OnSearchHistoryAdapterListener, which is also handed to the nested TopSearchAdapter.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.SearchItemEntity;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;
import com.pelrano.ciq.db.entities.user.TopSearchEntity;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

	/**
	 * These codes are stored as each SearchItemEntity's type and returned by getItemViewType; the
	 * create and bind methods branch on them, and any value other than 1, 2 or 3 gets the normal
	 * history layout.
	 */
	public final int ITEM_TYPE_NORMAL = 0;
	public final int ITEM_TYPE_CLEAR_HISTORY = 1;
	public final int ITEM_TYPE_TOP_SEARCH = 2;
	public final int ITEM_TYPE_TITLE = 3;

	public LayoutInflater inflater;
	/**
	 * The flattened rows actually shown; rebuilt from scratch after every change to the two lists
	 * below.
	 */
	public ArrayList<SearchItemEntity> searchItemEntities;
	public ArrayList<TopSearchEntity> topSearchEntities;
	public ArrayList<SearchHistoryEntity> historyEntities;
	public Context context;
	public String searchHistoryString;
	public String clearHistoryString;
	public String hotSearchString;
	public OnSearchHistoryAdapterListener onSearchHistoryAdapterListener;

	/**
	 *
	 * @param context Context
	 * @param onSearchHistoryAdapterListener 回调
	 */
	public SearchHistoryAdapter(Context context, OnSearchHistoryAdapterListener onSearchHistoryAdapterListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.onSearchHistoryAdapterListener = onSearchHistoryAdapterListener;
		searchItemEntities = new ArrayList<>();
		topSearchEntities = new ArrayList<>(); // 热搜
		historyEntities = new ArrayList<>(); // 搜索历史
		// Title and footer texts are read once here and reused on every rebuild.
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
		return searchItemEntities.get(position).getType();
	}

	/**
	 * A null argument leaves the matching stored list as it was, so one list can be refreshed
	 * without touching the other.
	 */
	public void setData(ArrayList<TopSearchEntity> topSearchEntities, ArrayList<SearchHistoryEntity> searchHistoryEntities) {
		if (topSearchEntities != null) {
			this.topSearchEntities.clear();
			this.topSearchEntities.addAll(topSearchEntities);
		}
		if (searchHistoryEntities != null) {
			this.historyEntities.clear();
			this.historyEntities.addAll(searchHistoryEntities);
		}
		initSearchItemEntities();
		notifyDataSetChanged();
	}

	public void setTopSearchEntity(ArrayList<TopSearchEntity> topSearchEntities) {
		this.topSearchEntities.clear();
		this.topSearchEntities.addAll(topSearchEntities);
		initSearchItemEntities();
		notifyDataSetChanged();
	}

	public void setHistoryEntity(ArrayList<SearchHistoryEntity> searchHistoryEntities) {
		this.historyEntities.clear();
		this.historyEntities.addAll(searchHistoryEntities);
		initSearchItemEntities();
		notifyDataSetChanged();
	}

	public void clearHistory() {
		historyEntities.clear();
		initSearchItemEntities();
		notifyDataSetChanged();
	}

	/**
	 * Clearing first keeps repeated rebuilds from appending duplicates. Example: 3 top searches
	 * and 2 history entries give 2 + 1 + 2 + 1 = 6 rows: title, top row, title, history, history,
	 * clear.
	 */
	private void initSearchItemEntities() {
		searchItemEntities.clear();
		initTopSearchData();
		initHistoryData();
	}

	/**
	 * The whole top-search list is packed into a single row, so the number of top entries never
	 * changes the row count.
	 */
	public final void initTopSearchData() {
		//topSearchEntities 数据不为空时才添加热搜类型的实体
		if (topSearchEntities != null && topSearchEntities.size() > 0) {
			SearchItemEntity titleEntity = new SearchItemEntity();
			titleEntity.setType(ITEM_TYPE_TITLE);
			titleEntity.setData(hotSearchString);
			SearchItemEntity tsEntity = new SearchItemEntity();
			tsEntity.setType(ITEM_TYPE_TOP_SEARCH);
			tsEntity.setData(topSearchEntities);
			searchItemEntities.add(titleEntity);
			searchItemEntities.add(tsEntity);
		}
	}

	private void initHistoryData() {
		//historyEntities 数据不为空时才添加历史记录、清空历史记录类型的实体
		if (historyEntities != null && historyEntities.size() > 0) {
			SearchItemEntity historyTitle = new SearchItemEntity();
			historyTitle.setType(ITEM_TYPE_TITLE);
			historyTitle.setData(searchHistoryString);
			searchItemEntities.add(historyTitle);

			// One row per entry, in the stored list order.
			for (SearchHistoryEntity historyEntity : historyEntities) {
				SearchItemEntity entity = new SearchItemEntity();
				entity.setType(ITEM_TYPE_NORMAL);
				entity.setData(historyEntity);
				searchItemEntities.add(entity);
			}
			SearchItemEntity clearHistoryEntity = new SearchItemEntity();
			clearHistoryEntity.setType(ITEM_TYPE_CLEAR_HISTORY);
			clearHistoryEntity.setData(clearHistoryString);
			searchItemEntities.add(clearHistoryEntity);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView;
		if (viewType == ITEM_TYPE_TOP_SEARCH) {
			itemView = inflater.inflate(R.layout.fragment_search_top_search, parent, false);
			return new TopSearchItemViewHolder(itemView);
		} else if (viewType == ITEM_TYPE_CLEAR_HISTORY){
			itemView = inflater.inflate(R.layout.fragment_search_history_foot, parent, false);
			ClearItemViewHolder clearItemViewHolder = new ClearItemViewHolder(itemView);
			clearItemViewHolder.clearView = (TextView) itemView.findViewById(R.id.clear_view);
			return clearItemViewHolder;
		} else if (viewType == ITEM_TYPE_TITLE){
			// The title layout's root is used directly as a TextView when binding, so that layout
			// must have a TextView root.
			itemView = inflater.inflate(R.layout.fragment_search_title_item, parent, false);
			return new TitleItemViewHolder(itemView);
		} else {
			itemView = inflater.inflate(R.layout.fragment_search_history_list_item, parent, false);
			NormalItemViewHolder viewHolder = new NormalItemViewHolder(itemView);
			viewHolder.searchKeyView = (TextView) itemView.findViewById(R.id.search_key);
			return viewHolder;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);
		if (itemViewType == ITEM_TYPE_CLEAR_HISTORY) {
			// The footer only reports the tap; this adapter's own history stays shown until
			// clearHistory or a setter rebuilds the rows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearchHistoryAdapterListener.clearHistorySearchKey();
				}
			});
		} else if (itemViewType == ITEM_TYPE_TITLE) {
			TextView textView = (TextView) holder.itemView;
			// String concatenation turns whatever object the row holds into its text.
			textView.setText("" + searchItemEntities.get(position).getData());
		} else if (itemViewType == ITEM_TYPE_TOP_SEARCH) {
			// The top-search layout's root is cast to RecyclerView, so that layout must have a
			// RecyclerView root.
			initTopSearchRecyclerView((RecyclerView) ((TopSearchItemViewHolder) holder).itemView,
					(ArrayList<TopSearchEntity>)searchItemEntities.get(position).getData());
		} else {
			// Kept final so the click listener below searches with this row's key.
			final SearchHistoryEntity historyEntity = (SearchHistoryEntity) searchItemEntities.get(position).getData();
			NormalItemViewHolder itemHolder = (NormalItemViewHolder) holder;
			itemHolder.searchKeyView.setText(historyEntity.getSearchKey());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearchHistoryAdapterListener.search(historyEntity.getSearchKey());
				}
			});
		}
	}

	// 初始化 top search RecyclerView
	public final void initTopSearchRecyclerView(RecyclerView recyclerView, ArrayList<TopSearchEntity> topSearchEntities) {
		// Each bind installs a fresh horizontal layout manager and a fresh TopSearchAdapter, so a
		// recycled holder always ends up showing the list from the current row.
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		// The inner adapter gets the same listener as this one.
		TopSearchAdapter topSearchAdapter = new TopSearchAdapter(context, onSearchHistoryAdapterListener);
		recyclerView.setAdapter(topSearchAdapter);
		topSearchAdapter.setData(topSearchEntities);
	}

	public static class TopSearchItemViewHolder extends RecyclerView.ViewHolder {

		public TopSearchItemViewHolder(View itemView) {
			super(itemView);
		}

	}

	public static class ClearItemViewHolder extends RecyclerView.ViewHolder {

		public ClearItemViewHolder(View itemView) {
			super(itemView);
		}

		public TextView clearView;

	}

	public static class NormalItemViewHolder extends RecyclerView.ViewHolder {

		public NormalItemViewHolder(View itemView) {
			super(itemView);
		}

		public TextView searchKeyView;

	}

	public static class TitleItemViewHolder extends RecyclerView.ViewHolder {

		public TitleItemViewHolder(View itemView) {
			super(itemView);
		}

		public TextView titleView;

	}

	/**
	 * search receives the key of a tapped history row; clearHistorySearchKey fires when the footer
	 * row is tapped.
	 */
	public interface OnSearchHistoryAdapterListener {
		void search(String query);
		void clearHistorySearchKey();
	}

}
