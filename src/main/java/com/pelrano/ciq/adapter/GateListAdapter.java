/*
 * Shows gate entries in a RecyclerView, with each row showing a gate number, a star image and a
 * lock icon. The inherited inflater builds rows, and onCreateViewHolder looks up the three child
 * views once. onBindViewHolder then fills them from the entity at that position in the inherited
 * entityList. Clicks go to the callback passed to the constructor, with the entity and its
 * position.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AdvanceGateEntity;

public class GateListAdapter extends BaseRecyclerAdapter {
	private GateListClickCallBack clickCallBack;

	public GateListAdapter(Context context, GateListClickCallBack clickCallBack) {
		super(context);
		this.clickCallBack = clickCallBack;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.activity_gate_list_item, parent, false);
		ItemHolder itemHolder = new ItemHolder(itemView);
		itemHolder.lockView = (ImageView) itemView.findViewById(R.id.lock_icon);
		itemHolder.starView = (ImageView) itemView.findViewById(R.id.stars_view);
		itemHolder.gateNumView = (TextView) itemView.findViewById(R.id.txt_gate_num);

		return itemHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemHolder itemHolder = (ItemHolder) holder;
		final AdvanceGateEntity gateEntity = (AdvanceGateEntity) entityList.get(position);
		// Concatenating onto an empty string passes text to setText; an int argument would be read
		// as a string resource id instead.
		itemHolder.gateNumView.setText("" + gateEntity.getGateNo());
		
		// Star counts 0 to 3 each pick a matching image, and any other value, such as 5 or -1,
		// falls back to the zero-star image.
		switch(gateEntity.getStars())
		{
		case 0:
			itemHolder.starView.setImageResource(R.mipmap.gate_stars_zero);
			break;
		case 1:
			itemHolder.starView.setImageResource(R.mipmap.gate_stars_one);
			break;
		case 2:
			itemHolder.starView.setImageResource(R.mipmap.gate_stars_two);
			break;
		case 3:
			itemHolder.starView.setImageResource(R.mipmap.gate_stars_three);
			break;
		default:
			itemHolder.starView.setImageResource(R.mipmap.gate_stars_zero);
			break;
		}

		// Only status 1 shows the stars. Any other status, e.g. 0 or 2, hides them and shows the
		// lock.
		if (gateEntity.getStatus() != 1) {
			showLockItem(itemHolder);
		} else {
			showUnlockItem(itemHolder);
		}

		// Holders are reused across positions, so the enabled state and the listener are set again
		// on every bind.
		itemHolder.itemView.setEnabled(true);
		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCallBack.onGateClick(gateEntity, position);
			}
		});
	}

	private void showLockItem(ItemHolder itemHolder) {
		itemHolder.starView.setVisibility(View.GONE);
		itemHolder.lockView.setVisibility(View.VISIBLE);
	}

	private void showUnlockItem(ItemHolder itemHolder) {
		itemHolder.starView.setVisibility(View.VISIBLE);
		itemHolder.lockView.setVisibility(View.GONE);
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		ImageView lockView, starView;
		TextView gateNumView;

		public ItemHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Receives every row click. Locked gates are reported too, since the listener is attached
	 * whatever the status.
	 */
	public interface GateListClickCallBack {
		void onGateClick(AdvanceGateEntity gateEntity, int position);
	}
}
