/*
 * Shows the gates of one map as rows with a number, a star image and a lock state, and passes each
 * tap to a callback given at construction. The star count picks one of four images. A status of 1
 * shows the stars, and any other status shows the lock icon instead.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.entities.AdvanceGateEntity;

public class GateListAdapter extends BaseRecyclerAdapter {

    /**
     * Required. onClick calls it without a null check.
     */
    private GateListClickCallBack clickCallBack;

    public GateListAdapter(Context context, GateListClickCallBack callBack) {
        super(context);
        clickCallBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attaching to the parent during inflation is turned off because the RecyclerView adds the
        // row itself.
        View itemView = inflater.inflate(R.layout.activity_gate_list_item, parent, false);
        ItemHolder viewHolder = new ItemHolder(itemView);
        viewHolder.lockView = (ImageView) itemView.findViewById(R.id.lock_icon);
        viewHolder.starView = (ImageView) itemView.findViewById(R.id.stars_view);
        viewHolder.gateNumView = (TextView) itemView.findViewById(R.id.txt_gate_num);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final AdvanceGateEntity gateEntity = (AdvanceGateEntity) entityList.get(position);
        // The gate number is turned into a string by appending it to an empty string.
        itemHolder.gateNumView.setText("" + gateEntity.getGateNo());
        // Stars from 0 to 3 each have their own image. Any other value, such as -1 or 4, falls
        // back to the zero-star image.
        switch (gateEntity.getStars()) {
            case 0:
                itemHolder.starView.setImageResource(R.mipmap.gate_stars_zero);
                break;
            case 1:
                itemHolder.starView.setImageResource(R.mipmap.gate_stars_one);
                break;
            case 2:
                itemHolder.starView.setImageResource(R.mipmap.gate_stars_two);
                break;
            case 3:
                itemHolder.starView.setImageResource(R.mipmap.gate_stars_three);
                break;
            default:
                itemHolder.starView.setImageResource(R.mipmap.gate_stars_zero);
                break;
        }
        // Only status 1 counts as unlocked. For example, a status of 0 or 2 hides the stars and
        // shows the lock.
        if (gateEntity.getStatus() != 1) {
            showLockItem(itemHolder);
        } else {
            showUnlockItem(itemHolder);
        }
        // Reset on every bind so a recycled row is always clickable. Locked gates are still passed
        // to the callback.
        itemHolder.itemView.setEnabled(true);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the entity and the position are captured when the row is bound.
                clickCallBack.onGateClick(gateEntity, position);
            }
        });
    }



    /**
     * Both helpers set the star and lock visibility together, so a recycled row never shows both
     * views or neither.
     */
    private void showLockItem(ItemHolder itemHolder) {
        itemHolder.starView.setVisibility(View.GONE);
        itemHolder.lockView.setVisibility(View.VISIBLE);
    }

    private void showUnlockItem(ItemHolder itemHolder) {
        itemHolder.starView.setVisibility(View.VISIBLE);
        itemHolder.lockView.setVisibility(View.GONE);
    }

    public interface GateListClickCallBack {
        public void onGateClick(AdvanceGateEntity gateEntity, int position);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView starView;
        TextView gateNumView;
        ImageView lockView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

}
