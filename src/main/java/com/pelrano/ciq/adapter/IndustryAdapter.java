/*
 * Lists industry types by name and hands the tapped type to the listener given at construction, so
 * the caller decides what choosing an industry does.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeIndustryTypeBean;

public class IndustryAdapter extends BaseRecyclerAdapter<ResumeIndustryTypeBean> {

	public OnChooseIndustryListener onChooseIndustryListener;

	public IndustryAdapter(Context context, OnChooseIndustryListener onChooseIndustryListener) {
		super(context);
		this.onChooseIndustryListener = onChooseIndustryListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.activity_user_resume_choose_industry_item, parent, false);
		IndustryViewHolder holder = new IndustryViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IndustryViewHolder industryViewHolder = (IndustryViewHolder) holder;
		// Each row shows only the bean's name in the holder's text view.
		industryViewHolder.industryView.setText(mDatas.get(position).getName());
		industryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is looked up from the data list when the tap happens, at the position
				// captured at bind time.
				onChooseIndustryListener.onChoose(mDatas.get(position));
			}
		});
	}

	public interface OnChooseIndustryListener {
		void onChoose(ResumeIndustryTypeBean typeBean);
	}

	public static class IndustryViewHolder extends RecyclerView.ViewHolder {

		public TextView industryView;

		public IndustryViewHolder(View itemView) {
			super(itemView);
			// This holder finds its text view itself, unlike the other holders here, which are
			// filled in by their adapters.
			industryView = (TextView) itemView.findViewById(R.id.txt_industry);
		}
	}

}
