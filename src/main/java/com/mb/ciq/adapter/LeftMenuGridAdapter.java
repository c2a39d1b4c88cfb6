/*
 * Shows the side menu's items as grid cells with an icon, a name and a red dot when the item has
 * unread items. A tap passes the item's MenuEntity to the callback given at construction. An icon
 * comes either from a bundled drawable, when the thumb contains "local_", or from a URL through
 * the base class's image loader.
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

public class LeftMenuGridAdapter extends BaseRecyclerAdapter {

    private OnLeftMenuCallBack callBack;

    public LeftMenuGridAdapter(Context context, OnLeftMenuCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // Registers the default menu icon with the base class for its image options, which are
        // used when a remote icon is loaded.
        setDefaultImgRes(R.mipmap.icon_default_menu);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建item View
        View itemView = inflater.inflate(R.layout.fragment_menu_left_item, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        itemViewHolder.icon = (ImageView) itemView.findViewById(R.id.left_menu_item_img);
        itemViewHolder.itemName = (TextView) itemView.findViewById(R.id.left_menu_item_txt);
        itemViewHolder.redPoint = (ImageView) itemView.findViewById(R.id.red_point);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuEntity menuEntity = (MenuEntity) entityList.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // A thumb containing "local_" is treated as a drawable id after the prefix is stripped.
        // For example, "local_" followed by a resource's integer id sets that drawable directly.
        if (menuEntity.getThumb().contains("local_")) {
            int imgResource;
            // If parsing fails, the exception is only printed and the icon keeps whatever image it
            // already had, which may be one left on a recycled cell.
            try {
                imgResource = Integer.parseInt(menuEntity.getThumb().replace("local_", ""));
                itemHolder.icon.setImageResource(imgResource);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgLoader.displayImage(menuEntity.getThumb(), itemHolder.icon, imageOptions);
        }
        // The null check comes first so a missing count hides the dot instead of failing when the
        // value is unboxed for the comparison. A count of 0 hides it too.
        if (menuEntity.getRedPointNum() != null && menuEntity.getRedPointNum() > 0) {
            itemHolder.redPoint.setVisibility(View.VISIBLE);
        } else {
            itemHolder.redPoint.setVisibility(View.GONE);
        }
        itemHolder.itemName.setText(menuEntity.getName());
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The captured menu entity is passed to the callback, which decides what to open.
                callBack.onLeftMenuItemClick(menuEntity);

            }
        });
    }

    public interface OnLeftMenuCallBack {
        public void onLeftMenuItemClick(MenuEntity menuEntity);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView itemName;
        ImageView redPoint;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
