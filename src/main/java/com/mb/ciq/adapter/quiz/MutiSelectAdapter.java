/*
 * Lists multiple-choice text options; each tap toggles an option in or out of a selection set and
 * reports the change to a listener. Binding derives each row's selected flag from that set.
 * onSelectedWrong switches selected rows to a wrong background until refresh loads new options.
 */
package com.mb.ciq.adapter.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.BaseRecyclerAdapter;
import com.mb.ciq.entities.QuestionOptionEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * ClassName: MutiSelectAdapter <br/>
 */
public class MutiSelectAdapter extends BaseRecyclerAdapter {
    /**
     * Multiple-choice text options. Selection is kept in the adapter's set of chosen options and
     * mirrored on each row view's selected flag, not in the entity. The listener hears every toggle
     * so it can track the chosen set.
     */
    private boolean ifWrong;
    /**
     * Called on every toggle. It must be non-null, since click handling calls it without a check.
     */
    private OnMutiSelectListener onMutiSelectListener;
    /**
     * Set membership follows the equals and hashCode of QuestionOptionEntity.
     */
    private final Set<QuestionOptionEntity> selectedEntities = new HashSet<QuestionOptionEntity>();

    public MutiSelectAdapter(Context context, OnMutiSelectListener onMutiSelectListener) {
        super(context);
        this.onMutiSelectListener = onMutiSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_option_txt_select_item, parent, false);

        final ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.optionTextView = (TextView) itemView.findViewById(R.id.select_item1);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final QuestionOptionEntity entity = (QuestionOptionEntity) entityList.get(position);
        itemHolder.optionTextView.setText(entity.getTitle());
        // Selection is restored from the set rather than from the view, because a recycled row
        // keeps the selected flag of whatever option it showed before.
        itemHolder.itemView.setSelected(selectedEntities.contains(entity));

        if (itemHolder.itemView.isSelected()) {
            // The wrong marking applies only to selected rows; unselected rows keep the plain
            // background whether or not ifWrong is set.
            if (ifWrong) {
                itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
            } else {
                itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg);
            }
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the view flag, which matches the set because bind sets it from the set and
                // this handler updates both together. A click does not change the background; it
                // is reapplied on the next bind.
                if (itemHolder.itemView.isSelected()) {
                    itemHolder.itemView.setSelected(false);
                    selectedEntities.remove(entity);
                    onMutiSelectListener.onMutiCancelSelect(entity);
                } else {
                    itemHolder.itemView.setSelected(true);
                    selectedEntities.add(entity);
                    onMutiSelectListener.onMutiSelect(entity);
                }
            }
        });
    }


    @Override
    public void refresh(ArrayList entitys) {
        // Loading new options clears the selection and the wrong marking.
        selectedEntities.clear();
        super.refresh(entitys);
        ifWrong=false;
    }

    /**
     * Rebinds all rows so that each currently selected row shows the wrong background. Later
     * toggles still work, and the flag stays set.
     */
    public void onSelectedWrong(){
        ifWrong=true;
        notifyDataSetChanged();
    }

    public interface OnMutiSelectListener {
        void onMutiSelect(QuestionOptionEntity entity);

        void onMutiCancelSelect(QuestionOptionEntity entity);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView optionTextView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
