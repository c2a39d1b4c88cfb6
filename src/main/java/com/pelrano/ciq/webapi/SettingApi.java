/*
 * Wraps the system settings calls: a password check, reading and switching the one-device-one-code
 * limit for this device, and the shake lookup for a nearby iBeacon. The request methods post
 * through MBHttpClient asynchronously. The two handler methods turn the HttpResult delivered to
 * the caller's callback into a boolean or a Bundle. The status read and the switch both send
 * DeviceUuidFactory.getDeviceId(), so they act on the same device id.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;
import android.os.Bundle;

import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class SettingApi {


    /**
     * @param context
     * @param password 密码输入
     * @param callback
     */
    public static void trapdoorCheck(Context context, String password, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("password", password);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.System.getTrapdoorCheck(), data, callback);
    }

    /**
     * 获取一机一码状态
     *
     * @param context
     * @param callback
     */
    public static void getDeviceLimitedStatus(Context context, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("deviceId", DeviceUuidFactory.getDeviceId());
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.System.getDeviceLimitedStatus(), data, callback);
    }


    /**
     * 处理一机一码状态结果
     */
    public static boolean handlerLimitedStatusResult(HttpResult httpResult) {
        // Starts as true, so a reply with no Data counts as enabled. When Data is present, only
        // status 1 gives true; for example, status 0 or 2 gives false.
        boolean result = true;
        if (httpResult.Data != null) {
            int status = JSONUtils.getInt(httpResult.Data, "status");
            if (status == 1) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 设置一机一码开关
     * @param context
     * @param statusChecked
     * @param callback
     */
    public static void switchDeviceLimitStatus(Context context,boolean statusChecked, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("deviceId", DeviceUuidFactory.getDeviceId());
        // The flag goes out as the string "1" or "0", which matches the status 1 that
        // handlerLimitedStatusResult treats as on.
        data.put("status", statusChecked ? "1" : "0");
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.System.getSwitchLimitDevice(), data, callback);
    }

    /**
     * 摇一摇：上传摇到的iBeacon(major、minor)和页面数据，返回要打开的页面
     */
    public static void getShakeNearbyData(Context context, String shakeData, int major, int minor, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("data", shakeData);
        data.put("major", major);
        data.put("minor", minor);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.System.getShakeNearbyUrl(), data, callback);
    }

    /**
     * 摇一摇结果：WebViewActivity 的 TITLE 和 URL
     */
    public static Bundle handleShakeNearbyData(HttpResult httpResult) {
        // Both values go into a new Bundle under fixed keys, so the receiver must read exactly
        // TITLE and URL.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", JSONUtils.getString(httpResult.Data, "title"));
        bundle.putString("URL", JSONUtils.getString(httpResult.Data, "url"));
        return bundle;
    }
}
