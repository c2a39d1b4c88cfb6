package com.pelrano.ciq.utils.fileDownload;

/**
 * The download-task state of an item: task id, status (a DownloadStatus value), file name and
 * the bytes downloaded of the whole file.
 */
public class TaskInfo {
    public String taskId;
    public int status;
    public String fileName;
    public long fileSize;
    public long downFileSize;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    /**
     * Percent downloaded, 0 while the size is unknown: 512 of 2048 bytes gives 25.
     */
    public int getProgress() {
        return fileSize <= 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }
}
