/*
 * Lists nearby people in a RecyclerView with a load-more footer from WithLoadMoreItemAdapter, and
 * every ordinary row uses one layout with a name, an avatar and an invite-PK button. Footer rows
 * and ordinary rows are created and bound through separate hooks, and the footer ones reuse the
 * base adapter's common footer. Tapping a row opens that person's home page through FriendsHelper.
 * The PK button is reported to the OnItemPkClickListener registered with setOnItemPkClickListener.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.entities.NearPersonEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NearPersonAdapter extends WithLoadMoreItemAdapter {

	private OnItemPkClickListener onItemPkClickListener;
	private Context mContext;
	public NearPersonAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getCommonItemViewType(int position) {
		// One view type: all ordinary rows share the single layout inflated in
		// onCreateCommonViewHolder.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
		return getCommonFooterHolder(inflater);
	}

	@Override
	public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent,int viewType) {
		View rootView = inflater.inflate(R.layout.adapter_near_person, parent, false);
		CategoryItemViewHolder viewHolder = new CategoryItemViewHolder(rootView);
		viewHolder.name = (TextView) rootView.findViewById(R.id.title);
		viewHolder.avatar = (ImageView) rootView.findViewById(R.id.avatar);
		viewHolder.invitePk = (TextView) rootView.findViewById(R.id.invitePk);
		return viewHolder;
	}

	@Override
	public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindCommonFootViewHolder(holder, position);
	}

	@Override
	public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final NearPersonEntity nearPersonEntity = (NearPersonEntity) entityList.get(position);
		((CategoryItemViewHolder) holder).name.setText(nearPersonEntity.getName());
		ImageLoader.getInstance().displayImage(nearPersonEntity.getAvatar(), ((CategoryItemViewHolder)holder).avatar, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
		((CategoryItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entity is looked up again by position at tap time, so the user id and name
				// come from whatever sits at that index when tapped; the last argument is a fixed
				// source label.
				FriendsHelper.jumpToFriendHomePage(mContext, ((NearPersonEntity) entityList.get(position)).getUserId(), ((NearPersonEntity) entityList.get(position)).getName(), "People Nearby");
			}
		});
		((CategoryItemViewHolder)holder).invitePk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before any PK button is tapped, because it is called
				// without a null check; it gets the tapped view and the row's bound position.
				onItemPkClickListener.OnItemPkClick(v, position);
			}
		});
	}

	public void setOnItemPkClickListener(OnItemPkClickListener mItemClickListener) {
		this.onItemPkClickListener = mItemClickListener;
	}

	public static class CategoryItemViewHolder extends RecyclerView.ViewHolder{
		TextView name;
		ImageView avatar;
		public TextView invitePk;

		public CategoryItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Gets the PK button view and the position of the row in the adapter's entity list.
	 */
	public interface OnItemPkClickListener {
		void OnItemPkClick(View view , int position);
	}

}
