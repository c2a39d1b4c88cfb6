/*
 * Drives a fill-in quiz grid: a block of answer slots comes first, followed by the option strings
 * from entityList. Tapping an option writes its text into the first empty slot. clearUserAnswer
 * and setAnswerWrongState restyle every slot at once. Slot state lives in the FillInAnswerEntity
 * objects (status 0 empty, 1 filled, 2 wrong), and onBindViewHolder turns that status into a
 * background and text. getItemCount must run before getItemViewType and binding, because it sets
 * answerItemCounts, the boundary between slots and options.
 */
package com.mb.ciq.adapter.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.BaseRecyclerAdapter;
import com.mb.ciq.entities.FillInAnswerEntity;

import java.util.ArrayList;

/**
 * ClassName: FillInAdapter <br/>
 */
public class FillInAdapter extends BaseRecyclerAdapter {
    private final int TYPE_OPTION_ITEM = 0;
    private final int TYPE_ANSWER_ITEM = 1;
    /**
     * Number of grid positions reserved for answer slots, either 8 or 16. getItemCount recomputes
     * it, so the starting value of 16 holds only until the first count.
     */
    private int answerItemCounts = 16;
    /**
     * The adapter's own list of slot entities. setAnswerEntities copies only the references, so
     * status changes made here also show in the caller's objects.
     */
    private ArrayList<FillInAnswerEntity> answerEntities = new ArrayList<FillInAnswerEntity>();
    private int filledTextColor;
    private int filledWrongTextColor;

    public FillInAdapter(Context context) {
        super(context);
        answerItemCounts = 16;
        filledTextColor = context.getResources().getColor(R.color.fill_in_answer_filled_text_color);
        filledWrongTextColor = context.getResources().getColor(R.color.fill_in_answer_wrong_text_color);
    }

    @Override
    public int getItemCount() {
        // The slot block is sized by the entity count: 5 entities give 8 positions and 12 give 16.
        // With 5 entities and 10 options the total count is 8 + 10 = 18.
        if (answerEntities.size() > 8) {
            answerItemCounts = 16;
        } else {
            answerItemCounts = 8;
        }

        return answerItemCounts + entityList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Relies on answerItemCounts as last set by getItemCount.
        if (position < answerItemCounts) {
            return TYPE_ANSWER_ITEM;
        } else {
            return TYPE_OPTION_ITEM;
        }
    }

    /**
     * Replaces the slots without notifying the view, so the caller must trigger a refresh for the
     * grid to redraw.
     */
    public void setAnswerEntities(ArrayList<FillInAnswerEntity> answerEntities) {
        this.answerEntities.clear();
        this.answerEntities.addAll(answerEntities);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ANSWER_ITEM) {
            View itemView = inflater.inflate(R.layout.layout_option_fill_in_answer_item, parent, false);

            AnswerItemHolder answerHolder = new AnswerItemHolder(itemView);
            holder = answerHolder;
            answerHolder.answerItemView = (TextView) itemView.findViewById(R.id.answer_item);
        } else {
            View itemView = inflater.inflate(R.layout.layout_option_fill_in_option, parent, false);

            OptionItemHolder optionHolder = new OptionItemHolder(itemView);
            holder = optionHolder;
            optionHolder.optionItemView = (TextView) itemView.findViewById(R.id.option_item);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        if (type == TYPE_ANSWER_ITEM) {
            AnswerItemHolder itemHolder = (AnswerItemHolder) holder;

            // Positions past the last entity are kept as invisible placeholders so that options
            // still start at answerItemCounts. With 5 entities, positions 5 to 7 are hidden.
            if (position < answerEntities.size()) {
                FillInAnswerEntity entity = answerEntities.get(position);

                if (entity.getStatus() == 0) {
                    itemHolder.answerItemView.setBackgroundResource(R.drawable.fill_in_answer_not_fill_in_bg);
                    itemHolder.answerItemView.setText("");
                } else if (entity.getStatus() == 1) {
                    itemHolder.answerItemView.setBackgroundResource(R.drawable.fill_in_answer_filled_bg);
                    itemHolder.answerItemView.setText(entity.getUserAnswer());
                    itemHolder.answerItemView.setTextColor(filledTextColor);
                } else if (entity.getStatus() == 2) {
                    itemHolder.answerItemView.setBackgroundResource(R.drawable.fill_in_answer_wrong_bg);
                    itemHolder.answerItemView.setText(entity.getUserAnswer());
                    itemHolder.answerItemView.setTextColor(filledWrongTextColor);
                }

                itemHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.itemView.setVisibility(View.INVISIBLE);
            }
        } else {
            OptionItemHolder itemHolder = (OptionItemHolder) holder;
            // The option index is offset by the slot block: with 8 slots, position 10 reads entry
            // 2 of entityList.
            final String optionString = (String) entityList.get(position - answerItemCounts);

            // Empty options get no click listener. The listener is cleared explicitly because a
            // recycled holder may still carry one from an earlier bind.
            if (!TextUtils.isEmpty(optionString)) {
                itemHolder.optionItemView.setText(optionString);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAnswer(optionString);
                    }
                });
            } else {
                itemHolder.optionItemView.setText("");
                itemHolder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Fills the first status-0 slot in list order and redraws only that position, which equals its
     * grid position because slots start at 0. If no slot is empty, the tap does nothing. Options
     * are not used up, so the same text can fill several slots.
     */
    private void addAnswer(String userAnswer) {
        for (int i = 0; i < answerEntities.size(); i++) {
            FillInAnswerEntity entity = answerEntities.get(i);
            if (entity.getStatus() == 0) {
                entity.setStatus(1);
                entity.setUserAnswer(userAnswer);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Resets every slot to empty, including slots marked wrong, and redraws the whole grid.
     */
    public void clearUserAnswer() {
        for (FillInAnswerEntity entity : answerEntities) {
            entity.setStatus(0); //未填入答案
            entity.setUserAnswer("");
        }
        notifyDataSetChanged();
    }

    /**
     * 处理错误的答案的样式
     */
    public void setAnswerWrongState() {
        // Marks every slot wrong, empty ones included, so an empty slot then shows the wrong
        // background with blank text.
        for (FillInAnswerEntity entity : answerEntities) {
            entity.setStatus(2); //填入的答案错误
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so callers see slot state directly and can change it.
     */
    public ArrayList<FillInAnswerEntity> getAnswerEntities() {
        return answerEntities;
    }

    static class OptionItemHolder extends RecyclerView.ViewHolder {
        TextView optionItemView;

        public OptionItemHolder(View itemView) {
            super(itemView);
        }
    }

    static class AnswerItemHolder extends RecyclerView.ViewHolder {
        TextView answerItemView;

        public AnswerItemHolder(View itemView) {
            super(itemView);
        }
    }
}
