/*
 * Fills menu grid cells with an icon, a name and a red dot, taking each MenuEntity from the
 * inherited entityList. Icons come from a packaged resource when the thumb contains "local_", and
 * from the image loader otherwise. The constructor registers a default image resource with the
 * base adapter. Tapping a cell hands its entity to the callback.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.MenuEntity;

public class LeftMenuGridAdapter extends BaseRecyclerAdapter {
	private OnLeftMenuCallBack callBack;

	public LeftMenuGridAdapter(Context context, OnLeftMenuCallBack callBack) {
		super(context);
		this.callBack = callBack;
		this.setDefaultImgRes(R.mipmap.icon_default_menu);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null parent, the layout attributes on the root of the XML are not applied, and
		// RecyclerView gives the view default layout params.
		View itemView = inflater.inflate(R.layout.fragment_menu_left_item, null);
		ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
		itemViewHolder.icon = (ImageView) itemView.findViewById(R.id.left_menu_item_img);
		itemViewHolder.itemName = (TextView) itemView.findViewById(R.id.left_menu_item_txt);
		itemViewHolder.redPoint = (ImageView) itemView.findViewById(R.id.red_point);
		return itemViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final MenuEntity menuEntity = (MenuEntity) entityList.get(position);
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		// Here the prefix may appear anywhere in the thumb. A value that does not parse after the
		// prefix is removed is caught, its stack trace is printed, and no image is set.
		if (menuEntity.getThumb().contains("local_")) {
			try {
				int imgResource = Integer.parseInt(menuEntity.getThumb()
						.replace("local_", ""));
				itemHolder.icon.setImageResource(imgResource);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			imgLoader.displayImage(menuEntity.getThumb(), itemHolder.icon, imageOptions);
		}

		// Any positive count, e.g. 3, shows the dot, while zero or a negative count hides it; the
		// number itself is never displayed.
		if (menuEntity.getRedPointNum() > 0) {
			itemHolder.redPoint.setVisibility(View.VISIBLE);
		} else {
			itemHolder.redPoint.setVisibility(View.GONE);
		}

		itemHolder.itemName.setText(menuEntity.getName());
		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onLeftMenuItemClick(menuEntity);
			}
		});
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView icon, redPoint;
		TextView itemName;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Receives the tapped menu entity; no position is passed.
	 */
	public interface OnLeftMenuCallBack {
		public void onLeftMenuItemClick(MenuEntity menuEntity);
	}
}
