/*
 * Shows course search results as rows with a cover, a title and a category, and leaves the
 * load-more footer to WithLoadMoreItemAdapter. Creating and binding the footer are handed to the
 * base class's common footer helpers. All content rows share a single view type. Tapping a row
 * opens the course detail page through ModuleHelper, passing "Search" along with the course.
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
import com.mb.ciq.helper.ModuleHelper;

/**
 * 课程搜索结果适配器
 */

public class SearchCourseSetResultAdapter extends WithLoadMoreItemAdapter {

    public SearchCourseSetResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every result row uses the same layout, so one type (0) is enough here.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View commonListView = inflater.inflate(R.layout.common_course_list_item, parent, false);
        // Child views are found once, when the holder is created, and are reused on every later
        // bind.
        ItemHolder holder = new ItemHolder(commonListView);
        holder.courseCoverView = (ImageView) commonListView.findViewById(R.id.course_cover);
        holder.courseNameView = (TextView) commonListView.findViewById(R.id.course_name);
        holder.categoryView = (TextView) commonListView.findViewById(R.id.course_category);
        return holder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Content positions map straight to entityList indexes, with no header offset.
        final CourseSetEntity courseEntity = (CourseSetEntity) entityList.get(position);
        ((ItemHolder) holder).courseNameView.setText(courseEntity.getTitle());
        imgLoader.displayImage(courseEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);
        ((ItemHolder) holder).categoryView.setText(courseEntity.getCategory());

        // The listener is rebuilt on each bind so that it captures the course for this row and not
        // one from before the holder was recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleHelper.goToCourseDetailPage(context, courseEntity, false, "Search");
            }
        });
    }


    static class ItemHolder extends RecyclerView.ViewHolder {

        TextView courseNameView;
        TextView categoryView;
        ImageView courseCoverView;

        public ItemHolder(View itemView) {
            super(itemView);
        }

    }

}
