/*
 * Sends a logout request whose outcome is only logged. A static flag keeps a second logout call
 * from starting while one is in flight.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

/**
 * 账户退出登录接口
 */

public class LogOutApi {

    /**
     * Set before the request starts and cleared in both onSuccess and onFailure; while it is true,
     * requestLogOut returns at once.
     */
    public static boolean isLogout;


    public static void requestLogOut(Context context) {
        if (isLogout) {
            return;
        }
        isLogout = true;
        try {
            // No parameters are sent, and onPreSuccess returns null because the response is only
            // logged.
            MBHttpClient.getInstance().asyncPost(context,
                    MBApiInterface.User.getLogOutUrl(), null, new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object responseInfo) {
                            isLogout = false;
                            LogUtil.d("logout success");
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            isLogout = false;
                            LogUtil.d("logout fail,  status = " + errorCode);
                        }

                        @Override
                        public Object onPreSuccess(HttpResult result) {
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
