/*
 * Holds the broadcast action strings used for course download and captcha countdown broadcasts.
 */
package com.pelrano.ciq.receiver;

public class CommonActions {
    /**
     * 课程下载广播Action
     */
    public static final String ACTION_COURSE_DOWNLOAD = "course_download_action";
    
    /**
     * 倒计时广播 action
     */
    public static final String ACTION_CAPTCHA_COUNT_DOWN = "captcha_count_down_action";
}
