/*
 * Binds picture options for a single-answer question and grades only the first tap. The tapped
 * option's id is compared with resultId, the row is coloured right or wrong, and the listener gets
 * the verdict. ifSelected then blocks further taps until init sets a new answer id and unlocks.
 * resultId stays 0 until init runs. Each holder remembers its inflated background, and binding
 * restores it.
 */
package com.pelrano.ciq.adapter.quiz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.QuestionOptionEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SinglePicSelectAdapter extends BaseRecyclerAdapter {
    public SinglePicSelectAdapter.OnSingleSelectListener onSingleSelectListener;
    public boolean ifSelected; //是否已经选择了
    public int resultId; //正确答案
    public DisplayImageOptions imageOptions;

    public SinglePicSelectAdapter(Context context, SinglePicSelectAdapter.OnSingleSelectListener onSingleSelectListener) {
        super(context);
        this.onSingleSelectListener = onSingleSelectListener;
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    /**
     * Unlocks taps and sets the correct id but triggers no refresh. Rows already marked keep their
     * colour until they are rebound.
     */
    public void init(int resultId) {
        ifSelected = false;
        this.resultId = resultId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_option_pic_select_item, parent, false);
        SinglePicSelectAdapter.PicItemHolder itemHolder = new PicItemHolder(view);
        itemHolder.itemPicView = (ImageView) view.findViewById(R.id.itemPic);
        itemHolder.itemTitleView = (TextView) view.findViewById(R.id.itemTitle);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SinglePicSelectAdapter.PicItemHolder itemHolder = (SinglePicSelectAdapter.PicItemHolder) holder;
        final QuestionOptionEntity optionEntity = (QuestionOptionEntity) mDatas.get(position);
        // Restores the layout's own background, so a recycled row drops an earlier verdict. A
        // marked row scrolled away and back loses its mark, while ifSelected stays true.
        itemHolder.itemView.setBackground(itemHolder.defaultBackground);
        itemHolder.itemTitleView.setText(optionEntity.getTitle()); //显示标题和图片
        ImageLoader.getInstance().displayImage(optionEntity.getUrl(), itemHolder.itemPicView, imageOptions);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock covers the whole adapter: after one graded tap, every row ignores taps.
                if (ifSelected) { //防止重复点击
                    return;
                }
                ifSelected = true; //表明已作出选择
                boolean isCorrect = true;
                // Example: with resultId 3, tapping option id 3 gives the selected background and
                // isCorrect true. Option id 5 gives the wrong background and false.
                if (resultId == optionEntity.getId()) {//正确
                    isCorrect = true;
                    itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected);
                } else { //错误
                    isCorrect = false;
                    itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
                }
                onSingleSelectListener.onSingleSelect(isCorrect, optionEntity);
            }
        });
    }

    public interface OnSingleSelectListener {
        void onSingleSelect(boolean isCorrect, QuestionOptionEntity entity);
    }

    public static class PicItemHolder extends SingleSelectAdapter.ItemHolder {
        public ImageView itemPicView;
        public TextView itemTitleView;
        /**
         * Captured once from the inflated view in the constructor, before any verdict background
         * is applied.
         */
        private Drawable defaultBackground;

        public PicItemHolder(View view) {
            super(view);
            defaultBackground = view.getBackground();
        }
    }
}
