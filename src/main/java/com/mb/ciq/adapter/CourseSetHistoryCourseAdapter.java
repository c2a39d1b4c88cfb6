/*
 * Shows the user's course-set history as rows of cover, title and category, with no footer. A tap
 * copies the entry's id, title, thumb and category into a new CourseSetEntity and opens the course
 * detail page through ModuleHelper, passing false and the tag "History". A long press hands the
 * position and entry to HistoryCallback, which owns deletion.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.db.entities.user.HistoryCourseSetEntity;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.helper.ModuleHelper;

/**
 * 我的学习课程列表适配器
 */

public class CourseSetHistoryCourseAdapter extends BaseRecyclerAdapter {
    /**
     * Receives long-press delete requests; the adapter never removes items from entityList itself.
     */
    private HistoryCallback callback;

    public CourseSetHistoryCourseAdapter(final Context context, HistoryCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.common_course_list_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
        itemHolder.courseNameView = (TextView) itemView.findViewById(R.id.course_name);
        itemHolder.categoryView = (TextView) itemView.findViewById(R.id.course_category);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each item must be a HistoryCourseSetEntity, because the cast throws ClassCastException
        // otherwise.
        final HistoryCourseSetEntity historyCourseSetEntity = (HistoryCourseSetEntity) entityList.get(position);
        ((ItemHolder) holder).courseNameView.setText(historyCourseSetEntity.getTitle());
        ((ItemHolder) holder).categoryView.setText(historyCourseSetEntity.getCategory());
        imgLoader.displayImage(historyCourseSetEntity.getThumb(), ((ItemHolder) holder).courseCoverView, imageOptions);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap because the detail page takes a CourseSetEntity, and
                // only these four fields are carried over.
                CourseSetEntity courseSetEntity = new CourseSetEntity();
                courseSetEntity.setId(historyCourseSetEntity.getId());
                courseSetEntity.setTitle(historyCourseSetEntity.getTitle());
                courseSetEntity.setThumb(historyCourseSetEntity.getThumb());
                courseSetEntity.setCategory(historyCourseSetEntity.getCategory());
                ModuleHelper.goToCourseDetailPage(context, courseSetEntity, false, "History");
            }
        });

        // Returns true to consume the press, so the tap handler does not also open the detail
        // page.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.deleteHistory(position, historyCourseSetEntity);
                return true;
            }
        });
    }

    public interface HistoryCallback {
        void deleteHistory(int position, HistoryCourseSetEntity historyCourseSetEntity);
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
