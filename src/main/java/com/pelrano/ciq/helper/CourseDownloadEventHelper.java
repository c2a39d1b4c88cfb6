/*
 * Turns a user's download tap on a course into an action on the download service. It stops a
 * running task, restarts a stopped or started one, or registers a new one, once it has checked
 * that the course has a URL and allows download. Without Wi-Fi, starting or adding first shows a
 * confirm dialog with the package size, and the action runs only on confirm. The two
 * onDownloadEvent overloads take either a CourseEntity or a stored CourseDbEntity and share
 * startTask and onAddTaskEvent. New tasks are written to the course table before they go to the
 * download service.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.fileDownload.FileDownloadService;

/**
 * 课程下载工具类
 */
public class CourseDownloadEventHelper {

    /**
     * Writes course rows when a task is added and in the background saveDbEntity methods.
     */
    private CourseEntityDaoHelper courseDaoHelper;

    private FileDownloadService downloadManager;

    /** 此课程不能下载 */
    private String cannotDownloadString;
    /** 没有wifi网络 */
    private String noWifiTitle;
    /** 没有wifi网络提示 */
    private String noWifiString;

    /**
     * Supplies strings, the Wi-Fi check and the dialogs. Dialogs are skipped once it is finishing.
     */
    private Activity activity;

    public CourseDownloadEventHelper(Activity activity, CourseEntityDaoHelper courseDaoHelper) {
        this.activity = activity;
        this.courseDaoHelper = courseDaoHelper;

        // The service may be null. Every download branch checks for that, so with no service a tap
        // on a downloadable course does nothing.
        this.downloadManager = FileDownloadService.getDownLoadManager();
        if (downloadManager != null) {
            downloadManager.setSupportBreakpoint(true);
        }

        // Loaded once. noWifiString is a format string whose placeholder gets the package size.
        cannotDownloadString = activity.getString(R.string.cannot_download_course);
        noWifiTitle = activity.getString(R.string.no_wifi_warn);
        noWifiString = activity.getString(R.string.no_wifi_string_for_download_course);
    }

    public void onDownloadEvent(CourseEntity courseEntity) {
        // Both conditions must hold: a non-empty URL and isSupportDownload exactly equal to 1. Any
        // status other than DOWNLOADING, STOP or START falls through to adding a new task.
        if (!TextUtils.isEmpty(courseEntity.getDownloadUrl()) && courseEntity.getIsSupportDownload() == 1) {
            if (downloadManager != null) {
                if (courseEntity.getStatus() == DownloadStatus.DOWNLOADING.value()) {// 停止
                    downloadManager.stopTask(courseEntity.getTaskId());
                } else if (courseEntity.getStatus() == DownloadStatus.STOP.value()) {// 开始下载
                    startTask(courseEntity.getTaskId(), courseEntity.getPackageSize());
                } else if (courseEntity.getStatus() == DownloadStatus.START.value()) {// 开始下载
                    startTask(courseEntity.getTaskId(), courseEntity.getPackageSize());
                } else {// 添加下载任务
                    // Converts to the database entity, because adding a task stores that row.
                    onAddTaskEvent(courseEntity.getDbEntity());
                }
            }
        } else {
            showCannotDownloadDialog();
        }
    }

    /**
     * Same decision as the CourseEntity overload, but the status is read from the entity's
     * SQLDownLoadInfo.
     */
    public void onDownloadEvent(CourseDbEntity courseEntity) {
        if (TextUtils.isEmpty(courseEntity.getDownloadUrl()) || courseEntity.getIsSupportDownload() != 1) {
            showCannotDownloadDialog();
        } else {
            if (downloadManager != null) {
                if (courseEntity.getSQLDownLoadInfo().getStatus() == DownloadStatus.DOWNLOADING.value()) {// 停止
                    downloadManager.stopTask(courseEntity.getTaskId());
                } else if (courseEntity.getSQLDownLoadInfo().getStatus() == DownloadStatus.STOP.value()) {// 开始下载
                    startTask(courseEntity.getTaskId(), courseEntity.getPackageSize());
                } else if (courseEntity.getSQLDownLoadInfo().getStatus() == DownloadStatus.START.value()) {// 开始下载
                    startTask(courseEntity.getTaskId(), courseEntity.getPackageSize());
                } else {// 添加下载任务
                    onAddTaskEvent(courseEntity);
                }
            }
        }
    }

