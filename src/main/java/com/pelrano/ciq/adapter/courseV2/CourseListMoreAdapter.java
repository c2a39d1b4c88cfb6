/*
 * Lists courses with a trailing load-more footer by extending WithLoadMoreItemAdapter, which
 * supplies entityList and the footer helpers. Common items use the same layout as
 * CourseListAdapter. Their cover size is fixed once when the holder is created, and each bind only
 * sets the title, starts the image load and sends taps to CourseAdapterCallback.
 */
package com.pelrano.ciq.adapter.courseV2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseListMoreAdapter extends WithLoadMoreItemAdapter {
    public CourseAdapterCallback callback;
    public ImageLoader imgLoader;
    public DisplayImageOptions imageOptions;
    public CourseListMoreAdapter(Context context, CourseAdapterCallback callback) {
        super(context);
        this.callback = callback;

        imgLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateBorderCornerDisplayImageOptions(R.mipmap.course_img_default);
    }


    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // The footer holder and its binding come from the base class helpers, so this adapter
        // defines no footer layout of its own.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.adapter_couresev2_list, parent, false);
        ItemHolder holder = new ItemHolder(root);
        // The holder's fields are filled here by the adapter rather than by ItemHolder itself, so
        // the holder is only usable after this method returns it.
        holder.courseCoverView = root.findViewById(R.id.cover);
        holder.courseNameView = (TextView) root.findViewById(R.id.title);

        // Sizing happens at creation rather than at bind because it depends only on the screen,
        // and a recycled holder keeps it. The context must be an Activity for the cast. With a
        // 1080 px screen and dip2px returning 60, the cover is 510 by 286 px.
        RelativeLayout.LayoutParams CurrentUserImageParams = (RelativeLayout.LayoutParams)holder.courseCoverView.getLayoutParams();


        int screenWidth = Utils.getScreenWidth((Activity) context);
        int width = (screenWidth - Utils.dip2px(context, 20)) / 2;
        int height = width * 9 / 16;
        CurrentUserImageParams.height = height;
        CurrentUserImageParams.width = width;
        holder.courseCoverView.setLayoutParams(CurrentUserImageParams);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder,position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        // entityList holds untyped objects here, so each common entry must be a CourseListEntity
        // or this cast fails.
        final CourseListEntity entity = (CourseListEntity) entityList.get(position);
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.courseNameView.setText(entity.getTitle());

        imgLoader.displayImage(entity.getCover(), itemHolder.courseCoverView, imageOptions);
        holder.itemView.setOnClickListener(v -> {
            callback.onCourseClick(entity);
        });
    }

    @Override
    public int getCommonItemViewType(int position) {
        // All common rows share one view type, so every common holder is built from the same
        // layout.
        return 0;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView courseCoverView;
        public TextView courseNameView;

        public ItemHolder(View root) {
            super(root);
        }
    }

    public interface CourseAdapterCallback {
        void onCourseClick(CourseListEntity entity);

    }
}
