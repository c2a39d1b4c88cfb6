package com.pelrano.ciq.common;

/**
 * Actions of the intents the app sends to itself.
 */
public class IntentActions {
    /** A push notification was clicked (PopupPushActivity to MainActivity). */
    public static final String NOTIFICATION_CLICK = "com.pelrano.ciq.action.NOTIFICATION_CLICK";
}
