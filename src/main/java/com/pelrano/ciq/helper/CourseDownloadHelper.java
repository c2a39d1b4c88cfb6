/*
 * Sends commands to CourseDownloadService as intents carrying an integer "operation" extra. On
 * Android O and later the service is started in foreground mode. Construction immediately sends
 * operation 4 with supportBreakpoint set to true. onDownloadEvent maps a course's status to an
 * operation: DOWNLOADING sends 2, STOP or START sends 1, and any other status sends 0 with the
 * url, file name and directory.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.fileDownload.CourseDownloadService;

public class CourseDownloadHelper {
    public Activity activity;
    public CourseEntityDaoHelper courseDaoHelper;

    public CourseDownloadHelper(Activity activity, CourseEntityDaoHelper courseDaoHelper) {
        this.activity = activity;
        this.courseDaoHelper = courseDaoHelper;

        Intent intent = new Intent(this.activity, CourseDownloadService.class);
        intent.putExtra("operation", 4);
        intent.putExtra("supportBreakpoint", true);
        startDownloadService(intent);
    }

    /**
     * Any exception from starting the service is logged and swallowed, so callers get no signal
     * that a command was not delivered.
     */
    public final void startDownloadService(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void onDownloadEvent(CourseEntity courseEntity) {
        Intent intent = new Intent(this.activity, CourseDownloadService.class);
        intent.putExtra("taskId", courseEntity.getTaskId());
        intent.putExtra("courseId", courseEntity.getId());
        intent.putExtra("title", courseEntity.getTitle());

        if (courseEntity.getStatus() == DownloadStatus.DOWNLOADING.value()) {
            intent.putExtra("operation", 2);
            startDownloadService(intent);
        } else if (courseEntity.getStatus() == DownloadStatus.STOP.value()) {
            intent.putExtra("operation", 1);
            startDownloadService(intent);
        } else if (courseEntity.getStatus() == DownloadStatus.START.value()) {
            intent.putExtra("operation", 1);
            startDownloadService(intent);
        } else {
            //下载前先把数据加入数据库
            courseDaoHelper.addData(courseEntity.getDbEntity());
            // For example, course id 42 is saved as "42.zip" in the course zip directory.
            String fileName = courseEntity.getId() + ".zip";
            String dirPath = AppFileHelper.getCourseZipPath();
            intent.putExtra("operation", 0);
            intent.putExtra("url", courseEntity.getDownloadUrl());
            intent.putExtra("fileName", fileName);
            intent.putExtra("dirPath", dirPath);
            startDownloadService(intent);
        }

    }
}
