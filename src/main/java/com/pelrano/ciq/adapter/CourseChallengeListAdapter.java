/*
 * Lists challenge gates in a RecyclerView with a spacer row before the first gate and after the
 * last. Positions are shifted by one to reach the data list, and only normal rows are bound. Each
 * normal row shows the gate title, a read-only star rating, and either a score or a lock icon
 * depending on status. Clicks are reported to ChallengeListAdapterCallback with the data index and
 * the gate.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ChallengeGateEntity;
import com.pelrano.ciq.customviews.MyRatingBarView;

/**
 * 挑战列表
 */

public class CourseChallengeListAdapter  extends BaseRecyclerAdapter<ChallengeGateEntity> {

    /**
     * View-type codes. ITEM_TYPE_SPACE marks only the first and last positions.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_SPACE = 1;

    /**
     * Localized strings are read once in the constructor rather than on every bind.
     */
    private String challengeString;
    private String finalChallengeString;

    public CourseChallengeListAdapter(Context context, CourseChallengeListAdapter.ChallengeListAdapterCallback callback) {
        super(context);

        this.callback = callback;
        challengeString = context.getString(R.string.challenge_level);
        finalChallengeString = context.getString(R.string.final_challenge);
    }

    private ChallengeListAdapterCallback callback;

    @Override
    public int getItemCount() {
        // Two extra positions hold the leading and trailing spacer rows. Example: with a base
        // count of 3 there are 5 positions, where 0 and 4 are spacers and 1 to 3 map to data
        // indices 0 to 2.
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0 || position == getItemCount() - 1) {
            return ITEM_TYPE_SPACE;
        }

        return ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.activity_course_challenge_list_item, parent, false);
            ItemHolder holder =new  ItemHolder(view);

            // The normal row's views are looked up here and stored in the holder's fields, because
            // ItemHolder's constructor does no lookups.
            holder.gateName = (TextView) view.findViewById(R.id.txt_gate_name);
            holder.ratingBarView = (MyRatingBarView) view.findViewById(R.id.starView);
            holder.scoreContainer = (LinearLayout) view.findViewById(R.id.score_container);
            holder.scoreView = (TextView) view.findViewById(R.id.txt_score_view);
            holder.lockIcon = (ImageView) view.findViewById(R.id.lock_icon);
            holder.gateGuideLine = (ImageView) view.findViewById(R.id.gate_guide_line);
            holder.contentContainer = (FrameLayout) view.findViewById(R.id.content_container);


            return holder;
        } else {

            // Spacer rows get a holder with no fields and are never bound.
            View view = inflater.inflate(R.layout.activity_course_challenge_list_space_item, parent, false);
            SpaceItemHolder holder = new SpaceItemHolder(view);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Subtracting one skips the leading spacer row.
            final ChallengeGateEntity challengeGateEntity = mDatas.get(position - 1);

            // Gate numbers start at zero, so num 0 shows as level 1. A num of -1 marks the final
            // challenge and replaces the title entirely.
            String gateTitle = challengeString + " " + (challengeGateEntity.getNum() + 1);

            if (challengeGateEntity.getNum() == -1) {
                gateTitle = finalChallengeString;
            }

            itemHolder.gateName.setText(gateTitle);

            //showStars
            itemHolder.ratingBarView.setmClickable(false);
            // The rating bar is set non-clickable just before, so it only displays the gate's
            // stars.
            itemHolder.ratingBarView.setStar(challengeGateEntity.getStars());

            //lock
            if (challengeGateEntity.getStatus() == 1) {
                // Status 1 is the unlocked state; any other value is shown as locked.
                showUnlockItem(itemHolder, challengeGateEntity);
            } else {
                showLockItem(itemHolder, challengeGateEntity);
            }

            itemHolder.itemView.setEnabled(true);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index rather than the adapter position, so it lines up with
                    // the caller's list.
                    callback.gateClick(position - 1, challengeGateEntity);
                }
            });
        }
    }

    /**
     * Sets the same views as showUnlockItem, in the opposite state, so a recycled holder does not
     * keep stale visibility or enabled flags.
     */
    private void showLockItem(ItemHolder itemHolder, ChallengeGateEntity challengeGateEntity) {

        itemHolder.itemView.setEnabled(false);
        itemHolder.gateGuideLine.setEnabled(false);
        itemHolder.scoreContainer.setVisibility(View.GONE);
        itemHolder.lockIcon.setVisibility(View.VISIBLE);
        itemHolder.contentContainer.setEnabled(false);
    }

    private void showUnlockItem(ItemHolder itemHolder, ChallengeGateEntity challengeGateEntity) {

        itemHolder.lockIcon.setVisibility(View.GONE);
        //score
        int score = challengeGateEntity.getScore();
        // A score of -1 is shown as 0.
        if (score == -1) {
            score = 0;
        }

        itemHolder.scoreView.setText(score + "");
        itemHolder.scoreContainer.setVisibility(View.VISIBLE);

        itemHolder.gateGuideLine.setEnabled(true);

        itemHolder.contentContainer.setEnabled(true);
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView gateName;
        MyRatingBarView ratingBarView;
        TextView scoreView;
        LinearLayout scoreContainer;
        ImageView lockIcon;
        ImageView gateGuideLine;
        FrameLayout contentContainer;


        public ItemHolder(View view) {
            super(view);
        }
    }

    public static class SpaceItemHolder extends RecyclerView.ViewHolder {

        public SpaceItemHolder(View view) {
            super(view);
        }
    }

    public interface ChallengeListAdapterCallback {
        void gateClick(int index, ChallengeGateEntity challengeGateEntity);
    }
}
