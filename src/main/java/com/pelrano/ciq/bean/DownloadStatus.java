/*
 * Lists the download states, each paired with an integer code that can be stored and turned back
 * into the state.
 */
package com.pelrano.ciq.bean;

public enum DownloadStatus {
    NOT_DOWNLOAD(0),          // 未下载
    START(1),                   // 已添加队列，即将开始下载
    DOWNLOADING(2),             // 下载中
    PRE_SUCCESS(3),               // 已下载，校验文件完整性
    SUCCESS(4),                 // 下载成功
    STOP(5),                  // 下载暂停
    ERROR(6),               // 下载失败
    STOPPING(7);

    /**
     * The codes match the declaration order 0 to 7, but getStatus relies on the explicit values,
     * not on ordinals.
     */
    public int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Turns a stored code back into its state. An unknown code such as 9 or -1 falls back to
     * NOT_DOWNLOAD instead of failing.
     */
    public static DownloadStatus getStatus(int value) {
        switch (value) {
            case 0:
                return NOT_DOWNLOAD;
            case 1:
                return START;
            case 2:
                return DOWNLOADING;
            case 3:
                return PRE_SUCCESS;
            case 4:
                return SUCCESS;
            case 5:
                return STOP;
            case 6:
                return ERROR;
            case 7:
                return STOPPING;
            default:
                return NOT_DOWNLOAD;
        }
    }
}
