// Stand-in for the XinGe push SDK (com.tencent.android.tpush), which no registry here serves: keeps the app's access id and key.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static long accessId;
    static String accessKey;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }
}
