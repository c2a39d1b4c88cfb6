/*
 * Declares two public string constants naming intent actions for shared use.
 */
package com.mb.ciq.receiver;

public class CommonActions {

    public static final String ACTION_CAPTCHA_COUNT_DOWN = "captcha_count_down_action";

    public static final String ACTION_COURSE_DOWNLOAD = "course_download_action";

}
