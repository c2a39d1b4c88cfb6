/*
 * Renders downloadable courses in a list with a load-more footer and mirrors download progress
 * into each row. Binding reads each CourseDbEntity's title, cover, study time, star count and the
 * status stored in its SQLDownLoadInfo, then picks the button text, whether the button is enabled
 * and the progress value from that status. The DownLoadListener callbacks find rows by task ID,
 * rewrite the in-memory status and sizes, and call notifyItemChanged so the row is bound again.
 * Success and error also save or delete the course record through the DAO helper. User actions go
 * out through DownloadCourseAdapterListener, and actionItemStatusMap decides which rows show the
 * study/challenge action strip.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.db.entities.user.SQLDownLoadInfo;
import com.mb.ciq.entities.DownloadStatus;
import com.mb.ciq.utils.DateUtils;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.downloader.DownLoadListener;

import java.util.HashMap;

/**
 * 下载课程列表适配器
 */

public class CourseSetDownloadCourseAdapter extends WithLoadMoreItemAdapter implements DownLoadListener {

    /**
     * Receives every click, long-click and download-button action; only the two-argument
     * constructor sets it, as it does the DAO helper.
     */
    private DownloadCourseAdapterListener listener;
    /**
     * Used by onSuccess to store a finished course and by onError to remove its record.
     */
    private CourseEntityDaoHelper courseEntityDaoHelper;

    // 控制学习与挑战的显示状态,Key为课程ID，Value值为1时候表示需要显示
    private HashMap<Long, Integer> actionItemStatusMap = new HashMap<>();

    /**
     * Sets up only the base adapter; listener and courseEntityDaoHelper stay null with this
     * constructor.
     */
    public CourseSetDownloadCourseAdapter(Context context) {
        super(context);
    }

    public CourseSetDownloadCourseAdapter(Context context, DownloadCourseAdapterListener listener) {
        super(context);
        this.listener = listener;
        this.courseEntityDaoHelper = new CourseEntityDaoHelper(context);
    }

