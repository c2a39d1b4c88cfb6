/*
 * Lists past logins, each showing an avatar, the account name and a delete icon, and reports taps
 * to a LoginHistoryClickListener. Tapping the delete icon removes the row from the adapter first
 * and then asks the listener to delete the entity. Tapping the row passes the entity to select.
 * The listener's onDismiss is not called from this adapter.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LoginHistoryAdapter extends BaseRecyclerAdapter<LoginHistoryEntity> {

	public LoginHistoryClickListener listener;

	/**
	 * Built once in the constructor and shared by every row, with the default avatar as
	 * placeholder.
	 */
	public DisplayImageOptions imageOptions;

	public LoginHistoryAdapter(Context context, LoginHistoryClickListener listener) {
		super(context);
		this.listener = listener;
		imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.dialog_login_history_item, parent, false);
		ItemHolder holder = new ItemHolder(view);
		holder.avatarView = (CircleImageView) view.findViewById(R.id.avatar);
		holder.usernameView = (TextView) view.findViewById(R.id.user_name);
		holder.deleteView = (ImageView) view.findViewById(R.id.delete);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemHolder itemHolder = (ItemHolder) holder;
		final LoginHistoryEntity historyEntity = mDatas.get(position);
		ImageLoader.getInstance().displayImage(historyEntity.getAvatar(), itemHolder.avatarView, imageOptions);
		// The row shows the stored account string, not a display name.
		itemHolder.usernameView.setText(historyEntity.getUserAccount());
		itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is removed from the adapter before the listener is told, so the list
				// updates even if the listener only deletes the stored record.
				remove(position);
				listener.delete(historyEntity);
			}
		});

		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.select(historyEntity);
			}
		});
	}

	public interface LoginHistoryClickListener {
		void delete(LoginHistoryEntity historyEntity);
		void select(LoginHistoryEntity historyEntity);
		void onDismiss();
	}

	/**
	 * Fields are assigned by onCreateViewHolder right after construction.
	 */
	public static class ItemHolder extends RecyclerView.ViewHolder {

		public ImageView deleteView;
		public CircleImageView avatarView;
		public TextView usernameView;

		public ItemHolder(View itemView) {
			super(itemView);
		}
	}

}
