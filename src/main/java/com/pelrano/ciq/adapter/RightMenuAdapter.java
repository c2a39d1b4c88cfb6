/*
 * Shows a menu list with a fixed header row at position 0 followed by one row per MenuEntity from
 * the inherited entityList, so adapter position p maps to list index p-1. Each row shows its name,
 * a red dot when the red point count is positive, and either the highlight or the normal thumbnail
 * depending on whether it sits at currentSelectedPosition. Taps pass the entity and its adapter
 * position to the RightMenuCallback given at construction.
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

public class RightMenuAdapter extends BaseRecyclerAdapter {

    private final int TYPE_ITEM_NORMAL = 0;
    private final int TYPE_ITEM_HEADER = 1;
    private RightMenuCallback callback;
    /**
     * Compared against adapter positions, which include the header, so the start value 0 points at
     * the header and no menu row starts highlighted.
     */
    private int currentSelectedPosition = 0;

    public interface RightMenuCallback{
        void onRightMenuClick(MenuEntity entity, int pos);
    }

    public RightMenuAdapter(Context context, RightMenuCallback callback) {
        super(context);
        setDefaultImgRes(R.mipmap.icon_default_menu);
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Only the first position is the header; every later position is a menu row.
        if (position == 0){
            viewType = TYPE_ITEM_HEADER;
        }else{
            viewType = TYPE_ITEM_NORMAL;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (viewType == TYPE_ITEM_HEADER){
            // The header holder keeps no child views, and onBindViewHolder skips it.
            itemView = inflater.inflate(R.layout.fragment_menu_right_header, parent, false);
            holder = new HeaderHolder(itemView);
        }else{
            itemView = inflater.inflate(R.layout.fragment_menu_right_item, parent, false);
            ItemHolder itemHolder = new RightMenuAdapter.ItemHolder(itemView);
            itemHolder.iconView = (ImageView)itemView.findViewById(R.id.right_menu_item_icon);
            itemHolder.nameView = (TextView)itemView.findViewById(R.id.right_menu_item_name);
            itemHolder.redPoint = (ImageView)itemView.findViewById(R.id.red_point);
            holder = itemHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_ITEM_HEADER){
            // Subtracts one for the header row; for example, adapter position 1 reads list index
            // 0.
            final MenuEntity menuEntity = (MenuEntity)entityList.get(position-1);
            ItemHolder itemHolder = (ItemHolder)holder;
            itemHolder.nameView.setText(menuEntity.getName());

            // A count of zero or less hides the dot, and the dot is set both ways so a recycled
            // row does not keep a stale one.
            if (menuEntity.getRedPointNum() > 0){
                itemHolder.redPoint.setVisibility(View.VISIBLE);
            }else{
                itemHolder.redPoint.setVisibility(View.GONE);
            }

            if (currentSelectedPosition == position){
                itemHolder.itemView.setSelected(true);
                imgLoader.displayImage(menuEntity.getHighLightThumb(), itemHolder.iconView, imageOptions);
            }else{
                itemHolder.itemView.setSelected(false);
                imgLoader.displayImage(menuEntity.getThumb(), itemHolder.iconView, imageOptions);
            }

            // A new listener is made on each bind and captures this bind's position, which
            // includes the header, so the first menu entry reports 1.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onRightMenuClick(menuEntity, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still yields a single row.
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
}
