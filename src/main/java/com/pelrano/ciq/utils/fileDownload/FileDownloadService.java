/*
 * Abstract background service that runs file downloads on a fixed pool of five threads. It is
 * driven by start intents whose "operation" extra adds, starts, stops or deletes a task, or sets
 * breakpoint support. Tasks are kept in taskList by task ID. Each task gets alltasklistener, which
 * forwards events to the abstract DownloadOn* hooks and drops the task from the list after an
 * error or success, plus an optional screen listener. onCreate builds the pool and listener before
 * publishing the instance through getDownLoadManager; onDestroy clears that reference, stops all
 * tasks and shuts the pool down.
 */
package com.pelrano.ciq.utils.fileDownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.helper.NotifacationHelper;
import com.pelrano.ciq.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FileDownloadService extends Service{
    /**
     * Tasks in the order they were added. A task leaves on success, error or delete, so its ID can
     * then be added again.
     */
    public ArrayList<FileDownloadTask> taskList = new ArrayList<FileDownloadTask>();
    /**
     * Used as both the core and the maximum pool size, so at most five pool jobs run at once and
     * later ones wait in the queue.
     */
    public final int MAX_DOWNLOADING_TASK = 5;  //最多只有5个下载任务
    /**
     * Null until initService runs from onCreate.
     */
    public ThreadPoolExecutor pool = null;
    public FileDownLoadListener alltasklistener;
    /**
     * Read when a task is added, so a change affects only tasks added later.
     */
    public boolean isSupportBreakpoint = true;
    /** The running service, which screens reach as their download manager; null while none runs. */
    private static FileDownloadService downLoadManager;
    /** A screen's listener, also told of every task's events. */
    private FileDownLoadListener screenListener;

    /**
     * Null before onCreate and after onDestroy, so callers must check.
     */
    public static FileDownloadService getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotifacationHelper.createForegroundDownloadNotificationChannel(this);
        NotifacationHelper.createForegroundDownloadNotification(this);
        initService();
        // Published last, once the pool and listener exist.
        downLoadManager = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("FileDownLoader", "onStartCommand FileDownloadService*******************");
        // A sticky restart after the process was killed brings no intent, so no operation.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String taskId = intent.getStringExtra("taskId");
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("fileName");
        String path = intent.getStringExtra("dirPath");
        // The default -1, used when the extra is absent, matches no case and does nothing.
        int operation = intent.getIntExtra("operation",-1);
        switch (operation) {
            case FileDownloadEnum.DOWNLOAD_TASK_ADD:
                //添加下载任务
                int attachmentState = addTask(taskId, url, fileName, path);
                // addTask returns 0 only when the ID is already listed; that task is then
                // restarted unless it is downloading. A new task is started inside addTask itself.
                if (attachmentState == 0 && !isTaskdownloading(taskId)) {
                    startTask(taskId);
                }
                break;
            case FileDownloadEnum.DOWNLOAD_TASK_START:
                //开始下载任务
                startTask(taskId);
                break;
            case FileDownloadEnum.DOWNLOAD_TASK_STOP:
                stopTask(taskId);
                break;
            case FileDownloadEnum.DOWNLOAD_TASK_DELETE:
                deleteTask(taskId);
                break;
            case FileDownloadEnum.DOWNLOAD_SUPPORT_PREAKPOINT:
                boolean isSupport = intent.getBooleanExtra("supportBreakpoint", false);
                LogUtil.d("FileDownLoader", "isSupport:" + isSupport);
                isSupportBreakpoint = isSupport;
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void initService() {
        // Core and maximum sizes are equal, so threads do not time out by default. The queue holds
        // 2000 jobs; once it and all five threads are full, the executor's default policy rejects
        // further jobs.
        pool = new ThreadPoolExecutor(MAX_DOWNLOADING_TASK, MAX_DOWNLOADING_TASK, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2000));
        alltasklistener = new FileDownLoadListener() {

            @Override
            public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
                DownloadOnStart(sqlDownLoadInfo);
            }

            @Override
            public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isDownLoading) {
                LogUtil.d("FileDownLoader", "onProgress*******************:"+sqlDownLoadInfo.getDownloadSize());
                DownloadOnProgress(sqlDownLoadInfo,isDownLoading);
            }

            @Override
            public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isStopped) {
                DownloadOnStop(sqlDownLoadInfo, isStopped);
            }

            @Override
            public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                // For errors and successes, the task leaves taskList only after the hook has run,
                // so the hook still finds it listed.
                DownloadOnError(sqlDownLoadInfo);
                removeTaskQueue(sqlDownLoadInfo.getTaskID());
            }

            @Override
            public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                DownloadOnSuccess(sqlDownLoadInfo);
                removeTaskQueue(sqlDownLoadInfo.getTaskID());
            }
        };
    }

    /**
     * @param taskId   任务ID
     * @param fileName 文件名
     * @param path     文件路径
     * @brief 添加一个任务
     */
    public int addTask(String taskId, String url, String fileName, String path) {
        int attachmentState;
        // A null task ID falls back to the file name. With taskId null, fileName "a.pdf" and path
        // "/d", the ID is "a.pdf" and "/d/a.pdf" is checked.
        if (taskId == null) {
            attachmentState = getAttachmentState(fileName, fileName, path);
        } else {
            attachmentState = getAttachmentState(taskId, fileName, path);
        }
        // An ID that is already listed is not added twice; the caller decides whether to restart
        // it.
        if (attachmentState == 0) {
            return attachmentState;
        }
        SQLDownLoadInfo sql = new SQLDownLoadInfo();
        sql.setDownloadSize(0);
        sql.setFileSize(0);
        if (taskId == null) {
            sql.setTaskID(fileName);
        } else {
            sql.setTaskID(taskId);
        }
        sql.setFileName(fileName);
        sql.setUrl(url);
        sql.setDirPath(path);
        sql.setDownloadTime(System.currentTimeMillis());
        // State -1 means the file is already on disk, so the record starts as SUCCESS; the task is
        // still created and started.
        if (attachmentState == -1) {
            sql.setStatus(DownloadStatus.SUCCESS.value());
        }
        FileDownloadTask downloadTask = new FileDownloadTask(this, sql, pool, isSupportBreakpoint, true);
        if (isSupportBreakpoint) {
            downloadTask.setSupportBreakpoint(true);
        } else {
            downloadTask.setSupportBreakpoint(false);
        }
        // The task is started before its listeners are attached: "public" first, then the screen
        // listener if one is set.
        downloadTask.start();
        downloadTask.setDownLoadListener("public", alltasklistener);
        if (screenListener != null) {
            downloadTask.setDownLoadListener("screen", screenListener);
        }
        taskList.add(downloadTask);
        // From here the result is -1 or 1.
        return attachmentState;
    }

    /**
     * Returns 0 when a listed task has this ID, else -1 when path/fileName exists, else 1. The
     * list is checked first, so a listed task whose file exists still gives 0.
     */
    public final int getAttachmentState(String taskId, String fileName, String path) {
        int tasksize = taskList.size();
        for (int i = 0; i < tasksize; i++) {
            //返回上面已有结果0 下载过程中
            FileDownloadTask task = taskList.get(i);
            if (task.getTaskID().equals(taskId)) {
                return 0;
            }
        }
        if (new File(path + File.separator + fileName).exists()) {
            //文件是否已下载完成
            return -1;
        }
        //文件未下载
        return 1;
    }

    /**
     * Unlike deleteTask, this does not destroy the task; it only drops it from the list once it
     * has finished or failed.
     */
    public void removeTaskQueue(String taskId) {
        int tasksize = taskList.size();
        for (int i = 0; i < tasksize; i++) {
            FileDownloadTask task = taskList.get(i);
            // The loop stops after removing, since the list is then shorter than the cached size.
            if (task.getTaskID().equals(taskId)) {
                taskList.remove(task);
                break;
            }
        }
    }

    /**
     * @param taskId 任务ID
     * @brief 删除任务
     */
    public void deleteTask(String taskId) {
        // Only the first task with the ID is destroyed and removed; an unknown ID does nothing.
        int tasksize = taskList.size();
        for (int i = 0; i < tasksize; i++) {
            FileDownloadTask task = taskList.get(i);
            if (task.getTaskID().equals(taskId)) {
                task.destroy();
                taskList.remove(task);
                break;
            }
        }
    }

    /**
     * Starts the first task with the ID; an unknown ID does nothing.
     */
    public void startTask(String taskId) {
        int tasksize = taskList.size();
        LogUtil.d("DownloadManager tasklist size = " + tasksize);
        for (int i = 0; i < tasksize; i++) {
            FileDownloadTask task = taskList.get(i);
            if (task.getTaskID().equals(taskId)) {
                task.start();
                break;
            }
        }
    }

    /**
     * @brief 停止任务
     */
    public void stopTask(String taskId) {
        // Stopping leaves the task in taskList, so startTask can resume it later.
        int tasksize = taskList.size();
        for (int i = 0; i < tasksize; i++) {
            FileDownloadTask task = taskList.get(i);
            if (task.getTaskID().equals(taskId)) {
                task.stop();
                break;
            }
        }
    }

    /**
     * 停止所有的任务
     */
    public void stopAllTask() {
        // Tasks are stopped but stay listed.
        for (int i = 0, size = taskList.size(); i < size; i++) {
            taskList.get(i).stop();
        }
    }

    /**
     * @brief 是否正在下载中
     * @param[in] attachmentid 任务ID
     * @return true：正在下载中，false：没有下载中
     */
    public boolean isTaskdownloading(String attachmentid) {
        // An ID with no listed task counts as not downloading.
        FileDownloadTask task = getDownloader(attachmentid);
        if (task != null) {
            return task.isDownLoading();
        }
        return false;
    }

    public final FileDownloadTask getDownloader(String attachmentID) {
        for (int i = 0; i < taskList.size(); i++) {
            FileDownloadTask task = taskList.get(i);
            // A null ID matches nothing, so the method returns null.
            if (attachmentID != null && attachmentID.equals(task.getTaskID())) {
                return task;
            }
        }
        return null;
    }

    public void setSupportBreakpoint(boolean isSupport) {
        isSupportBreakpoint = isSupport;
    }

    /** Hands every task's events, of the tasks now listed and those added later, to the listener too. */
    public void setAllTaskListener(FileDownLoadListener listener) {
        screenListener = listener;
        for (FileDownloadTask task : taskList) {
            task.setDownLoadListener("screen", listener);
        }
    }

    @Override
    public void onDestroy() {
        // The static reference is cleared first, then the tasks are stopped before the pool shuts
        // down; shutdown refuses new jobs but lets queued ones run.
        super.onDestroy();
        downLoadManager = null;
        //停止所有的任务
        stopAllTask();
        pool.shutdown();
        NotifacationHelper.stopForegroundDownloadNotification(this);
    }

    /**
     * Subclass hooks, each called from alltasklistener for the matching event of every task.
     */
    public abstract void DownloadOnStart(SQLDownLoadInfo sqlDownLoadInfo);

    public abstract void DownloadOnProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isDownLoading);

    public abstract void DownloadOnStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isStopped);

    public abstract void DownloadOnError(SQLDownLoadInfo sqlDownLoadInfo);

    public abstract void DownloadOnSuccess(SQLDownLoadInfo sqlDownLoadInfo);

}
