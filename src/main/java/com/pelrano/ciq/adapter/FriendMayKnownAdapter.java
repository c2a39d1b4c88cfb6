/*
 * Shows suggested users in a load-more RecyclerView, each row with a name, a description and an
 * avatar loaded through ImageLoader. Tapping the row or the avatar reads the entity at the bound
 * position and opens that user's zone through ModuleHelper, narrowing the long user id to int.
 * Footer rows come from the base class's common footer holder, and every data row uses view type
 * 0.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendMayKnownEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendMayKnownAdapter extends WithLoadMoreItemAdapter {
    /**
     * Same Context handed to the base constructor, kept here for navigation on taps.
     */
    public Context mContext;

    public OnItemPkClickListener onItemPkClickListener;

    public FriendMayKnownAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // Footer creation and binding both use the base class's shared footer helpers.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_may_known, parent, false);
        CategoryItemViewHolder pkItemViewHolder = new CategoryItemViewHolder(v);
        pkItemViewHolder.name = v.findViewById(R.id.name);
        pkItemViewHolder.avatar = v.findViewById(R.id.avatar);
        pkItemViewHolder.desp = v.findViewById(R.id.desp);
        return pkItemViewHolder;
    }


    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindCommonFootViewHolder(viewHolder, position);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // A single view type means every data row is built from adapter_may_known.
        return 0;
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FriendMayKnownEntity pkEntity = (FriendMayKnownEntity) entityList.get(position);
        ((CategoryItemViewHolder) viewHolder).name.setText(pkEntity.getName());
        ((CategoryItemViewHolder) viewHolder).desp.setText(pkEntity.getDesc());
        ImageLoader.getInstance().displayImage(pkEntity.getAvatar(), ((CategoryItemViewHolder) viewHolder).avatar
                , ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        ((CategoryItemViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is looked up again by the captured position at tap time instead of
                // reusing the one bound above. The cast to int keeps only the low 32 bits of the
                // id.
                long uid = ((FriendMayKnownEntity) entityList.get(position)).getUserId();
                ModuleHelper.goToUserZone(mContext, (int)uid);
            }
        });

        ((CategoryItemViewHolder) viewHolder).avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup and navigation as the row tap, so tapping the avatar also opens the
                // user's zone.
                long uid = ((FriendMayKnownEntity) entityList.get(position)).getUserId();
                ModuleHelper.goToUserZone(mContext, (int)uid);
            }
        });
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView  desp;
        public TextView  name;
        public TextView addfriend;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * item 点击回调处理
     */
    public interface OnItemPkClickListener {
        void OnItemPkClick(View view, int position);
    }

    public void setOnItemPkClickListener(OnItemPkClickListener onItemPkClickListener) {
        this.onItemPkClickListener = onItemPkClickListener;
    }
}
