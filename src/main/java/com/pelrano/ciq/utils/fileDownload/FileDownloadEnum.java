/*
 * Integer codes shared by the download service and its callers: operation codes sent with a start
 * intent, and download status codes.
 */
package com.pelrano.ciq.utils.fileDownload;

public class FileDownloadEnum {
    /**
     * Codes 0 to 4 are read from the operation extra in FileDownloadService.onStartCommand.
     */
    public static final int DOWNLOAD_TASK_ADD = 0;            //下载任务添加进队列
    public static final int DOWNLOAD_TASK_START = 1;        //下载任务开始
    public static final int DOWNLOAD_TASK_STOP = 2;            //下载任务停止
    public static final int DOWNLOAD_TASK_DELETE = 3;        //下载任务删除
    public static final int DOWNLOAD_SUPPORT_PREAKPOINT = 4;        //是否支持断点
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 12;        //下载中状态
    public static final int DOWNLOAD_STATUS_FAILED = 11;        //下载失败状态
    public static final int DOWNLOAD_STATUS_STOPPED = 14;        //下载停止状态
    public static final int DOWNLOAD_STATUS_SUCCESSFUL = 13;        //下载成功状态
}