    /**
     * cannot download dialog
     */
    private void showCannotDownloadDialog() {
        // The confirm callback does nothing, so this dialog only informs the user.
        MyAlertDialog alertDialog = new MyAlertDialog(activity, cannotDownloadString,
                new MyAlertDialog.MyAlertDialogCallBack() {

                    @Override
                    public void confirm() {

                    }
                });
        // Showing a dialog on a finishing activity is skipped, which avoids attaching a window to
        // an activity that is going away.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /** 开始下载任务 */
    private void startTask(final String taskId, long packageSize) {
        // On Wi-Fi the task starts at once. Otherwise it starts only if the user confirms the
        // mobile-data dialog.
        if (NetWorkUtil.isWifiAvailable(activity)) {
            downloadManager.startTask(taskId);
        } else {
            showWifiUnavailableDialog(packageSize, new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    downloadManager.startTask(taskId);
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    /** 添加下载任务 */
    private void onAddTaskEvent(final CourseDbEntity courseEntity) {
        // Same Wi-Fi gate as startTask, applied to creating a new task.
        if (NetWorkUtil.isWifiAvailable(activity)) {
            addTask(courseEntity);
        } else {
            showWifiUnavailableDialog(courseEntity.getPackageSize(), new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    addTask(courseEntity);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    private void addTask(CourseDbEntity courseEntity) {
        // The course row is stored before the task is queued.
        courseDaoHelper.addData(courseEntity);
        // The zip is named from the course id, so id 42 gives "42.zip" in the course zip folder.
        String fileName = courseEntity.getId() + ".zip";
        String path = AppFileHelper.getCourseZipPath();
        downloadManager.addTask(courseEntity.getTaskId(), courseEntity.getDownloadUrl(), fileName, path);
    }

    /**
     * show dialog when no wifi contention
     */
    private void showWifiUnavailableDialog(long packageSize, MyConfirmDialog.ConfirmDialogCallBack callBack) {
        // The package size is passed through Utils.bytes2kb before it goes into the message.
        MyConfirmDialog confirmDialog = new MyConfirmDialog(activity, noWifiTitle, String.format(noWifiString,
                Utils.bytes2kb(packageSize)), callBack);
        if (!activity.isFinishing()) {
            confirmDialog.show();
        }
    }

    /** returns download manager **/
    public FileDownloadService getDownloadManager() {
        return downloadManager;
    }

    /*
     * save db entity
     */
    public void saveDbEntity(final CourseDbEntity courseEntity) {
        // Each call starts its own thread, so the database write stays off the caller's thread.
        // Concurrent saves have no set order.
        new Thread() {
            @Override
            public void run() {
                courseDaoHelper.addData(courseEntity);
            }
        }.start();
    }

    /** save entity base on CourseEntity */
    public void saveDbEntity(final CourseEntity courseEntity) {
        new Thread() {
            @Override
            public void run() {
                // Only updates an existing row by copying quiz stars and study time onto it. If
                // the course has no stored row, nothing is saved.
                CourseDbEntity dbEntity = courseDaoHelper.getDataById(courseEntity.getId());
                if (dbEntity != null) {
                    dbEntity.setTotalQuizStar(courseEntity.getTotalQuizStar());
                    dbEntity.setTotalStudyTime(courseEntity.getTotalStudyTime());
                    courseDaoHelper.addData(dbEntity);
                }
            }
        }.start();
    }

}
