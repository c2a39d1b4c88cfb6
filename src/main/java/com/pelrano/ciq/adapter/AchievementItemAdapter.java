/*
 * Binds achievements into a RecyclerView, one row per item of the base adapter's data list, each
 * showing a cover image and a name. A click on a row is forwarded with its entry to the listener
 * given in the constructor.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AchievementEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AchievementItemAdapter extends BaseRecyclerAdapter {

    private AchievementItemAdapter.OnAchievementItemClickListener clickListener;
    /**
     * Both option sets use the same default cover as placeholder. grayImgOption renders the image
     * in gray and is used for achievements not yet done.
     */
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions grayImgOption;

    public AchievementItemAdapter(Context context, AchievementItemAdapter.OnAchievementItemClickListener listener){
        super(context);
        clickListener = listener;

        grayImgOption = ImageLoaderHelper.generateGrayDisplayImageOptions(R.mipmap.icon_default_achievement_cover);
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_achievement_cover);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_achievement_item, parent, false);
        AchievementItemHolder holder =new  AchievementItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AchievementItemHolder itemHolder = (AchievementItemHolder) holder;
        // The base adapter is used without a type parameter, so each data item is cast to
        // AchievementEntity here.
        final AchievementEntity achievementEntity = (AchievementEntity) mDatas.get(position);

        //封面
        if (achievementEntity.isDone()){
            // Done entries load the thumbnail normally and the others go through the gray options,
            // so the same URL looks different depending on completion state.
            ImageLoader.getInstance().displayImage(achievementEntity.getThumb(), itemHolder.coverView, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage(achievementEntity.getThumb(), itemHolder.coverView, grayImgOption);
        }

        //名称
        itemHolder.nameView.setText(achievementEntity.getName());

        // A new listener is created on each bind and captures the entry for this position.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickAchievement(achievementEntity);
            }
        });
    }


    /**
     * Views are found once when the holder is created and reused on every bind.
     */
    public static class AchievementItemHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;

        public AchievementItemHolder(View view) {
            super(view);

            coverView = (ImageView)view.findViewById(R.id.achievement_cover);
            nameView = (TextView)view.findViewById(R.id.achievement_name);
        }
    }

    public interface OnAchievementItemClickListener{

        public void onClickAchievement(AchievementEntity achievementEntity);
    }
}
