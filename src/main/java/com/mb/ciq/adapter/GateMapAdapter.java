/*
 * Lists maps as cards with a cover image, a name, the total stars against the stars the user has
 * earned, and a recommended label. A tap on a card is passed to the callback given at
 * construction. Cover images go through the base class's image loader and display options, after
 * the default map image is set in the constructor.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.entities.AdvanceMapEntity;

public class GateMapAdapter extends BaseRecyclerAdapter {

    private GateMapItemClickCallback callback;

    public GateMapAdapter(Context context, GateMapItemClickCallback callback) {
        super(context);
        this.callback = callback;
        // Registers the default map image with the base class for its image options, which
        // onBindViewHolder passes with every cover load.
        setDefaultImgRes(R.mipmap.icon_default_gate_map);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_gate_topic_map_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.coverView = (CircleImageView) itemView.findViewById(R.id.gate_topic_map_item_cover);
        itemHolder.mapNameView = (TextView) itemView.findViewById(R.id.gate_topic_map_item_title);
        itemHolder.totalStarView = (TextView) itemView.findViewById(R.id.gate_topic_map_item_total_txt);
        itemHolder.getStarView = (TextView) itemView.findViewById(R.id.gate_topic_map_item_have_get_txt);
        itemHolder.labelView = (ImageView) itemView.findViewById(R.id.recommend_label);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final AdvanceMapEntity mapEntity = (AdvanceMapEntity) entityList.get(position);
        // The thumb URL is loaded asynchronously into the circular cover view.
        imgLoader.displayImage(mapEntity.getThumb(), itemHolder.coverView, imageOptions);
        itemHolder.mapNameView.setText(mapEntity.getName());
        // Both star counts are shown as text by appending them to an empty string. For example, 30
        // total and 12 earned show as "30" and "12".
        itemHolder.totalStarView.setText("" + mapEntity.getTotalStars());
        itemHolder.getStarView.setText("" + mapEntity.getUserStars());
        // Only the value 1 shows the recommended label. Any other value hides it, which also
        // clears a label left on a recycled row.
        if (mapEntity.getIsRecommend() == 1) {
            itemHolder.labelView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.labelView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity and the position captured when the row was bound are passed to the
                // callback.
                callback.onMapClick(mapEntity, position);
            }
        });
    }




    static class ItemHolder extends RecyclerView.ViewHolder {
        CircleImageView coverView;
        TextView mapNameView;
        TextView totalStarView;
        TextView getStarView;
        ImageView labelView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }


    public interface GateMapItemClickCallback {
        public void onMapClick(AdvanceMapEntity mapEntity, int position);
    }

}
