/*
 * Drives the right-side menu list: a fixed header at position 0, then one row per MenuEntity from
 * the base class's entityList. A row shows the entity's name, a red dot while its red-point count
 * is above zero, and either the highlighted or the plain thumbnail, depending on
 * currentSelectedPosition. Clicks go to RightMenuCallback with the row's position, which still
 * includes the header offset.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.db.entities.user.MenuEntity;

/**
 * 我的页面，菜单适配器
 */

public class RightMenuAdapter extends BaseRecyclerAdapter {

    //当前的选中的item
    private int currentSelectedPosition = 0;
    /**
     * View-type values returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_ITEM_NORMAL = 0;
    private final int TYPE_ITEM_HEADER = 1;
    private RightMenuCallback callback;

    public RightMenuAdapter(Context context, RightMenuCallback callback) {
        super(context);
        setDefaultImgRes(R.mipmap.icon_default_menu);
        this.callback = callback;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so every other position is a menu row.
        return position == 0 ? TYPE_ITEM_HEADER : TYPE_ITEM_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM_HEADER) {
            // The header holder stores no views, and onBindViewHolder leaves the header alone.
            View headerView = inflater.inflate(R.layout.fragment_menu_right_header, parent, false);
            holder = new HeaderHolder(headerView);
        } else {
            View normalItemView = inflater.inflate(R.layout.fragment_menu_right_item, parent, false);
            ItemHolder normalItemHolder = new ItemHolder(normalItemView);
            normalItemHolder.iconView = (ImageView) normalItemView.findViewById(R.id.right_menu_item_icon);
            normalItemHolder.nameView = (TextView) normalItemView.findViewById(R.id.right_menu_item_name);
            normalItemHolder.redPoint = (ImageView) normalItemView.findViewById(R.id.red_point);
            holder = normalItemHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != TYPE_ITEM_HEADER) {
            // Removes the header offset. Example: position 3 reads entityList index 2.
            int n = position - 1;
            final MenuEntity entity = (MenuEntity) entityList.get(n);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.nameView.setText(entity.getName());

            if (entity.getRedPointNum() > 0) {
                itemHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                itemHolder.redPoint.setVisibility(View.GONE);
            }

            // Compared with the row's position, not with its list index. With the initial value 0,
            // which is the header, no menu row is highlighted.
            if (currentSelectedPosition == position) {
                itemHolder.itemView.setSelected(true);
                imgLoader.displayImage(entity.getHighLightThumb(), itemHolder.iconView, imageOptions);
            } else {
                itemHolder.itemView.setSelected(false);
                imgLoader.displayImage(entity.getThumb(), itemHolder.iconView, imageOptions);
            }


            // A new listener is set on every bind, capturing this row's entity and position. The
            // callback gets the position that includes the header, so its list index is position
            // minus 1.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onRightMenuClick(entity, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One more than the list for the header, so an empty menu still shows the header.
        return entityList.size()+1;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {


        public HeaderHolder(View itemView) {
            super(itemView);
        }

    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView redPoint;


        public ItemHolder(View itemView) {
            super(itemView);
        }

    }

    public interface RightMenuCallback {
        void onRightMenuClick(MenuEntity entity, int position);
    }
}
