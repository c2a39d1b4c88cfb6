/*
 * Shows course entries as tiles in a RecyclerView, each with a title and a cover image loaded
 * through the shared Universal Image Loader instance. The constructor gets the loader and the
 * rounded-border display options once. onBindViewHolder reuses them for every item: it resizes the
 * cover, starts the image load and sends item taps to the supplied OnClickListen.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseListAdapter extends BaseRecyclerAdapter<CourseListEntity>{

    /**
     * Receives the CourseListEntity of a tapped item. It is called without a null check, so the
     * constructor needs a non-null listener.
     */
    public OnClickListen onClickListen;
    public ImageLoader imgLoader;
    public DisplayImageOptions imageOptions;
    public CourseListAdapter(Context context,OnClickListen onClickListen) {
        super(context);
        imgLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateBorderCornerDisplayImageOptions(R.mipmap.course_img_default);
        this.onClickListen= onClickListen;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CourseItemHolder(inflater.inflate(R.layout.adapter_couresev2_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseItemHolder courseItemHolder =(CourseItemHolder)holder;
        courseItemHolder.title.setText(mDatas.get(position).getTitle());
        RelativeLayout.LayoutParams CurrentUserImageParams = (RelativeLayout.LayoutParams)courseItemHolder.cover.getLayoutParams();

        // The size is recomputed on every bind, and the context must be an Activity or this cast
        // throws. Example: on a 1080 px screen where dip2px returns 60, the width is (1080 - 60) /
        // 2 = 510 and the height is 510 * 9 / 16 = 286. That makes a 16:9 cover about half the
        // screen wide.
        int screenWidth = Utils.getScreenWidth((Activity) context);
        int width = (screenWidth - Utils.dip2px(context, 20)) / 2;
        int height = width * 9 / 16;
        CurrentUserImageParams.height = height;
        CurrentUserImageParams.width = width;
        courseItemHolder.cover.setLayoutParams(CurrentUserImageParams);
        imgLoader.displayImage(mDatas.get(position).getCover(),courseItemHolder.cover,imageOptions);
        courseItemHolder.itemView.setOnClickListener(v -> {
            // The entity is looked up by the position given to this bind.
            onClickListen.onClick(mDatas.get(position));
        });
    }

    public static class CourseItemHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public CourseItemHolder(@NonNull View itemView) {
            super(itemView);
            findView();
        }

        private void findView() {
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface OnClickListen{
        void onClick(CourseListEntity course);
    }
}
