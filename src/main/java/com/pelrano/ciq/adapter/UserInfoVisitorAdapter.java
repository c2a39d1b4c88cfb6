/*
 * Lists the visitors of a user page in a RecyclerView. Each row shows an avatar, loaded with the
 * default avatar icon as fallback, and the visitor's real name from mDatas. The holder looks up
 * its two views once in its constructor. Taps go to an OnVisitorAdapterListener set after
 * construction with setOnVisitorAdapterListener, and do nothing until one is set.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.UserHomePageVisitorBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;

public class UserInfoVisitorAdapter extends BaseRecyclerAdapter<UserHomePageVisitorBean> {

    public interface OnVisitorAdapterListener {
        public void onClickVisitor(UserHomePageVisitorBean bean);
    }

    /**
     * Null until setOnVisitorAdapterListener is called; the click handler checks it.
     */
    public OnVisitorAdapterListener onVisitorAdapterListener;

    public UserInfoVisitorAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.layout_user_info_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String img = mDatas.get(position).getAvatar();
        PhotoViewHolder pHolder = (PhotoViewHolder) holder;
        ImageLoaderHelper.displayImage(img,pHolder.avatarView,R.mipmap.icon_default_avatar);
        pHolder.userNameView.setText(mDatas.get(position).getRealName());
        // The bean is read from mDatas when the tap happens, using the position captured at bind
        // time, so it reflects the list's contents at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVisitorAdapterListener != null) {
                    onVisitorAdapterListener.onClickVisitor(mDatas.get(position));
                }
            }
        });
    }

    public void setOnVisitorAdapterListener(OnVisitorAdapterListener onVisitorAdapterListener) {
        this.onVisitorAdapterListener = onVisitorAdapterListener;
    }

    /**
     * 用来加载Item布局
     * 
     *
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public CircleImageView avatarView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            findView();
        }

        /**
         * Both views are found once, so later binds use the stored references.
         */
        private void findView() {
            userNameView = (TextView) itemView.findViewById(R.id.txt_username);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
        }

    }

}
