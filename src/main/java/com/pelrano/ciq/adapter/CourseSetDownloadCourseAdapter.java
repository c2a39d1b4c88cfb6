/*
 * Binds downloadable course records (CourseDbEntity items from the inherited entityList) into
 * rows. Each row shows a cover, title, study time, stars, a collapsible action bar and a download
 * control, with a footer row supplied by the base class. A row's look follows state kept
 * elsewhere: the download status in the entity's SQLDownLoadInfo, and the expanded flag in
 * actionItemStatusMap keyed by course id. Taps on the row and its buttons, and long presses, go to
 * a DownloadCourseAdapterListener that handles download, study, challenge and delete. Download
 * callbacks find rows by task id, rewrite the stored status and sizes, save or delete the database
 * record, and redraw the row, which initDownloadStatus then renders.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.fileDownload.FileDownLoadListener;

import java.util.HashMap;

public class CourseSetDownloadCourseAdapter extends WithLoadMoreItemAdapter
        implements FileDownLoadListener {
    /**
     * Label strings are cached once by getStrings so binding does not look them up for every row.
     */
    private String downloadString, downloadingString, downloadedString, downloadFailedString, studyTimeString, getStarString;
    /**
     * Maps a course id to 1 when that row's action bar is expanded; absent ids or other values
     * mean collapsed.
     */
    private HashMap<Long, Integer> actionItemStatusMap = new HashMap<>();
    private CourseEntityDaoHelper courseEntityDaoHelper;
    private DownloadCourseAdapterListener listener;

    /**
     * Leaves the listener, DAO helper and label strings unset; the two-argument constructor fills
     * all three.
     */
    public CourseSetDownloadCourseAdapter(Context context) {
        super(context);
    }

    public CourseSetDownloadCourseAdapter(Context context,
                                          DownloadCourseAdapterListener listener) {
        super(context);
        this.listener = listener;
        courseEntityDaoHelper = new CourseEntityDaoHelper(context);

        // Must run after super(context), since it reads the inherited context field.
        getStrings();
    }

    private void getStrings() {
        downloadString = context.getString(R.string.download);
        downloadingString = context.getString(R.string.downloading);
        downloadedString = context.getString(R.string.downloaded);
        downloadFailedString = context.getString(R.string.download_failed);
        studyTimeString = context.getString(R.string.study_time);
        getStarString = context.getString(R.string.got_stars);
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every non-footer row uses the same layout, so one view type suffices.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent,
                                                            int viewType) {
        // View lookups happen once per holder here, not on each bind.
        View itemView = inflater.inflate(
                R.layout.fragment_course_download_item, parent, false);
        CourseItemHolder itemHolder = new CourseItemHolder(itemView);

        itemHolder.courseCoverView = (ImageView) itemView
                .findViewById(R.id.course_cover);
        itemHolder.courseNameView = (TextView) itemView
                .findViewById(R.id.course_name);
        itemHolder.studyPercentView = (TextView) itemView
                .findViewById(R.id.course_read_percent);
        itemHolder.starPercentView = (TextView) itemView
                .findViewById(R.id.course_stars_percent);
        itemHolder.controlBtn = (FrameLayout) itemView
                .findViewById(R.id.control_btn);

        itemHolder.downloadProgressBar = (ProgressBar) itemView
                .findViewById(R.id.download_progress);
        itemHolder.downloadInfoView = (TextView) itemView
                .findViewById(R.id.txt_download_info);

        itemHolder.courseActionLl = (LinearLayout) itemView
                .findViewById(R.id.course_action_ll);
        itemHolder.studyLl = (LinearLayout) itemView
                .findViewById(R.id.study);
        itemHolder.challengeLl = (LinearLayout) itemView
                .findViewById(R.id.challenge);

        // Skin backgrounds and text color are applied at creation, so reused holders keep them
        // across binds.
        itemHolder.studyLl.setBackgroundDrawable(SkinHelper
                .getSkinCornerBtnDrawable(itemView.getContext(), false));
        itemHolder.challengeLl.setBackgroundDrawable(SkinHelper
                .getSkinCornerBtnDrawable(itemView.getContext(), false));

        itemHolder.downloadInfoView.setTextColor(SkinHelper.getSkinColor(itemView.getContext()));
        return itemHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // entityList must hold CourseDbEntity objects at every common position or this cast fails.
        final CourseDbEntity courseDbEntity = (CourseDbEntity) entityList.get(position);

        final CourseItemHolder itemHolder = (CourseItemHolder) holder;
        itemHolder.courseNameView.setText(courseDbEntity.getTitle());
        imgLoader.displayImage(courseDbEntity.getThumb(), itemHolder.courseCoverView,
                imageOptions);
        // Shows the label plus total study time formatted by DateUtils.secToTime.
        itemHolder.studyPercentView.setText(studyTimeString + " "
                + DateUtils.secToTime(courseDbEntity.getTotalStudyTime()));
        // Example: 7 stars earned out of 12 reads as the got-stars label, a colon, then 7/12.
        itemHolder.starPercentView.setText(getStarString + ":" + courseDbEntity.getTotalQuizStar() + "/"
                + courseDbEntity.getCourseStarCount());

        // Measures the action bar so its measured height is known for the negative margin below; a
        // height spec of 0 is MeasureSpec.UNSPECIFIED, letting it take its natural height.
        itemHolder.courseActionLl.measure(itemHolder.courseActionLl.getMeasuredWidth(), 0);
        // The map's Integer is unboxed and compared to 1: with {42=1}, the row for course 42 is
        // expanded, while ids missing from the map stay collapsed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.courseActionLl.getLayoutParams();
        // expanded items show the action bar, collapsed ones hide it below the item
        if (actionItemStatusMap.containsKey(courseDbEntity.getId())
                && actionItemStatusMap.get(courseDbEntity.getId()) == 1) {
            params.bottomMargin = 0;
            itemHolder.courseActionLl.setVisibility(View.VISIBLE);
        } else {
            // Pulling the bar up by its own measured height keeps it out of the layout; for
            // example, a 96px bar gets bottomMargin -96.
            params.bottomMargin = -itemHolder.courseActionLl.getMeasuredHeight();
            itemHolder.courseActionLl.setVisibility(View.GONE);
        }

        // A study flag of exactly 1 shows both the study button and the study time; any other
        // value hides them. The quiz flag below works the same for the challenge button and stars.
        if (1 != courseDbEntity.getStudy()) {
            itemHolder.studyLl.setVisibility(View.GONE);
            itemHolder.studyPercentView.setVisibility(View.GONE);
        } else {
            itemHolder.studyLl.setVisibility(View.VISIBLE);
            itemHolder.studyPercentView.setVisibility(View.VISIBLE);
        }
        if (1 != courseDbEntity.getQuiz()) {
            itemHolder.challengeLl.setVisibility(View.GONE);
            itemHolder.starPercentView.setVisibility(View.GONE);
        } else {
            itemHolder.challengeLl.setVisibility(View.VISIBLE);
            itemHolder.starPercentView.setVisibility(View.VISIBLE);
        }

        // Listeners are reset on every bind so they capture this row's entity and bind-time
        // position for the host.
        itemHolder.studyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickStudy(courseDbEntity, position);
            }
        });
        itemHolder.challengeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickChallenge(courseDbEntity, position);
            }
        });
        initDownloadStatus(position, courseDbEntity, itemHolder);
    }

    /**
     * Wires the download button, row tap and long press, then renders the stored download status.
     * Each listed case sets the label, enabled state and progress explicitly because holders are
     * reused from other rows.
     */
    private void initDownloadStatus(final int position, final CourseDbEntity courseEntity, CourseItemHolder itemHolder) {
        itemHolder.controlBtn.setOnClickListener(new OnDownloadBtnClickListener(position, courseEntity));
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(courseEntity, position);
            }
        });
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.deleteCourse(courseEntity, position);
                // Returning true consumes the long press so no ordinary click follows.
                return true;
            }
        });

        // The stored int status is mapped to a DownloadStatus on each bind, so changes written by
        // the callbacks below show on redraw.
        DownloadStatus downloadStatus = DownloadStatus.getStatus(courseEntity.getSQLDownLoadInfo().getStatus());
        switch (downloadStatus) {
            case NOT_DOWNLOAD:
                itemHolder.downloadInfoView.setText(downloadString);
                itemHolder.controlBtn.setEnabled(true);
                itemHolder.downloadProgressBar.setProgress(0);
                break;
            case START:
                itemHolder.controlBtn.setEnabled(true);
                itemHolder.downloadInfoView.setText(downloadString);
                itemHolder.downloadProgressBar.setProgress(0);
                break;
            case DOWNLOADING:
                itemHolder.downloadInfoView.setText(downloadingString);
                itemHolder.downloadProgressBar.setProgress(getProgress(courseEntity));
                itemHolder.controlBtn.setEnabled(true);
                itemHolder.controlBtn.setClickable(true);
                break;
            // PRE_SUCCESS and STOPPING keep the downloading label and progress but disable the
            // button so it cannot be pressed while the state changes.
            case PRE_SUCCESS:
                itemHolder.downloadInfoView.setText(downloadingString);
                itemHolder.controlBtn.setEnabled(false);
                itemHolder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
            case SUCCESS:
                itemHolder.downloadInfoView.setText(downloadedString);
                itemHolder.controlBtn.setEnabled(true);
                itemHolder.downloadProgressBar.setProgress(0);
                break;
            // A stopped download keeps its partial progress, unlike ERROR and NOT_DOWNLOAD, which
            // reset to 0.
            case STOP:
                itemHolder.controlBtn.setEnabled(true);
                itemHolder.downloadInfoView.setText(downloadString);
                itemHolder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
            case ERROR:
                itemHolder.controlBtn.setEnabled(true);
                itemHolder.downloadInfoView.setText(downloadString);
                itemHolder.downloadProgressBar.setProgress(0);
                break;
            case STOPPING:
                itemHolder.downloadInfoView.setText(downloadingString);
                itemHolder.controlBtn.setEnabled(false);
                itemHolder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
        }
    }

    /**
     * Returns the integer percent received. Multiplying by 100 as a long before dividing keeps
     * precision: 3,500,000 of 10,000,000 units gives 350,000,000 / 10,000,000 = 35. A total of 0
     * yields 0 instead of dividing by zero.
     */
    private int getProgress(CourseDbEntity courseEntity) {
        long fileSize = courseEntity.getSQLDownLoadInfo().getFileSize();
        long downFileSize = courseEntity.getSQLDownLoadInfo().getDownloadSize();
        int progress = 0;
        if (fileSize == 0) {
            progress = 0;
        } else {
            progress = (int) (downFileSize * 100L / fileSize);
        }
        return progress;
    }

    /**
     * Plain view cache filled by onCreateCommonViewHolder; its fields are package-visible so the
     * adapter sets them directly.
     */
    static class CourseItemHolder extends RecyclerView.ViewHolder {
        ImageView courseCoverView;
        TextView courseNameView, studyPercentView, starPercentView, downloadInfoView;
        FrameLayout controlBtn;
        ProgressBar downloadProgressBar;

        LinearLayout courseActionLl, studyLl, challengeLl;

        public CourseItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Created per bind with that row's position and entity; the status is read at click time, not
     * at bind time.
     */
    class OnDownloadBtnClickListener implements View.OnClickListener {
        private int position;
        private CourseDbEntity courseEntity;

        public OnDownloadBtnClickListener(int position, CourseDbEntity entity) {
            this.position = position;
            this.courseEntity = entity;
        }

        @Override
        public void onClick(View view) {
            DownloadStatus downloadStatus = DownloadStatus.getStatus(courseEntity.getSQLDownLoadInfo().getStatus());
            switch (downloadStatus) {
                // NOT_DOWNLOAD, START, STOP and ERROR only forward to the host; PRE_SUCCESS,
                // SUCCESS and STOPPING have no case, so a click in those states does nothing here.
                case NOT_DOWNLOAD:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
                case START:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
                case DOWNLOADING:
                    listener.onClickDownloadBtn(courseEntity);
                    // After the host is asked to act, the row is marked STOPPING and redrawn. That
                    // disables the button until a later callback such as onStop writes a new
                    // status.
                    courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.STOPPING.value());
                    notifyItemChanged(position);
                    break;
                case STOP:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
                case ERROR:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
            }
        }
    }

    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        // Every row whose task id matches is updated, and index i is passed as the row to redraw.
        for (int i = 0; i < entityList.size(); i++) {
            CourseDbEntity entity = (CourseDbEntity) entityList.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.getSQLDownLoadInfo().setStatus(DownloadStatus.START.value());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        for (int i = 0; i < entityList.size(); i++) {
            CourseDbEntity entity = (CourseDbEntity) entityList.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                // Sizes are copied so getProgress can compute the bar for this row on redraw.
                entity.getSQLDownLoadInfo().setStatus(
                        DownloadStatus.DOWNLOADING.value());
                entity.getSQLDownLoadInfo().setDownloadSize(
                        sqlDownLoadInfo.getDownloadSize());
                entity.getSQLDownLoadInfo().setFileSize(
                        sqlDownLoadInfo.getFileSize());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        for (int i = 0; i < entityList.size(); i++) {
            CourseDbEntity entity = (CourseDbEntity) entityList.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.getSQLDownLoadInfo().setStatus(DownloadStatus.STOP.value());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int i = 0; i < entityList.size(); i++) {
            CourseDbEntity entity = (CourseDbEntity) entityList.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.getSQLDownLoadInfo().setStatus(
                        DownloadStatus.SUCCESS.value());
                // The finished course entity is handed to the DAO for storage.
                courseEntityDaoHelper.addData(entity);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int i = 0; i < entityList.size(); i++) {
            CourseDbEntity entity = (CourseDbEntity) entityList.get(i);
            if (entity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) {
                entity.getSQLDownLoadInfo().setStatus(
                        DownloadStatus.ERROR.value());
                // A failed download removes the course's stored record by id and shows the cached
                // failure text once per matching row.
                courseEntityDaoHelper.deleteData(entity.getId());
                PageUtil.DisplayToast(downloadFailedString);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Host callbacks; the position arguments are the bind-time row positions captured by the click
     * listeners.
     */
    public interface DownloadCourseAdapterListener {
        public void onClickDownloadBtn(CourseDbEntity courseDbEntity);

        public void onClickStudy(CourseDbEntity courseDbEntity, int position);

        public void onClickChallenge(CourseDbEntity courseDbEntity, int position);

        public void onClickItem(CourseDbEntity courseDbEntity, int position);

        public void deleteCourse(CourseDbEntity courseDbEntity, int position);
    }

    /**
     * Returns the live map, so edits made through it take effect on the next bind of the affected
     * rows.
     */
    public HashMap<Long, Integer> getActionItemStatusMap() {
        return actionItemStatusMap;
    }

    /**
     * Replaces the map without calling notify, so visible rows keep their old expanded state until
     * they are rebound.
     */
    public void setActionItemStatusMap(HashMap<Long, Integer> actionItemStatusMap) {
        this.actionItemStatusMap = actionItemStatusMap;
    }
}
