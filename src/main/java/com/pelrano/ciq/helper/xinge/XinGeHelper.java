/*
 * Reads the push access id and key from Configuration and sets them on XGPushConfig before
 * registerPush. Registration therefore uses the credentials for the current configuration.
 */
package com.pelrano.ciq.helper.xinge;

import android.content.Context;

import com.pelrano.ciq.common.Configuration;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XinGeHelper {

    public static void initXinGe(Context context) {
        long xinGeAccessId = Configuration.getXinGeAccessId();
        String xinGeAccessKey = Configuration.getXinGeAccessKey();

        XGPushConfig.setAccessId(context, xinGeAccessId);
        XGPushConfig.setAccessKey(context, xinGeAccessKey);
        XGPushManager.registerPush(context);

    }

}
