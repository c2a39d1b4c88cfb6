/*
 * Shows a row of page-number labels and keeps one of them marked as selected. currentPagePosition
 * holds the selected index; binding sets each view's selected state by comparing its position with
 * it. A tap moves the selection through setCurrentSelectedPosition before telling the
 * OnPageNumClickListener. Item count and inflater come from BaseRecyclerAdapter.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;

public class StudyPageNumAdapter extends BaseRecyclerAdapter {

	public int currentPagePosition;
	public OnPageNumClickListener pageNumClickListener;
	public String pageNumString;

	public StudyPageNumAdapter(Context context, int currentPagePosition, OnPageNumClickListener pageNumClickListener) {
		super(context);
		this.currentPagePosition = currentPagePosition;
		this.pageNumClickListener = pageNumClickListener;
		// A format string that receives the one-based page number in onBindViewHolder.
		pageNumString = context.getResources().getString(R.string.page_num);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView textView = (TextView) inflater.inflate(R.layout.activity_study_page_num_list_item, parent, false);
		ItemHolder mHolder = new ItemHolder(textView);
		return mHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		ItemHolder holder = (ItemHolder) viewHolder;
		// Positions start at zero but labels start at one, so position 0 is shown as page 1.
		final int pageNum = position + 1;
		if (position == currentPagePosition) {
			holder.itemView.setSelected(true);
		} else {
			holder.itemView.setSelected(false);
		}
		((TextView) holder.itemView).setText(String.format(pageNumString, pageNum));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is moved before the listener runs, which redraws only the old and
				// new labels.
				setCurrentSelectedPosition(position);
				pageNumClickListener.onClickItem(position);
			}
		});
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {

		public ItemHolder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * Rebinds just two rows: moving from 2 to 5 refreshes rows 2 and 5; choosing the current page
	 * refreshes that one row twice.
	 */
	public void setCurrentSelectedPosition(int currentPagePosition) {
		int lastPosition = this.currentPagePosition;
		this.currentPagePosition = currentPagePosition;
		notifyItemChanged(lastPosition);
		notifyItemChanged(this.currentPagePosition);
	}

	public interface OnPageNumClickListener {
		void onClickItem(int position);
	}

}
