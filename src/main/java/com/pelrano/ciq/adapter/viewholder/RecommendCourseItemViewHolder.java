/*
 * Binds one recommended course: a cover thumbnail loaded through the shared image loader with a
 * default book placeholder, the title and description, and a row tap that hands the whole
 * CourseSetEntity to the CourseDetailInterface. The image settings are prepared in the
 * constructor, before any refreshView call needs them.
 */
package com.pelrano.ciq.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.interfaces.CourseDetailInterface;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 推荐列表 其中的一个ViewHolder
 */
public class RecommendCourseItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView courseCoverView;
    public TextView courseNameView;
    public TextView summaryView;
    public CourseDetailInterface detailInterface;

    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;


    public RecommendCourseItemViewHolder(View itemView, CourseDetailInterface courseDetailInterface) {
        super(itemView);
        this.detailInterface = courseDetailInterface;
        courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
        courseNameView = (TextView) itemView.findViewById(R.id.course_name);
        summaryView = (TextView) itemView.findViewById(R.id.course_summary);
        initImgOption();
    }

    /**
     * Called from the constructor; refreshView relies on imageLoader and imageOptions being set
     * here first.
     */
    public final void initImgOption() {
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_course_list_default_book);
    }

    public void refreshView(final CourseSetEntity courseSetEntity) {
        imageLoader.displayImage(courseSetEntity.getThumb(), courseCoverView, imageOptions);
        courseNameView.setText(courseSetEntity.getTitle());
        summaryView.setText(courseSetEntity.getDescription());

        // Replaced on every bind, so a tap always carries the course currently shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailInterface.onClickRecommendCourse(courseSetEntity);
            }
        });
    }

}
