/*
 * Binds map entries to RecyclerView rows. Each row shows a cover image, a name, total and earned
 * star counts, and a recommended label. The constructor registers a default image resource with
 * the base adapter before any binding happens. Covers load through the inherited imgLoader with
 * the inherited imageOptions. Taps go to the callback with the entity and its position.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.bean.AdvanceMapEntity;

public class GateMapAdapter extends BaseRecyclerAdapter {

	private GateMapItemClickCallback callback;

	public GateMapAdapter(Context context, GateMapItemClickCallback callback) {
		super(context);
		this.callback = callback;
		this.setDefaultImgRes(R.mipmap.icon_default_gate_map);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.activity_gate_topic_map_item, parent, false);
		ItemHolder holder = new ItemHolder(itemView);
		holder.coverView = (CircleImageView) itemView.findViewById(R.id.gate_topic_map_item_cover);
		holder.mapNameView = (TextView) itemView.findViewById(R.id.gate_topic_map_item_title);
		holder.totalStarView = (TextView) itemView.findViewById(R.id.gate_topic_map_item_total_txt);
		holder.getStarView = (TextView) itemView.findViewById(R.id.gate_topic_map_item_have_get_txt);
		holder.labelView = (ImageView) itemView.findViewById(R.id.recommend_label);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemHolder itemHolder = (ItemHolder) holder;
		final AdvanceMapEntity mapEntity = (AdvanceMapEntity) entityList.get(position);

		imgLoader.displayImage(mapEntity.getThumb(), itemHolder.coverView, imageOptions);
		itemHolder.mapNameView.setText(mapEntity.getName());
		// Both counts are turned into strings first, because setText with an int would look up a
		// string resource by that id.
		itemHolder.totalStarView.setText("" + mapEntity.getTotalStars());
		itemHolder.getStarView.setText("" + mapEntity.getUserStars());

		// Only an isRecommend of 1 shows the label. It is hidden explicitly otherwise, so a
		// recycled row does not keep the label of its previous item.
		if (mapEntity.getIsRecommend() == 1) {
			itemHolder.labelView.setVisibility(View.VISIBLE);
		} else {
			itemHolder.labelView.setVisibility(View.GONE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onMapClick(mapEntity, position);
			}
		});
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		CircleImageView coverView;
		TextView totalStarView, mapNameView, getStarView;
		ImageView labelView;

		public ItemHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Receives the tapped map entity and the position it was bound at.
	 */
	public interface GateMapItemClickCallback {
		void onMapClick(AdvanceMapEntity mapEntity, int position);
	}
}
