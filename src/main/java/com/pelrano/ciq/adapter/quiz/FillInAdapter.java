/*
 * Drives a fill-in quiz grid in which answer slots come first and tappable option tiles follow.
 * Positions below answerItemCounts bind entries from answerEntities, and later positions map into
 * mDatas shifted by that count. Tapping an option calls addAnswer, which writes the text into the
 * earliest empty slot and refreshes only that cell. clearUserAnswer and setAnswerWrongState then
 * reset or mark every slot. getItemCount recomputes answerItemCounts and the other methods read
 * it, so the slot boundary follows the latest count query.
 */
package com.pelrano.ciq.adapter.quiz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.FillInAnswerEntity;

import java.util.ArrayList;

public class FillInAdapter extends BaseRecyclerAdapter<String> {
    public final int TYPE_OPTION_ITEM = 0;
    public final int TYPE_ANSWER_ITEM = 1;
    /**
     * Number of leading slot positions, always 8 or 16 once getItemCount has run.
     */
    public int answerItemCounts = 16;
    public ArrayList<FillInAnswerEntity> answerEntities = new ArrayList<>();
    public int filledTextColor, filledWrongTextColor;

    public FillInAdapter(Context context) {
        super(context);
        answerItemCounts = 16; //默认显示2组，共16个
        filledTextColor = context.getResources().getColor(R.color.fill_in_answer_filled_text_color);
        filledWrongTextColor = context.getResources().getColor(R.color.fill_in_answer_wrong_text_color);
    }

    @Override
    public int getItemCount() {
        // More than 8 answers gives two rows of 8, otherwise one row. Example: 10 answers and 6
        // options give 16 + 6 = 22 positions, with options at 16..21. Answers past the 16th are
        // never bound.
        if (answerEntities.size() > 8) {
            answerItemCounts = 16;
        } else {
            answerItemCounts = 8;
        }
        return answerItemCounts + mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The boundary depends on the value that the most recent getItemCount call stored.
        if (position < answerItemCounts) {
            return TYPE_ANSWER_ITEM;
        } else {
            return TYPE_OPTION_ITEM;
        }
    }

    /**
     * Copies the entries into the existing list, so the adapter and the caller share the same
     * entity objects. No notify call is made, so views change only on a later refresh.
     */
    public void setAnswerEntities(ArrayList<FillInAnswerEntity> datas) {
        this.answerEntities.clear();
        answerEntities.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ANSWER_ITEM){
            View view = inflater.inflate(R.layout.layout_option_fill_in_answer_item, parent, false);
            AnswerItemHolder itemHolder = new AnswerItemHolder(view);
            itemHolder.answerItemView = (TextView) view.findViewById(R.id.answer_item);
            return itemHolder;
        }
        else {
            View view = inflater.inflate(R.layout.layout_option_fill_in_option, parent, false);
            OptionItemHolder itemHolder = new OptionItemHolder(view);
            itemHolder.optionItemView = (TextView) view.findViewById(R.id.option_item);
            return itemHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ANSWER_ITEM){ //来自answerEntities
            final AnswerItemHolder itemHolder = (AnswerItemHolder) holder;
            // Slots past the answer count keep their cell but stay invisible, so the grid keeps 8
            // or 16 cells. Example: with 5 answers, positions 5..7 are hidden.
            if (position < answerEntities.size()) {
                final FillInAnswerEntity entity = answerEntities.get(position);
                // 状态：0 未填，1 已填，2 错误
                if (entity.getStatus() == 0) {
                    itemHolder.answerItemView.setBackgroundResource(R.drawable.fill_in_answer_not_fill_in_bg);
                    itemHolder.answerItemView.setText(" ");
                } else if (entity.getStatus() == 1) {
                    itemHolder.answerItemView.setBackgroundResource(R.drawable.fill_in_answer_filled_bg);
                    itemHolder.answerItemView.setText(entity.getUserAnswer());
                    itemHolder.answerItemView.setTextColor(filledTextColor);
                } else if (entity.getStatus() == 2) {
                    itemHolder.answerItemView.setBackgroundResource(R.drawable.fill_in_answer_wrong_bg);
                    itemHolder.answerItemView.setText(entity.getUserAnswer());
                    itemHolder.answerItemView.setTextColor(filledWrongTextColor);
                }
                // Visibility is restored explicitly because a recycled holder may have been hidden
                // for an empty slot.
                itemHolder.itemView.setVisibility(View.VISIBLE);
            } else { //超出部分,不显示
                itemHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            final OptionItemHolder itemHolder = (OptionItemHolder) holder;
            // Option index is the position minus the slot count. Example: position 18 with 16
            // slots reads mDatas[2].
            final String optionString = mDatas.get(position - answerItemCounts);
            // Blank options show no text and drop their listener, so a recycled tile can't add a
            // previous option's text.
            if (!TextUtils.isEmpty(optionString)) { //不为空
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
     * Scans slots in order and fills the first one with status 0, then stops. Slot index equals
     * adapter position because slots lead the list. If every slot is filled, the tap changes
     * nothing.
     */
    public final void addAnswer(String text) {
        // 填入第一个未填的位置
        for (int i = 0; i < answerEntities.size(); i++) {
            FillInAnswerEntity entity = answerEntities.get(i);
            if (entity.getStatus() == 0) {
                entity.setStatus(1);
                entity.setUserAnswer(text);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns every slot to status 0 with empty text, then rebinds the whole grid.
     */
    public void clearUserAnswer() {
        for (FillInAnswerEntity entity : answerEntities) {
            entity.setStatus(0);
            entity.setUserAnswer("");
        }
        notifyDataSetChanged();
    }

    /**
     * Every slot gets status 2, empty ones included, so those show the wrong background with their
     * current text.
     */
    public void setAnswerWrongState() {
        for (FillInAnswerEntity entity : answerEntities) {
            entity.setStatus(2);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller's edits change what the grid draws.
     */
    public ArrayList<FillInAnswerEntity> getAnswerEntities() {
        return answerEntities;
    }

    public static class AnswerItemHolder extends RecyclerView.ViewHolder{
        public TextView answerItemView;
        public AnswerItemHolder(View view) {
            super(view);
        }
    }

    public static class OptionItemHolder extends RecyclerView.ViewHolder{
        public TextView optionItemView;
        public OptionItemHolder(View view) {
            super(view);
        }
    }
}
