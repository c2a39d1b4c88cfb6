/*
 * Lists the download states of a task, each paired with a fixed int code; value() turns a state
 * into that code, and getStatus maps a code back to a state.
 */
package com.pelrano.ciq.entities;

public enum DownloadStatus {
    /**
     * 未下载
     */
    NOT_DOWNLOAD(0),
    /**
     * 准备下载
     */
    START(1),
    /**
     * 下载中
     */
    DOWNLOADING(2),
    /**
     * 下载好了
     */
    PRE_SUCCESS(3),
    /**
     * 下载完成了, 并且复制到指定目录了
     */
    SUCCESS(4),
    /**
     * 下载暂停了
     */
    STOP(5),
    /**
     * 下载出错了
     */
    ERROR(6),
    /**
     * 停止中
     */
    STOPPING(7);

    private int value;

    private DownloadStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static DownloadStatus getStatus(int value) {
        DownloadStatus status;
        // Each case mirrors a constructor value, so a new constant also needs a case here.
        switch (value) {
            case 0:
                status = NOT_DOWNLOAD;
                break;
            case 1:
                status = START;
                break;
            case 2:
                status = DOWNLOADING;
                break;
            case 3:
                status = PRE_SUCCESS;
                break;
            case 4:
                status = SUCCESS;
                break;
            case 5:
                status = STOP;
                break;
            case 6:
                status = ERROR;
                break;
            case 7:
                status = STOPPING;
                break;
            default:
                // Any unknown code falls back to NOT_DOWNLOAD, for example 9 or -1, so a bad
                // stored code reads as not downloaded.
                status = NOT_DOWNLOAD;
                break;
        }
        return status;
    }
}
