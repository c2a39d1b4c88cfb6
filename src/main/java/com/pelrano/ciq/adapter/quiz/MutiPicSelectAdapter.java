/*
 * Binds picture options for a multi-answer question; each row shows a title and an image loaded
 * through Universal Image Loader. Selected options are kept in an adapter-owned set, not on the
 * entities. Tapping a row toggles its set membership and its view's selected state, then calls
 * onMultiSelect or onMultiCancelSelect. setData empties the set and clears the wrong flag, so each
 * new question starts with nothing chosen.
 */
package com.pelrano.ciq.adapter.quiz;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Multi-select picture options. Selection is tracked per option entity and mirrored on the row view, and
 * the entity is handed to the listener.
 */
public class MutiPicSelectAdapter extends BaseRecyclerAdapter {
    public MutiPicSelectAdapter.OnMutiSelectListener onMutiSelectListener;
    public boolean ifWrong; //是否已选择错误答案
    public DisplayImageOptions imageOptions;
    /**
     * Membership checks use QuestionOptionEntity's equals and hashCode.
     */
    private final Set<QuestionOptionEntity> selectedOptions = new HashSet<>();

    public MutiPicSelectAdapter(Context context, MutiPicSelectAdapter.OnMutiSelectListener onMutiSelectListener) {
        super(context);
        this.onMutiSelectListener = onMutiSelectListener;
        // One display-options object, built around the default book icon, is reused for every
        // row's image load.
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_option_pic_select_item, parent, false);
        MutiPicSelectAdapter.PicItemHolder itemHolder = new PicItemHolder(view);
        itemHolder.itemPicView = (ImageView) view.findViewById(R.id.itemPic);
        itemHolder.itemTitleView = (TextView) view.findViewById(R.id.itemTitle);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MutiPicSelectAdapter.PicItemHolder itemHolder = (MutiPicSelectAdapter.PicItemHolder) holder;
        final QuestionOptionEntity optionEntity = (QuestionOptionEntity) mDatas.get(position);
        itemHolder.itemTitleView.setText(optionEntity.getTitle()); //显示标题和图片
        ImageLoader.getInstance().displayImage(optionEntity.getUrl(), itemHolder.itemPicView, imageOptions);

        // The wrong background appears only after onSelectedWrong, and only on rows whose option is
        // currently selected.
        boolean selected = selectedOptions.contains(optionEntity);
        // Set on every bind because a recycled view still carries the previous row's selected
        // state.
        itemHolder.itemView.setSelected(selected);
        if (selected && ifWrong) { //多选错误
            itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg_selected_wrong);
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.option_select_item_bg);
        }

        // A tap changes only the selected state; the background is recomputed on the next bind.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedOptions.contains(optionEntity)) {
                    selectedOptions.remove(optionEntity);
                    itemHolder.itemView.setSelected(false);
                    // The listener from the constructor is called without a null check, so it must
                    // be non-null.
                    onMutiSelectListener.onMultiCancelSelect(optionEntity);
                } else {
                    selectedOptions.add(optionEntity);
                    itemHolder.itemView.setSelected(true);
                    onMutiSelectListener.onMultiSelect(optionEntity);
                }
            }
        });
    }

    @Override
    public void setData(ArrayList datas) {
        // The set is emptied so choices from the previous question never carry over to the new
        // rows.
        selectedOptions.clear();
        super.setData(datas);
        ifWrong = false;
    }

    /**
     * A full refresh is needed because the wrong background is chosen only while binding.
     */
    public void onSelectedWrong() {
        ifWrong = true; //选错
        notifyDataSetChanged(); //!!! 需要刷新UI
    }

    public interface OnMutiSelectListener {
        void onMultiSelect( QuestionOptionEntity entity);
        void onMultiCancelSelect( QuestionOptionEntity entity);
    }

    /**
     * Built on SingleSelectAdapter.ItemHolder; only the image and title views are assigned here.
     */
    public static class PicItemHolder extends SingleSelectAdapter.ItemHolder {
        public ImageView itemPicView;
        public TextView itemTitleView;

        public PicItemHolder(View view) {
            super(view);
        }
    }
}
