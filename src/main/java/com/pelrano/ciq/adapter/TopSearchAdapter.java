/*
 * Shows top search entries as single-text rows in a RecyclerView, reading them from the base
 * class's mDatas list. A tapped entry's title goes to the search listener type shared with
 * SearchHistoryAdapter.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.TopSearchEntity;

public class TopSearchAdapter extends BaseRecyclerAdapter {

	/**
	 * Called on every tap without a null check, so it must be non-null.
	 */
	public SearchHistoryAdapter.OnSearchHistoryAdapterListener onSearchHistoryAdapterListener;

	public TopSearchAdapter(Context context, SearchHistoryAdapter.OnSearchHistoryAdapterListener onSearchHistoryAdapterListener) {
		super(context);
		this.onSearchHistoryAdapterListener = onSearchHistoryAdapterListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The root of this layout must be a TextView, because binding casts itemView to one.
		View itemView = inflater.inflate(R.layout.fragment_search_top_search_item, parent, false);
		return new TopSearchItemViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// mDatas must contain only TopSearchEntity objects, or this cast throws.
		final TopSearchEntity topSearchEntity = (TopSearchEntity)mDatas.get(position);
		TopSearchItemViewHolder itemHolder = (TopSearchItemViewHolder)holder;
		((TextView) itemHolder.itemView).setText(topSearchEntity.getTitle());
		((TextView) itemHolder.itemView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchHistoryAdapterListener.search(topSearchEntity.getTitle());
			}
		});
	}

	/**
	 * 用来加载Item布局
	 * 
	 *
	 */
	public static class TopSearchItemViewHolder extends RecyclerView.ViewHolder {


		public TopSearchItemViewHolder(View itemView) {
			super(itemView);
		}
	}
}
