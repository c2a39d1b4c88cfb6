/*
 * Collects the message keys that a page in the built-in H5 WebView sends over the JS bridge to
 * name a native action. The dispatchers in WebJSMessageHelper and WebOpenJSMessageHelper switch on
 * these exact strings, so each value must match what pages send, character for character.
 */
package com.pelrano.ciq.webview.jsmessage;

/**
 * CIQ 内置H5 WebView JS Bridge消息Key
 */
public class JSMessageKey {
    /**
     * A page sends this key to hand arguments back to the previous window; it is dispatched to
     * setArgumentsForLastWindow.
     */
    public static final String CALLBACK_ARGUMENTS = "JS_BRIDGE_CALLBACK_ARGUMENTS";
    public static final String GET_USER_INFO = "JS_BRIDGE_GET_USER_INFO";
    public static final String NET_STATE = "JS_BRIDGE_NET_STATE";
    public static final String OPEN_MENU = "JS_BRIDGE_OPEN_MENU";
    public static final String OPEN_PAGE = "JS_BRIDGE_OPEN_PAGE";
    public static final String OPEN_WEB = "JS_BRIDGE_OPEN_WEBPAGE";
    public static final String OPEN_SCAN = "JS_BRIDGE_OPEN_SCAN";
    public static final String INTERCEPT_CLOSE_WINDOW_EVENT = "JS_BRIDGE_INTERCEPT_CLOSE_WINDOW_EVENT";
    public static final String CLOSE_WINDOW = "JS_BRIDGE_CLOSE_WINDOW";
    public static final String SELECT_CONTACT = "JS_BRIDGE_SELECT_CONTACT";
    public static final String SAVE_IMAGE = "JS_BRIDGE_SAVE_IMAGE";
    public static final String UPLOAD_PIC = "JS_BRIDGE_UPLOAD_PIC";
    public static final String SHARE_PLATFORM = "JS_BRIDGE_PLATFORM_SHARE";
    public static final String OPEN_IMAGE = "JS_BRIDGE_OPEN_IMAGE";
    public static final String OPEN_IMAGE_LIST = "JS_BRIDGE_OPEN_IMAGE_LIST";
    public static final String HIDE_TITLE_BAR = "JS_BRIDGE_HIDE_TITLE_BAR";
    /**
     * Dispatch compares the string exactly as written, so the value has to stay as pages send it,
     * even where it differs from the constant's name.
     */
    public static final String RECEIVE_TASK_REWARDS = "JS_BRIDGE_RECEUVE";
    public static final String CALL = "JS_BRIDGE_CALL";
    public static final String OPEN_LOADING = "JS_BRIDGE_OPEN_LOADING";
    public static final String CLOSE_LOADING = "JS_BRIDGE_CLOSE_LOADING";
    public static final String LOG = "JS_BRIDGE_LOG";
    public static final String SET_RIGHT_BUTTON = "JS_BRIDGE_SET_RIGHT_BUTTON";
    public static final String GET_USER = "JS_BRIDGE_GET_USER";
    public static final String GET_USER_OPEN_INFO = "JS_BRIDGE_GET_USER_OPEN_INFO";
    /**
     * Start and stop both reach setStudyTimerStatus, with false for start and true for stop.
     */
    public static final String STUDY_START_TIMER = "JS_BRIDGE_STUDY_START_TIMER";
    public static final String STUDY_STOP_TIMER = "JS_BRIDGE_STUDY_STOP_TIMER";
    public static final String REQUEST = "JS_BRIDGE_REQUEST";
    public static final String EVENTS_STATISTIC = "JS_BRIDGE_EVENTS_STATISTIC";
    public static final String LOCATION_ASYNC = "JS_BRIDGE_LOCATION_ASYNC";
    /**
     * Handled inline by the dispatcher: it logs the page URLs and shows a re-login toast without
     * closing the window.
     */
    public static final String SESSION_INVALID = "JS_BRIDGE_SESSION_INVALID";
    public static final String OPEN_COMMENT = "JS_BRIDGE_OPEN_COMMENT";
}
