/*
 * Lists challenge gates with an extra spacer row at the top and bottom, so every adapter position
 * is one ahead of its gate index. getItemViewType marks the first and last positions as spacers,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder fills only normal rows
 * from the inherited entityList. A gate whose status is not 1 is drawn locked; otherwise its score
 * is shown. Row clicks go to the callback with the gate index.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.MyRatingBarView;
import com.mb.ciq.entities.ChallengeGateEntity;
import com.mb.ciq.utils.Utils;

public class CourseChallengeListAdapter extends BaseRecyclerAdapter {
    private ChallengeListAdapterCallback callback;

    /**
     * View type ids pass from getItemViewType into onCreateViewHolder, so the two values only need
     * to differ from each other.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_SPACE = 1;

    public CourseChallengeListAdapter(Context context, ChallengeListAdapterCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        /**
         * 在首尾各加入一个空行
         */
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With three gates the count is 5: positions 0 and 4 are spacers, and positions 1 to 3 are
        // gates 0 to 2. With no gates the count is 2, and both rows are spacers.
        if(position == 0 || position == getItemCount() - 1){
            return ITEM_TYPE_SPACE;
        }else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == ITEM_TYPE_NORMAL){
            View itemView = inflater.inflate(R.layout.activity_course_challenge_list_item,parent,false);
            holder = new ItemHolder(itemView);

            ((ItemHolder)holder).gateName = (TextView) itemView.findViewById(R.id.txt_gate_name);

            ((ItemHolder)holder).ratingBarView = (MyRatingBarView) itemView.findViewById(R.id.starView);
            ((ItemHolder)holder).scoreContainer = (LinearLayout) itemView.findViewById(R.id.score_container);
            ((ItemHolder)holder).scoreView = (TextView) itemView.findViewById(R.id.txt_score_view);
            ((ItemHolder)holder).lockIcon = (ImageView) itemView.findViewById(R.id.lock_icon);

            ImageView gateGuideLine = (ImageView) itemView.findViewById(R.id.gate_guide_line);
            ((ItemHolder)holder).gateGuideLine = gateGuideLine;

            FrameLayout contentContainer = (FrameLayout) itemView.findViewById(R.id.content_container);
            ((ItemHolder)holder).contentContainer = contentContainer;

        }else {
            View spaceItemView = inflater.inflate(R.layout.activity_course_challenge_list_space_item,parent,false);
            holder = new SpaceItemHolder(spaceItemView);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only meaningful for normal rows; for a spacer it would be -1 or one past the last gate,
        // which is why the list lookup sits inside the type check.
        int gateIndex = position - 1;
        if(getItemViewType(position) == ITEM_TYPE_NORMAL){
            ItemHolder itemHolder = (ItemHolder) holder;

            final ChallengeGateEntity challengeGateEntity = (ChallengeGateEntity) entityList.get(gateIndex);

            // The label number is one-based: num 0 is passed to getChineseNum as 1. A num of -1
            // replaces the numbered label with a fixed one.
            String gateName = "挑战" + Utils.getChineseNum(challengeGateEntity.getNum() + 1);
            if(challengeGateEntity.getNum() == -1) {
                gateName = "终极挑战";
            }
            itemHolder.gateName.setText(gateName);

            itemHolder.ratingBarView.setmClickable(false);
            itemHolder.ratingBarView.setStar(challengeGateEntity.getStars());

            if (challengeGateEntity.getStatus() != 1) {
                showLockItem(itemHolder,challengeGateEntity);
            }else {
                showUnlockItem(itemHolder,challengeGateEntity);
            }

            // Runs after the lock branch, so the row view ends enabled in both cases and the
            // listener below is set for locked gates too. The locked look comes from the guide
            // line, content container and icon states.
            itemHolder.itemView.setEnabled(true);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, minus one for the top spacer.
                    callback.gateClick(position - 1,challengeGateEntity);
                }
            });
        }
    }

    private void showLockItem(ItemHolder itemHolder, ChallengeGateEntity challengeGateEntity) {
        itemHolder.itemView.setEnabled(false);
        itemHolder.gateGuideLine.setEnabled(false);

        // Each branch sets the visibility of both the lock icon and the score container, so a
        // recycled holder never keeps views from the other state.
        itemHolder.scoreContainer.setVisibility(View.GONE);
        itemHolder.lockIcon.setVisibility(View.VISIBLE);
        itemHolder.contentContainer.setEnabled(false);
    }

    private void showUnlockItem(ItemHolder itemHolder, ChallengeGateEntity challengeGateEntity) {
        itemHolder.lockIcon.setVisibility(View.GONE);
        int score = challengeGateEntity.getScore();
        // A score of -1 is displayed as 0 rather than printed as is.
        if(score == -1) {
            score = 0;
        }
        itemHolder.scoreView.setText(score + "");
        itemHolder.scoreContainer.setVisibility(View.VISIBLE);

        itemHolder.gateGuideLine.setEnabled(true);
        itemHolder.contentContainer.setEnabled(true);
    }

    public interface ChallengeListAdapterCallback{
        void gateClick(int gateIndex, ChallengeGateEntity challengeGateEntity);
    }

    static class ItemHolder extends RecyclerView.ViewHolder{
        TextView gateName;
        MyRatingBarView ratingBarView;
        LinearLayout scoreContainer;
        TextView scoreView;
        ImageView lockIcon;
        ImageView gateGuideLine;
        FrameLayout contentContainer;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    static class SpaceItemHolder extends RecyclerView.ViewHolder{
        public SpaceItemHolder(View itemView) {
            super(itemView);
        }
    }
}
