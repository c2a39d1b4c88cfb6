/*
 * Feeds a RecyclerView for a course detail screen with one flat list built from three sources: the
 * course items, a single comment block, and recommended course sets under a title row. Positions
 * are computed rather than stored. Courses occupy 0 to n-1, the comment block sits at n, the title
 * at n+1 and recommendations follow, so getItemCount, getItemViewType and onBindViewHolder must
 * agree on these offsets. The adapter also listens for file download events. For each, it finds
 * the course row with the matching task id, updates its status and sizes, stores or deletes its
 * database record, and redraws that row.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.interfaces.CourseDetailInterface;
import com.pelrano.ciq.adapter.viewholder.CommentItemViewHolder;
import com.pelrano.ciq.adapter.viewholder.CourseViewHolder;
import com.pelrano.ciq.adapter.viewholder.RecommendCourseItemViewHolder;
import com.pelrano.ciq.adapter.viewholder.RecommendCourseTitleViewHolder;
import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.fileDownload.FileDownLoadListener;
import com.cyririo.entity.RecommendReplyEntity;

import java.util.ArrayList;

public class CourseDetailAdapter extends RecyclerView.Adapter implements FileDownLoadListener {
    /**
     * These values double as the viewType ints returned by getItemViewType and switched on in
     * onCreateViewHolder and onBindViewHolder, so each must stay distinct.
     */
    private final int RECOMMEND_COURSE_ITEM_TYPE = 3;//推荐课程
    private final int RECOMMEND_COURSE_TITLE_ITEM_TYPE = 2;//推荐课程标题
    private final int COURSE_ITEM_TYPE = 1;//课程
    private final int COMMENT_ITEM_TYPE = 0;//评论容器

    private ArrayList<CourseSetEntity> recommendEntities = new ArrayList<>();
    private ArrayList<CourseEntity> courseEntities = new ArrayList<>();
    /**
     * Single shared comment payload; it stays null until setCommentEntities is called and is
     * passed to the comment holder as is.
     */
    private RecommendReplyEntity recommendCommentEntity;

    private LayoutInflater inflater;
    private Context context;
    private CourseDetailInterface courseDetailInterface;
    /**
     * Used by the download callbacks to save a finished course's database entity or remove a
     * failed one by id.
     */
    private CourseEntityDaoHelper courseEntityDaoHelper;

    public CourseDetailAdapter(Context context, CourseDetailInterface courseDetailInterface) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.courseDetailInterface = courseDetailInterface;
        courseEntityDaoHelper = new CourseEntityDaoHelper(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // Stays null for a viewType outside the four constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder itemViewHolder = null;
        View itemView = null;
        switch (itemType) {
            case COMMENT_ITEM_TYPE:
                itemView = inflater.inflate(R.layout.activity_course_list_comment_container, viewGroup, false);
                itemViewHolder = new CommentItemViewHolder(context, itemView, courseDetailInterface);
                break;

            case COURSE_ITEM_TYPE:
                itemView = inflater.inflate(R.layout.activity_course_list_course_item, viewGroup, false);
                itemViewHolder = new CourseViewHolder(itemView, courseDetailInterface);
                break;

            case RECOMMEND_COURSE_TITLE_ITEM_TYPE:
                itemView = inflater.inflate(R.layout.activity_course_list_recommend_title, viewGroup, false);
                itemViewHolder = new RecommendCourseTitleViewHolder(itemView);
                break;

            case RECOMMEND_COURSE_ITEM_TYPE:
                itemView = inflater.inflate(R.layout.activity_course_list_recommend, viewGroup, false);
                itemViewHolder = new RecommendCourseItemViewHolder(itemView, courseDetailInterface);
                break;
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is read from the holder, so it matches what getItemViewType gave for this
        // position.
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            case COMMENT_ITEM_TYPE:
                CommentItemViewHolder commentItemViewHolder = (CommentItemViewHolder) viewHolder;
                commentItemViewHolder.refreshCommentItem(recommendCommentEntity);
                break;

            case COURSE_ITEM_TYPE:
                CourseViewHolder courseViewHolder = (CourseViewHolder) viewHolder;
                // Course rows start at position 0, so position indexes courseEntities directly.
                courseViewHolder.refreshView(context, courseEntities.get(position));
                break;

            // Title rows have no case in this switch, so their holder is not refreshed here.
            // Example offset: with 3 courses, the comment is at 3, the title at 4, and position 5
            // maps to recommendEntities index 5 - 3 - 2 = 0.
            case RECOMMEND_COURSE_ITEM_TYPE:
                // skip the course items, the comment container and the recommend title
                int itemPosition = position - courseEntities.size() - 2;
                CourseSetEntity recommendCourseEntity = recommendEntities.get(itemPosition);
                RecommendCourseItemViewHolder recommendCourseItemViewHolder = (RecommendCourseItemViewHolder) viewHolder;
                recommendCourseItemViewHolder.refreshView(recommendCourseEntity);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 courses and 4 recommendations: positions 0-1 are courses, 2 the comment,
        // 3 the title, 4-7 the recommended sets.
        if (position < courseEntities.size()) {
            return COURSE_ITEM_TYPE;
        } else if (position == courseEntities.size()) {
            return COMMENT_ITEM_TYPE;
        } else {
            if (recommendEntities.size() > 0) {
                if (position == courseEntities.size() + 1) {
                    return RECOMMEND_COURSE_TITLE_ITEM_TYPE;
                } else {
                    return RECOMMEND_COURSE_ITEM_TYPE;
                }
            } else {
                // With no recommendations, any position past the comment block also maps to the
                // comment type; getItemCount keeps the list at courses plus one in that case.
                return COMMENT_ITEM_TYPE;
            }
        }
    }

    @Override
    public int getItemCount() {
        int commentAndRecommendAndCourseItemCount = 0;

        // An empty course list yields zero rows, hiding the comment block and recommendations too.
        // Example: 3 courses and 2 recommendations give 3 + 1 + 2 + 1 = 7 rows.
        if (courseEntities.size() > 0) {
            commentAndRecommendAndCourseItemCount += courseEntities.size() + 1;//课程列表和课评
            if (recommendEntities.size() > 0) {
                commentAndRecommendAndCourseItemCount += recommendEntities.size() + 1;//推荐课程列表
            }
        }
        return commentAndRecommendAndCourseItemCount;
    }

    public void setCommentEntities(RecommendReplyEntity recommendCommentEntity) {
        this.recommendCommentEntity = recommendCommentEntity;
        // Redraws every row, not only the comment row at position courseEntities.size().
        notifyDataSetChanged();
    }

    public void setCourseEntities(ArrayList<CourseEntity> courseEntities) {
        // The adapter keeps its own list, so later changes to the caller's list don't alter the
        // rows, though the entity objects themselves are shared references.
        this.courseEntities.clear();
        this.courseEntities.addAll(courseEntities);
        notifyDataSetChanged();
    }

    public void setRecommendCourseEntities(ArrayList<CourseSetEntity> courseSetEntities) {
        // Going from zero to some recommendations adds the title row as well, and every count
        // change shifts positions, so the whole list is refreshed.
        this.recommendEntities.clear();
        this.recommendEntities.addAll(courseSetEntities);
        notifyDataSetChanged();
    }

    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        // Every course whose task id equals the event's id is updated; since course rows start at
        // position 0, index i is also the row to redraw.
        for (int i = 0; i < courseEntities.size(); i++) {
            CourseEntity entity = courseEntities.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.setStatus(DownloadStatus.START.value());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        for (int i = 0; i < courseEntities.size(); i++) {
            CourseEntity entity = courseEntities.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.setStatus(DownloadStatus.DOWNLOADING.value());
                // Stores downloaded and total sizes on the entity alongside the DOWNLOADING
                // status.
                entity.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                entity.setFileSize(sqlDownLoadInfo.getFileSize());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        for (int i = 0; i < courseEntities.size(); i++) {
            CourseEntity entity = courseEntities.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.setStatus(DownloadStatus.STOP.value());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int i = 0; i < courseEntities.size(); i++) {
            CourseEntity entity = courseEntities.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.setStatus(DownloadStatus.SUCCESS.value());
                // A completed download is persisted through the entity's database form.
                courseEntityDaoHelper.addData(entity.getDbEntity());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int i = 0; i < courseEntities.size(); i++) {
            CourseEntity entity = courseEntities.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.setStatus(DownloadStatus.ERROR.value());
                // The stored record for this course is removed by id, and a failure toast is shown
                // once per matching row.
                courseEntityDaoHelper.deleteData(entity.getId());
                PageUtil.DisplayToast(context.getString(R.string.download_failed));
                notifyItemChanged(i);
            }
        }
    }
}
