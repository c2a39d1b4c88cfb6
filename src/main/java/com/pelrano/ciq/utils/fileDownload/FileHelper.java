package com.pelrano.ciq.utils.fileDownload;

/**
 * File-name helpers of the downloader.
 */
public class FileHelper {

    /**
     * A task id made fit for a file name: each character that a file name can't hold
     * (\ / : * ? " < > |) becomes '_', e.g. "course/42" gives "course_42".
     */
    public static String filterIDChars(String taskId) {
        return taskId == null ? "" : taskId.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
