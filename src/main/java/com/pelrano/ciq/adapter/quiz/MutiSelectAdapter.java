/*
 * Binds text options for a multi-answer question and stores selection on each QuestionOptionEntity
 * through getSelected/setSelected. Binding mirrors that flag on the row and, after
 * onSelectedWrong, gives selected rows the wrong background. A tap flips the flag, notifies the
 * listener, and updates the row. setData clears only the wrong flag; the entities keep whatever
 * selected state they arrive with.
 */
package com.pelrano.ciq.adapter.quiz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.QuestionOptionEntity;

import java.util.ArrayList;

/**
 * Muti选择题的选项
 */

public class MutiSelectAdapter extends BaseRecyclerAdapter {
    public MutiSelectAdapter.OnMutiSelectListener onMutiSelectListener;
    public boolean ifWrong; //是否已选择错误答案

    public MutiSelectAdapter(Context context, MutiSelectAdapter.OnMutiSelectListener onMutiSelectListener) {
        super(context);
        this.onMutiSelectListener = onMutiSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_option_txt_select_item, parent, false);
        MutiSelectAdapter.ItemHolder itemHolder = new ItemHolder(view);
        itemHolder.optionTextView = (TextView) view.findViewById(R.id.select_item1);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MutiSelectAdapter.ItemHolder itemHolder = (MutiSelectAdapter.ItemHolder) holder;
        final QuestionOptionEntity entity = (QuestionOptionEntity) mDatas.get(position);
        itemHolder.optionTextView.setText(entity.getTitle());
        // Read from the entity on every bind, so the choice survives scrolling and recycled views
        // drop stale state.
        itemHolder.itemView.setSelected(entity.getSelected());
        if (entity.getSelected() && ifWrong) { //多选错误
            itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is updated before the listener runs, so the listener already sees the
                // new state. The row is then synced from the entity.
                if (entity.getSelected()) {
                    entity.setSelected(false);
                    onMutiSelectListener.onMultiCancelSelect(entity);
                } else {
                    entity.setSelected(true);
                    onMutiSelectListener.onMultiSelect(entity);
                }
                itemHolder.itemView.setSelected(entity.getSelected());
            }
        });
    }

    @Override
    public void setData(ArrayList datas) {
        // Entity selected flags are left as they are, so options passed in already selected show
        // as selected.
        super.setData(datas);
        ifWrong = false;
    }

    /**
     * Rebinds all rows because the wrong background is decided only in onBindViewHolder.
     */
    public void onSelectedWrong() {
        ifWrong = true; //选错
        notifyDataSetChanged(); //!!! 需要刷新UI
    }

    public interface OnMutiSelectListener {
        void onMultiSelect(QuestionOptionEntity entity);
        void onMultiCancelSelect(QuestionOptionEntity entity);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView optionTextView;

        public ItemHolder(View view) {
            super(view);
        }
    }
}
