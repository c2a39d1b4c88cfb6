/*
 * Binds text options for a single-answer question whose correct id is fixed in the constructor.
 * The first tap compares the option id with resultId, colours that row, and passes the verdict and
 * entity to the listener. ifSelected then makes every later tap return at once. Nothing in this
 * class sets ifSelected back to false. ItemHolder also serves as the base holder for the picture
 * adapters.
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

public class SingleSelectAdapter extends BaseRecyclerAdapter {
    public OnSingleSelectListener onSingleSelectListener;
    /**
     * Public and never reset here, so only a caller setting it to false allows another graded tap.
     */
    public boolean ifSelected; //是否已经选择了
    public int resultId; //正确答案

    public SingleSelectAdapter(Context context, int resultId, OnSingleSelectListener listener) {
        super(context);
        this.onSingleSelectListener = listener;
        this.resultId = resultId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_option_txt_select_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        itemHolder.optionTextView = (TextView) view.findViewById(R.id.select_item1);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final QuestionOptionEntity entity = (QuestionOptionEntity) mDatas.get(position);
        itemHolder.optionTextView.setText(entity.getTitle());
        // Every bind resets the default background, so a recycled row never shows another option's
        // verdict.
        itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_default);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ifSelected) { //防止重复点击
                    return;
                }
                ifSelected = true; //表明已作出选择
                boolean isCorrect = true;
                if (resultId == entity.getId()) {//正确
                    isCorrect = true;
                    itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected);
                } else { //错误
                    isCorrect = false;
                    itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
                }
                // The listener is called without a null check and must be supplied non-null.
                onSingleSelectListener.onSingleSelect(isCorrect, entity);
            }
        });
    }

    public interface OnSingleSelectListener {
        void onSingleSelect(boolean isCorrect, QuestionOptionEntity entity);
    }

    /**
     * Holds the option text view; the picture holders extend it and add their own image and title
     * views.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView optionTextView;

        public ItemHolder(View view) {
            super(view);
        }
    }

}
