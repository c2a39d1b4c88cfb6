/*
 * Builds the request parameters for account and device settings calls and sends them through the
 * shared MBAsyncHttpClient instance. Each method returns the RequestHandle so the caller can
 * follow or cancel the request, while the reply goes to the supplied callback. Every method is
 * static and keeps no state. The device-limit pair reads the device id from DeviceUuidFactory at
 * call time, and handlerLimitedStatusResult turns the reply to getDeviceLimitedStatus into a
 * boolean.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.utils.DeviceUuidFactory;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import org.json.JSONObject;

public class SettingHelper {
    /**
     * 更改绑定手机号码之前发送验证码的请求方法
     *
     * @param context
     * @param phoneNumber
     * @param callback
     * @return
     */
    public static RequestHandle getBindPhoneVerifyCode(Context context, String phoneNumber, IHttpRequestCallback callback){
        RequestParams params = new RequestParams();
        params.add("phone",phoneNumber);

        // Sent as a POST to the verify-code endpoint; the received code is then passed to
        // bindPhone as verify_code together with the same phone value.
        return  MBAsyncHttpClient.getInstance().post(context, WebApi.System.getVerifyCode(), params, callback);
    }

    public static RequestHandle bindPhone(Context context, String phoneNumber, String verifyCode, IHttpRequestCallback callback){
        RequestParams params = new RequestParams();
        params.add("phone",phoneNumber);
        params.add("verify_code",verifyCode);

        return  MBAsyncHttpClient.getInstance().post(context, WebApi.System.getBindPhone(), params, callback);
    }

    public static RequestHandle setAllowStrangerMsg(Context context,boolean isAllow,IHttpRequestCallback callback){
        RequestParams params = new RequestParams();
        // The flag travels as the text "1" or "0", so true gives "1"; unlike the other calls here,
        // this one is sent as a GET query.
        params.add("isAllowStrangerMsg",(isAllow ? 1 : 0)+"");

        return MBAsyncHttpClient.getInstance().get(context,WebApi.System.getAllowStrangerMsg(),params,callback);
    }


    /**
     * 验证通行码
     * @param context
     * @param password
     * @param callback
     */
    public static RequestHandle trapdoorCheck(Context context,String password, IHttpRequestCallback callback){
        RequestParams params = new RequestParams();
        params.add("password", password);

        return MBAsyncHttpClient.getInstance().post(context, WebApi.System.getTrapdoorCheck(), params, callback);
    }

    /**
     * 获取开启强制限制状态的请求方法
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle getDeviceLimitedStatus(Context context,IHttpRequestCallback callback){
        RequestParams params = new RequestParams();
        // The device id is read fresh on each call, so this query and switchDeviceLimitStatus
        // identify the device the same way.
        String deviced = DeviceUuidFactory.getDeviceId();
        params.add("deviceId",deviced);

        return MBAsyncHttpClient.getInstance().post(context, WebApi.System.getDeviceLimitedStatus(), params, callback);
    }

    /**
     * 解析开启强制限制状态的接口的请求方法
     * @param result
     */
    public static boolean handlerLimitedStatusResult(HttpResult result){
        JSONObject resultJO = result.Data;
        //没有数据或status为1时视为限制状态
        if (resultJO == null){
            return true;
        }
        int status = JSONUtils.getInt(resultJO,"status");

        // Only an exact status of 1 means limited; 0 or any other number returns false.
        return status == 1;
    }

    /**
     * 调用强制限制开关的请求方法
     * @param context
     * @param boolValue
     * @param callback
     * @return
     */
    public static RequestHandle switchDeviceLimitStatus(Context context,boolean boolValue, IHttpRequestCallback callback){
        RequestParams params = new RequestParams();
        String deviced = DeviceUuidFactory.getDeviceId();
        params.add("deviceId",deviced);

        // The boolean is encoded as "1" or "0", which matches the status == 1 test in
        // handlerLimitedStatusResult.
        String value = boolValue ? "1" : "0";


        params.add("status",value);

        return MBAsyncHttpClient.getInstance().post(context, WebApi.System.getSwitchLimitDevice(), params, callback);
    }

}
