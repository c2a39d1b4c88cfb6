/*
 * Declares a notification-click entry point whose body is empty, so calling it has no effect.
 */
package com.pelrano.ciq.helper.xinge;

import android.content.Context;

public class PushJumpHelper {

    public static void handleNotificationClick(Context context, String pushData) {
    }
}
