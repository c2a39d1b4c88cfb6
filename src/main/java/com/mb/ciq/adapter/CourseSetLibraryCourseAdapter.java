/*
 * Lists library course sets as rows of cover, title and category, with a footer from
 * getCommonFooterHolder. Each tap passes the row's CourseSetEntity to CourseAdapterCallback, which
 * decides what happens next. Apart from the inherited list, the adapter keeps no state besides
 * that callback.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.entities.CourseSetEntity;

/**
 * 课程库之课程详情列表适配器
 */

public class CourseSetLibraryCourseAdapter extends WithLoadMoreItemAdapter {
    private CourseAdapterCallback callback;

    public CourseSetLibraryCourseAdapter(Context context, CourseAdapterCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * All content rows share one layout, so a single view type is enough.
     */
    @Override
    public int getCommonItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    /**
     * Child views are looked up once here and kept in the holder for reuse during binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_course_course_list_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
        itemHolder.courseNameView = (TextView) itemView.findViewById(R.id.course_name);
        itemHolder.categoryView = (TextView) itemView.findViewById(R.id.course_category);
        return itemHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Content positions must hold CourseSetEntity items, because the cast fails otherwise.
        final CourseSetEntity courseEntity = (CourseSetEntity) entityList.get(position);
        ((ItemHolder) holder).courseNameView.setText(courseEntity.getTitle());
        imgLoader.displayImage(courseEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);

        ((ItemHolder) holder).categoryView.setText(courseEntity.getCategory());

        // A new listener is attached on every bind, so a recycled row reports the entity it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCourseClick(courseEntity);
            }
        });
    }

    public interface CourseAdapterCallback {
        void onCourseClick(CourseSetEntity courseEntity);
    }


    static class ItemHolder extends RecyclerView.ViewHolder {

        ImageView courseCoverView;
        TextView courseNameView;

        TextView categoryView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
