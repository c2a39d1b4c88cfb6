/*
 * Shows text options for a single-answer question and grades only the first tap by comparing the
 * tapped option's id with the resultId given at construction. The tapped row gets a right or wrong
 * background, and the listener receives the result along with the entity.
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

/**
 * ClassName: SingleSelectAdapter <br/>
 */
public class SingleSelectAdapter extends BaseRecyclerAdapter {
    private int resultId;
    /**
     * Set by the first tap and never cleared in this class, so each adapter instance grades one
     * answer.
     */
    private boolean ifSelected;
    private OnSingleSelectListener onSingleSelectListener;

    public SingleSelectAdapter(Context context,int resultId, OnSingleSelectListener onSingleSelectListener) {
        super(context);
        this.onSingleSelectListener = onSingleSelectListener;
        this.resultId=resultId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_option_txt_select_item, parent, false);

        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.optionTextView = (TextView) itemView.findViewById(R.id.select_item1);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final QuestionOptionEntity entity = (QuestionOptionEntity) entityList.get(position);
        itemHolder.optionTextView.setText(entity.getTitle());

        // Every bind restores the default background, so the right or wrong marking lasts only
        // until the row is rebound, for example after it scrolls away.
        itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_default);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ifSelected) {
                    ifSelected = true;
                    boolean ifRight=false;
                    // Example: with resultId 7, a tap on the option with id 7 reports true; any
                    // other id reports false and shows the wrong background.
                    if (resultId==entity.getId()) {
                        itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected);
                        ifRight=true;
                    } else {
                        itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
                    }

                    // The listener must be non-null. It is called once per adapter, on the first
                    // tap.
                    onSingleSelectListener.onSingleSelect(ifRight, entity);
                }
            }
        });
    }

    public interface OnSingleSelectListener {
        void onSingleSelect(boolean ifRight, QuestionOptionEntity entity);
    }

    /**
     * Package-visible so that the holder in SinglePicSelectAdapter can extend it.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView optionTextView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
