/*
 * Keeps the state of one download task in a mutable bean: a String taskID, the url, fileName and
 * dirPath, and primitive fileSize, downloadSize, status and downloadTime. All four numeric fields
 * are primitives, so they are never null and are 0 unless set.
 */
package com.pelrano.ciq.db.entities.user;

/**
 * 断点续传的下载记录
 */
public class SQLDownLoadInfo {

    private String taskID;
    private String url;
    private String fileName;
    private String dirPath;
    /**
     * fileSize and downloadSize are long, so values beyond 2,147,483,647 fit. Nothing here keeps
     * downloadSize at or below fileSize.
     */
    private long fileSize;
    private long downloadSize;
    private int status;
    private long downloadTime;

    public SQLDownLoadInfo() {
    }

    /**
     * Sets only taskID, so every numeric field is 0. A status of 0 here cannot be told apart from
     * one explicitly set to 0.
     */
    public SQLDownLoadInfo(String taskID) {
        this.taskID = taskID;
    }

    /**
     * Stores all eight arguments as given; the String ones may be null, while the primitives
     * cannot be.
     */
    public SQLDownLoadInfo(String taskID, String url, String fileName, String dirPath, long fileSize, long downloadSize, int status, long downloadTime) {
        this.taskID = taskID;
        this.url = url;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
        this.status = status;
        this.downloadTime = downloadTime;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

}