    /**
     * Every non-footer row uses the same layout, so a single view type 0 is returned.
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
     * Inflates the download row and caches all child views in the holder once, so binding does no
     * findViewById lookups.
     */
    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_course_download_item, parent, false);
        CourseItemHolder itemHolder = new CourseItemHolder(itemView);
        itemHolder.courseCoverView = (ImageView) itemView.findViewById(R.id.course_cover);
        itemHolder.courseNameView = (TextView) itemView.findViewById(R.id.course_name);

        itemHolder.studyIconView = (ImageView) itemView.findViewById(R.id.icon_study_time);
        itemHolder.studyPercentView = (TextView) itemView.findViewById(R.id.course_read_percent);
        itemHolder.starIconView = (ImageView) itemView.findViewById(R.id.icon_star);
        itemHolder.starPercentView = (TextView) itemView.findViewById(R.id.course_stars_percent);

        itemHolder.controlBtn = (FrameLayout) itemView.findViewById(R.id.control_btn);
        itemHolder.downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
        itemHolder.downloadInfoView = (TextView) itemView.findViewById(R.id.txt_download_info);

        itemHolder.courseActionLl = (LinearLayout) itemView.findViewById(R.id.course_action_ll);
        itemHolder.studyLl = (LinearLayout) itemView.findViewById(R.id.study);
        itemHolder.challengeLl = (LinearLayout) itemView.findViewById(R.id.challenge);

        return itemHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    /**
     * Binds the whole row again from the entity at this position, including fresh click listeners,
     * because a recycled holder may still carry listeners from another course.
     */
    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {

        final CourseDbEntity courseDbEntity = (CourseDbEntity) this.entityList.get(position);

        CourseItemHolder itemHolder = (CourseItemHolder) holder;

        itemHolder.courseNameView.setText(courseDbEntity.getTitle());
        imgLoader.displayImage(courseDbEntity.getThumb(), itemHolder.courseCoverView, imageOptions);

        itemHolder.studyPercentView.setText("学习时长 " + DateUtils.secToTime(courseDbEntity.getTotalStudyTime()));
        itemHolder.starPercentView.setText("获得星星 " + courseDbEntity.getTotalQuizStar()
                + "/" + courseDbEntity.getCourseStarCount());

        // A height measure spec of 0 is MeasureSpec.UNSPECIFIED, so the strip reports its full
        // content height even while hidden; that height becomes the negative bottom margin below.
        itemHolder.courseActionLl.measure(itemHolder.courseActionLl.getMeasuredWidth(), 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemHolder.courseActionLl.getLayoutParams();
        // The strip is shown only when the map holds exactly 1 for this course ID; a missing key
        // or any other value hides it. For example, with the map {42→1}, course 42 gets margin 0
        // and VISIBLE, while course 43 gets minus its measured height and GONE.
        if (actionItemStatusMap.containsKey(courseDbEntity.getId())
                && actionItemStatusMap.get(courseDbEntity.getId()) == 1) {
            // 显示自定义部分
            params.bottomMargin = 0;
            itemHolder.courseActionLl.setVisibility(View.VISIBLE);
        } else {
            // 不显示自定义部分
            params.bottomMargin = -itemHolder.courseActionLl.getMeasuredHeight();
            itemHolder.courseActionLl.setVisibility(View.GONE);
        }

        // 隐藏或显示学习进度或挑战星标
        if (courseDbEntity.getStudy() == 1) {
            itemHolder.studyLl.setVisibility(View.VISIBLE);
            itemHolder.studyPercentView.setVisibility(View.VISIBLE);
            itemHolder.studyIconView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.studyLl.setVisibility(View.GONE);
            itemHolder.studyPercentView.setVisibility(View.GONE);
            itemHolder.studyIconView.setVisibility(View.GONE);
        }

        if (courseDbEntity.getQuiz() == 1) {
            itemHolder.challengeLl.setVisibility(View.VISIBLE);
            itemHolder.starPercentView.setVisibility(View.VISIBLE);
            itemHolder.starIconView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.challengeLl.setVisibility(View.GONE);
            itemHolder.starPercentView.setVisibility(View.GONE);
            itemHolder.starIconView.setVisibility(View.GONE);
        }

        // 立即学习按钮监听
        itemHolder.studyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickStudy(courseDbEntity,position);
            }
        });

        // 开始挑战
        itemHolder.challengeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickChallenge(courseDbEntity,position);
            }
        });


        // 下载状态初始化
        initDownloadStatus(position, courseDbEntity, itemHolder);

    }

    /**
     * 下载状态初始化
     */
    private void initDownloadStatus(final int position, final CourseDbEntity courseEntity, CourseItemHolder holder) {

        // 初始化按钮单击事件
        holder.controlBtn.setOnClickListener(new OnDownloadBtnClickListener(position, courseEntity));
        // 点击条目处理
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(courseEntity,position);
            }
        });

        // Returning true consumes the long press, so the plain click listener is not also
        // triggered.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.deleteCourse(courseEntity, position);
                return true;
            }
        });


        // PRE_SUCCESS and STOPPING disable the button, so taps are ignored until a callback moves
        // the status on. STOP keeps the partial progress while showing "下载", and ERROR and START
        // reset the bar to 0.
        switch (DownloadStatus.getStatus(courseEntity.getSQLDownLoadInfo().getStatus())) {
            case NOT_DOWNLOAD:
                holder.downloadInfoView.setText("下载");
                holder.downloadProgressBar.setProgress(0);
                holder.controlBtn.setEnabled(true);  //按钮可用
                break;
            case PRE_SUCCESS:
                holder.downloadInfoView.setText("下载中");
                holder.controlBtn.setEnabled(false);  //按钮不可用
                holder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
            case DOWNLOADING:
                holder.downloadInfoView.setText("下载中");
                holder.downloadProgressBar.setProgress(getProgress(courseEntity));
                holder.controlBtn.setEnabled(true);   //按钮可用
                holder.controlBtn.setClickable(true);
                break;
            case STOP:
                holder.controlBtn.setEnabled(true);  //按钮可用
                holder.downloadInfoView.setText("下载");

                holder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
            case STOPPING:
                holder.downloadInfoView.setText("下载中");
                holder.controlBtn.setEnabled(false);  //按钮不可用
                holder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
            case ERROR:
                holder.controlBtn.setEnabled(true);  //按钮可用
                holder.downloadInfoView.setText("下载");
                holder.downloadProgressBar.setProgress(0);
                break;
            case START:
                holder.controlBtn.setEnabled(true);
                holder.downloadInfoView.setText("下载");
                holder.downloadProgressBar.setProgress(0);
                break;
            case SUCCESS:
                holder.downloadInfoView.setText("已下载");
                holder.controlBtn.setEnabled(true);  //按钮可用
                holder.downloadProgressBar.setProgress(getProgress(courseEntity));
                break;
            default:
                break;
        }
    }


    /**
     * Returns a whole-number percent from the row's stored sizes. Multiplying by 100 in long
     * arithmetic before dividing keeps small ratios from truncating to 0: 500 of 2000 bytes gives
     * 50000/2000 = 25. A file size of 0 yields 0 instead of dividing by zero.
     */
    private int getProgress(CourseDbEntity courseEntity) {
        long fileSize = courseEntity.getSQLDownLoadInfo().getFileSize();
        long downFileSize = courseEntity.getSQLDownLoadInfo().getDownloadSize();
        return fileSize == 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }


    /**
     * Each download callback scans the whole list and updates every row whose task ID equals the
     * event's, skipping the rest; a row is redrawn only through notifyItemChanged.
     */
    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int pos = 0; pos < entityList.size(); pos++) {
            CourseDbEntity courseEntity = (CourseDbEntity) entityList.get(pos);
            if (!courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) continue;
            courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.START.value());
            notifyItemChanged(pos);
        }
    }

    /**
     * Copies the downloaded and total sizes from the event into the row's own SQLDownLoadInfo,
     * because getProgress reads only the row's copy, and marks the row DOWNLOADING.
     */
    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        for (int pos = 0; pos < entityList.size(); pos++) {
            CourseDbEntity courseEntity = (CourseDbEntity) this.entityList.get(pos);
            if (!courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) continue;

            courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.DOWNLOADING.value());
            courseEntity.getSQLDownLoadInfo().setDownloadSize(sqlDownLoadInfo.getDownloadSize());
            courseEntity.getSQLDownLoadInfo().setFileSize(sqlDownLoadInfo.getFileSize());
            notifyItemChanged(pos);
        }
    }

    /**
     * Sets STOP, which enables the button again and keeps the last progress shown; this is how a
     * row leaves the STOPPING state set by a button tap.
     */
    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        for (int pos = 0; pos < entityList.size(); pos++) {
            CourseDbEntity courseEntity = (CourseDbEntity) entityList.get(pos);
            if (!courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) continue;
            courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.STOP.value());
            notifyItemChanged(pos);
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int pos = 0; pos < entityList.size(); pos++) {
            CourseDbEntity courseEntity = (CourseDbEntity) entityList.get(pos);
            if (!courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) continue;
            courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.SUCCESS.value());

            // Persists the course once its download has finished, before the row is redrawn as
            // "已下载".
            courseEntityDaoHelper.addData(courseEntity);
            notifyItemChanged(pos);

        }
    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        for (int pos = 0; pos < entityList.size(); pos++) {
            CourseDbEntity courseEntity = (CourseDbEntity) entityList.get(pos);
            if (!courseEntity.getTaskId().equals(sqlDownLoadInfo.getTaskID())) continue;
            courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.ERROR.value());
            courseEntityDaoHelper.deleteData(courseEntity.getId());// 下载出错删除已经下载的用户数据
            notifyItemChanged(pos);
            // The toast is shown once per matching row, so a task ID shared by two rows shows it
            // twice.
            PageUtil.DisplayToast("下载失败");


        }
    }

    /**
     * Returns the live map, not a copy, so a caller can put 1 under a course ID and then notify
     * that row to show its action strip.
     */
    public HashMap<Long, Integer> getActionItemStatusMap() {
        return actionItemStatusMap;
    }

    /**
     * Replaces the map reference; rows reflect the new map only after they are bound again.
     */
    public void setActionItemStatusMap(HashMap<Long, Integer> actionItemStatusMap) {
        this.actionItemStatusMap = actionItemStatusMap;
    }

    /**
     * Plain view cache filled by onCreateCommonViewHolder; its fields are package-visible so the
     * adapter assigns them directly.
     */
    static class CourseItemHolder extends RecyclerView.ViewHolder {
        ImageView courseCoverView;
        TextView courseNameView;
        TextView studyPercentView;
        TextView starPercentView;
        ImageView studyIconView;
        ImageView starIconView;

        FrameLayout controlBtn;
        ProgressBar downloadProgressBar;
        TextView downloadInfoView;

        LinearLayout courseActionLl;
        LinearLayout studyLl;
        LinearLayout challengeLl;


        public CourseItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 已下载、下载中、未下载、下载错误危机下单击事件
     */
    class OnDownloadBtnClickListener implements View.OnClickListener {
        private int position;
        private CourseDbEntity courseEntity;

        /**
         * Captures the row position and entity at bind time. onClick reads the entity's status at
         * the moment of the tap, not the status it had when bound.
         */
        public OnDownloadBtnClickListener(int position, CourseDbEntity courseEntity) {
            this.courseEntity = courseEntity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // NOT_DOWNLOAD, STOP, ERROR and START all hand the course to onClickDownloadBtn.
            // SUCCESS does nothing, and PRE_SUCCESS and STOPPING have no case, so they do nothing
            // either.
            switch (DownloadStatus.getStatus(courseEntity.getSQLDownLoadInfo().getStatus())) {
                case NOT_DOWNLOAD:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
                case SUCCESS:
                    break;
                // After the tap is handed on, the row is switched to STOPPING locally and redrawn,
                // which disables the button until onStop reports STOP.
                case DOWNLOADING:
                    listener.onClickDownloadBtn(courseEntity);
                    courseEntity.getSQLDownLoadInfo().setStatus(DownloadStatus.STOPPING.value());
                    notifyItemChanged(position);
                    break;
                case STOP:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
                case ERROR:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
                case START:
                    listener.onClickDownloadBtn(courseEntity);
                    break;
            }
        }
    }


    /**
     * Implemented by the hosting screen. The adapter itself does no deletion, navigation or
     * download start; it only forwards the entity and, for most calls, its bind-time position.
     */
    public interface DownloadCourseAdapterListener {
        /**
         * Delete course.
         * 长按删除作品
         * @param courseEntity the course entity
         * @param position     the position
         */
        void deleteCourse(CourseDbEntity courseEntity, int position);

        /**
         * On click download btn.
         *
         * @param courseEntity the course entity
         */
        void onClickDownloadBtn(CourseDbEntity courseEntity);

        /**
         * On click item.
         * 点击item
         * @param courseEntity the course entity
         * @param position     the position
         */
        void onClickItem(CourseDbEntity courseEntity,int position);

        /**
         * On click study.
         * 点击立即学习
         * @param courseEntity the course entity
         * @param position     the position
         */
        void onClickStudy(CourseDbEntity courseEntity,int position);

        /**
         * On click challenge.
         * 点击开始挑战
         * @param courseEntity the course entity
         * @param position     the position
         */
        void onClickChallenge(CourseDbEntity courseEntity,int position);
    }
}
