/*
 * Download service for courses. It remembers the course id and title sent with each start intent,
 * and when a task starts or succeeds it writes that course to the course table with the task's
 * URL, status, sizes and file name. On error it deletes the course row. On success it also
 * broadcasts the result to FileDownloadReceiver listeners that hold the broadcast permission. A
 * task is linked to its course through the course id that CourseSetApi derives from the task ID,
 * looked up first in the in-memory list and then in the database.
 */
package com.pelrano.ciq.utils.fileDownload;

import android.content.Intent;
import android.text.TextUtils;

import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.webapi.CourseSetApi;

import java.util.ArrayList;

public class CourseDownloadService extends FileDownloadService {
    /**
     * Created in onCreate; the event hooks use it to read, write and delete course rows.
     */
    public CourseEntityDaoHelper courseEntityDaoHelper;
    /**
     * Courses seen in start intents during this service's life. They supply titles for courses not
     * yet stored, and nothing removes them.
     */
    public ArrayList<CourseDbEntity> courseDbEntities = new ArrayList<>();

    @Override
    public void onCreate() {
        // Set before super.onCreate, which publishes this service as the shared download manager.
        courseEntityDaoHelper = new CourseEntityDaoHelper(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("FileDownLoader", "onStartCommand*******************");
        // 0 means no course was given, or no intent on a sticky restart, and then nothing is
        // cached. A course already in the list is not added twice.
        long courseId = intent == null ? 0 : intent.getLongExtra("courseId",0);
        // The course is cached before super runs the requested operation, so events from the task
        // it starts can find the title.
        CourseDbEntity courseDbEntity = getCourseDbEntity(courseId);
        if(courseDbEntity == null && courseId != 0){
            courseDbEntity = new CourseDbEntity();
            courseDbEntity.setId(courseId);
            String title = intent.getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                courseDbEntity.setTitle(title);
            }
            courseDbEntities.add(courseDbEntity);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void DownloadOnStart(SQLDownLoadInfo sqlDownLoadInfo) {
        saveCourseDownloadEntity(sqlDownLoadInfo);
    }

    @Override
    public void DownloadOnProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isDownLoading) {

    }

    @Override
    public void DownloadOnStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isStopped) {

    }

    @Override
    public void DownloadOnError(SQLDownLoadInfo sqlDownLoadInfo) {
        // Both sources are tried because a course may be only cached in memory or only stored from
        // an earlier run; if neither has it, there is nothing to delete.
        long courseId = CourseSetApi.getCourseId(sqlDownLoadInfo.getTaskID());
        CourseDbEntity entity = getCourseDbEntity(courseId);
        if (entity == null) {
            entity = courseEntityDaoHelper.getDataById(courseId);
        }
        if (entity == null) {
            return;
        }
        courseEntityDaoHelper.deleteData(entity.getId());
    }

    @Override
    public void DownloadOnSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        saveCourseDownloadEntity(sqlDownLoadInfo);
        // The extras mirror the task's state, and downloadStatus here is always 13, the success
        // code.
        Intent intent = new Intent();
        intent.setAction(FileDownloadReceiver.COURSE_DOWNLOAD_ACTION);
        intent.putExtra("downloadStatus",FileDownloadEnum.DOWNLOAD_STATUS_SUCCESSFUL);
        intent.putExtra("taskId",sqlDownLoadInfo.getTaskID());
        intent.putExtra("status",sqlDownLoadInfo.getStatus());
        intent.putExtra("downloadSize",sqlDownLoadInfo.getDownloadSize());
        intent.putExtra("fileSize",sqlDownLoadInfo.getFileSize());
        sendBroadcast(intent,FileDownloadReceiver.BROADCAST_PERMISSION);
    }

    /**
     * Linear scan that returns the first course with this id, or null. Id 0 never matches, since
     * onStartCommand caches no such course.
     */
    public final CourseDbEntity getCourseDbEntity(long courseId){
        for(CourseDbEntity dbEntity: courseDbEntities){
            if(courseId == dbEntity.getId()){
                return dbEntity;
            }
        }
        return null;
    }

    public final void saveCourseDownloadEntity(SQLDownLoadInfo sqlDownLoadInfo){
        long courseId = CourseSetApi.getCourseId(sqlDownLoadInfo.getTaskID());
        CourseDbEntity dbEntity = getCourseDbEntity(courseId);
        if (dbEntity == null) {
            dbEntity = courseEntityDaoHelper.getDataById(courseId);
        }
        if (dbEntity == null) {
            return;
        }
        // The record is rebuilt from the course's id and title plus the task's fields, converted
        // back to a database entity and passed to addData; isSupportDownload is always 1.
        CourseEntity entity = new CourseEntity();
        entity.setId(dbEntity.getId());
        entity.setTitle(dbEntity.getTitle());
        entity.setDownloadUrl(sqlDownLoadInfo.getUrl());
        entity.setIsSupportDownload(1);
        entity.setTaskId(sqlDownLoadInfo.getTaskID());
        entity.setStatus(sqlDownLoadInfo.getStatus());
        entity.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
        entity.setFileSize(sqlDownLoadInfo.getFileSize());
        entity.setFileName(sqlDownLoadInfo.getFileName());
        dbEntity = entity.getDbEntity();
        courseEntityDaoHelper.addData(dbEntity);
    }
}
