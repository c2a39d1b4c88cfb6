/*
 * Creates a Tencent SDK instance from the application context and starts a QQ login with it.
 * Before each createInstance call, setIsPermissionGranted(true) is set, and the login sends its
 * result to the listener passed in.
 */
package com.pelrano.ciq.sdk.qqapi;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQApi {

    public static Tencent getTencent(Activity activity) {
        Tencent.setIsPermissionGranted(true);
        return Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    /**
     * QQ登录
     *
     * @param activity
     * @param uiListener
     */
    public static void qqLogin(Activity activity, IUiListener uiListener) {
        Tencent tencent = getTencent(activity);
        tencent.login(activity, "get_simple_userinfo,add_topic", uiListener);
    }

}
