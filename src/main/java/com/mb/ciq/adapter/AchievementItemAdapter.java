/*
 * Binds achievement entities from the inherited entityList into rows that show a cover image and a
 * name, and forwards row clicks to the listener supplied at construction. The constructor prepares
 * two image option sets with the same achievement placeholder: the inherited imageOptions for
 * completed achievements and a gray set for the rest. As a result, onBindViewHolder only picks one
 * per row. onCreateViewHolder looks up the two child views once per holder, and each later bind
 * reuses them.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.entities.AchievementEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AchievementItemAdapter extends BaseRecyclerAdapter {
    private OnAchievementItemClickListener clickListener;
    /**
     * Gray variant used for achievements whose isDone is false; it is built once here rather than
     * on every bind.
     */
    private DisplayImageOptions grayImgOption;

    public AchievementItemAdapter(Context context, OnAchievementItemClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        grayImgOption = ImageLoadingConfig.generateGrayDisplayImageOptions(R.mipmap.icon_default_achievement_cover);
        // Replaces the inherited default options, so completed covers also fall back to the
        // achievement placeholder instead of the base default.
        setDefaultImgRes(R.mipmap.icon_default_achievement_cover);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_achievement_item,parent,false);
        AchievementItemHolder itemHolder = new AchievementItemHolder(itemView);
        itemHolder.coverView = (ImageView) itemView.findViewById(R.id.achievement_cover);
        itemHolder.nameView = (TextView) itemView.findViewById(R.id.achievement_name);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AchievementItemHolder itemHolder = (AchievementItemHolder) holder;
        final AchievementEntity achievementEntity = (AchievementEntity) entityList.get(position);

        if(achievementEntity.isDone()){
            imgLoader.displayImage(achievementEntity.getThumb(),itemHolder.coverView,imageOptions);
        }else{
            imgLoader.displayImage(achievementEntity.getThumb(),itemHolder.coverView,grayImgOption);
        }
        itemHolder.nameView.setText(achievementEntity.getName());

        // A new listener is attached on every bind so that it captures this row's entity; a
        // recycled view never reports the entity it showed before.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickAchievement(achievementEntity);
            }
        });
    }

    public interface OnAchievementItemClickListener{
        void onClickAchievement(AchievementEntity achievementEntity);
    }

    static class AchievementItemHolder extends RecyclerView.ViewHolder{

        private ImageView coverView;
        private TextView nameView;

        public AchievementItemHolder(View itemView) {
            super(itemView);
        }
    }
}
