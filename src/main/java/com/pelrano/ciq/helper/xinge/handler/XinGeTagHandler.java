/*
 * Logs whether setting or deleting a push tag succeeded, with the tag name and error code. Calls
 * with a null context are ignored.
 */
package com.pelrano.ciq.helper.xinge.handler;

import android.content.Context;
import android.util.Log;

public class XinGeTagHandler {
    public static void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
    }

    public static void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
    }
}
