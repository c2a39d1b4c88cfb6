/*
 * Shows picture options for a single-answer question and grades only the first tap. The tapped row
 * turns right or wrong depending on whether its id equals resultId, and the listener is told the
 * result. init must be called for each question to set the answer and reopen taps.
 */
package com.mb.ciq.adapter.quiz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.BaseRecyclerAdapter;
import com.mb.ciq.entities.QuestionOptionEntity;

/**
 * ClassName: SinglePicSelectAdapter <br/>
*/
public class SinglePicSelectAdapter extends BaseRecyclerAdapter{
    /**
     * Id of the right option, compared with each option's getId().
     */
    private int resultId;
    /**
     * One-shot lock shared by all rows; once it is set, further taps are ignored until init is
     * called.
     */
    private boolean ifSelected;
    private OnSingleSelectListener onSingleSelectListener;

    public SinglePicSelectAdapter(Context context, OnSingleSelectListener onSingleSelectListener) {
        super(context);
        this.onSingleSelectListener = onSingleSelectListener;
    }

    public void init(int resultId) {
        ifSelected = false;
        this.resultId = resultId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_option_pic_select_item, parent, false);

        PicItemHolder itemHolder = new PicItemHolder(itemView);
        itemHolder.itemPicView = (ImageView) itemView.findViewById(R.id.itemPic);
        itemHolder.itemTitleView = (TextView) itemView.findViewById(R.id.itemTitle);
        // Kept so that binding can restore the layout's own background on a recycled row whose
        // background a click replaced.
        itemHolder.defaultBackground = itemView.getBackground();

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PicItemHolder itemHolder = (PicItemHolder) holder;
        final QuestionOptionEntity optionEntity = (QuestionOptionEntity) entityList.get(position);

        itemHolder.itemView.setBackgroundDrawable(itemHolder.defaultBackground);
        itemHolder.itemTitleView.setText(optionEntity.getTitle());
        // Image loading goes through the base class's loader and display options.
        imgLoader.displayImage(optionEntity.getUrl(), itemHolder.itemPicView, imageOptions);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ifSelected) {
                    ifSelected = true;
                    boolean ifRight = false;
                    // With resultId 3, tapping option 3 shows the selected background and reports
                    // true; tapping option 5 shows the wrong background and reports false.
                    if (resultId == optionEntity.getId()) {
                        itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected);
                        ifRight=true;
                    } else {
                        itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
                    }

                    onSingleSelectListener.onSingleSelect(ifRight, optionEntity);
                }
            }
        });
    }

    public interface OnSingleSelectListener {
        void onSingleSelect(boolean ifRight, QuestionOptionEntity optionEntity);
    }

    /**
     * Reuses the holder type of SingleSelectAdapter from the same package; its optionTextView is
     * not set here.
     */
    static class PicItemHolder extends SingleSelectAdapter.ItemHolder {
        ImageView itemPicView;
        TextView itemTitleView;
        Drawable defaultBackground;

        public PicItemHolder(View itemView) {
            super(itemView);
        }
    }
}
