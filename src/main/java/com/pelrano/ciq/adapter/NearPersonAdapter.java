/*
 * Fills a load-more recycler list with nearby people, where each row shows a name, an avatar, a
 * distance and a gender icon, and tapping the row or the avatar opens that user's zone.
 * onCreateCommonViewHolder looks up the row's views once and stores them in
 * CategoryItemViewHolder. onBindCommonViewHolder fills them from the base class's entityList. The
 * footer is delegated to the base class's common footer, and every row uses view type 0. The PK
 * button gets a skinned background and a click hook that reports to OnItemPkClickListener, but
 * binding hides it.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NearPersonEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NearPersonAdapter extends WithLoadMoreItemAdapter {
    private Context mContext;
    /**
     * Set through setOnItemPkClickListener; the PK click handler calls it directly, so it must be
     * set before that button can become visible and clickable.
     */
    private OnItemPkClickListener onItemPkClickListener;

    public NearPersonAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent but not attached (false), because RecyclerView attaches rows
        // itself.
        View view = inflater.inflate(R.layout.adapter_near_person, parent, false);
        CategoryItemViewHolder vHolder = new CategoryItemViewHolder(view);
        vHolder.name = (TextView) view.findViewById(R.id.title);
        vHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
        vHolder.invitePk = (TextView) view.findViewById(R.id.invitePk);
        vHolder.distance = (TextView) view.findViewById(R.id.distance);
        vHolder.gender = (ImageView) view.findViewById(R.id.gender);

        //皮肤
        vHolder.invitePk.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(mContext, false));

        return vHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holderFoot, int position) {
        onBindCommonFootViewHolder(holderFoot, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast assumes every entry that reaches this method in entityList is a
        // NearPersonEntity.
        NearPersonEntity nearPersonEntity = (NearPersonEntity) entityList.get(position);

        CategoryItemViewHolder vHolder = (CategoryItemViewHolder) holder;

        vHolder.name.setText(nearPersonEntity.getName());

        //加载头像
        if (nearPersonEntity.getAvatar().equals(""))
        {
            String imageUrl = RongGenerate.generateDefaultAvatar(nearPersonEntity.getName(),"" + nearPersonEntity.getUserId());
            ImageLoader.getInstance().displayImage(imageUrl, vHolder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        }
        else
        {
            ImageLoader.getInstance().displayImage(nearPersonEntity.getAvatar(), vHolder.avatar, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        }

        vHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entity is looked up again from entityList at click time using the position
                // captured at bind, and the long id is narrowed to int for goToUserZone.
                long id = ((NearPersonEntity) entityList.get(position)).getUserId();
                ModuleHelper.goToUserZone(mContext, (int)id);
            }
        });

        vHolder.invitePk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemPkClickListener.OnItemPkClick(v, position);
            }
        });

        // Hidden on every bind, after its listener is attached, so the PK button stays hidden in
        // every row.
        vHolder.invitePk.setVisibility(View.GONE);

        vHolder.distance.setText(nearPersonEntity.getDistance());
        // Gender 0 hides the icon, and 1 and 2 pick icon_nan or icon_nv and make it visible; any
        // other value leaves the icon as the recycled view had it.
        if (nearPersonEntity.getGender() == 0){
            vHolder.gender.setVisibility(View.GONE);
        }
        else if (nearPersonEntity.getGender() == 1){
            vHolder.gender.setImageResource(R.mipmap.icon_nan);
            vHolder.gender.setVisibility(View.VISIBLE);
        }
        else if (nearPersonEntity.getGender() == 2){
            vHolder.gender.setImageResource(R.mipmap.icon_nv);
            vHolder.gender.setVisibility(View.VISIBLE);
        }

        // Same target as the row click, so tapping the avatar or anywhere else on the row opens
        // the same user zone.
        vHolder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long storeId = ((NearPersonEntity) entityList.get(position)).getUserId();
                ModuleHelper.goToUserZone(mContext, (int)storeId);
            }
        });
    }


    /**
     * Plain holder whose fields are assigned in onCreateCommonViewHolder right after construction.
     */
    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar, gender;
        public TextView name, invitePk, distance;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemPkClickListener(OnItemPkClickListener onItemClickListener) {
        this.onItemPkClickListener = onItemClickListener;
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Single row type, so every common item uses the adapter_near_person layout.
        return 0;
    }

    /**
     * Callback for the PK button, given the clicked view and the row's bound position.
     */
    public interface OnItemPkClickListener {
        public void OnItemPkClick(View view, int position);
    }

}
