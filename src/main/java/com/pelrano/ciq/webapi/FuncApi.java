/*
 * Static GET wrappers for the practice list and detail and for the function-theme list and
 * preview, all sent through the shared MBHttpClient instance. The list calls pass a null parameter
 * map, and the detail calls pass a map with one or two keys. The response goes straight to the
 * caller's callback, with no parsing here.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 练功API
 */

public class FuncApi {

    //练功列表
    public static void getFuncList(Context context, IHttpRequestCallback requestCallback) {
        // Passes null rather than an empty map, so asyncGet must accept a null parameter map.
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Func.getFuncListUrl(),null, requestCallback);
    }

    //练功详情
    public static void getFuncDetail(Context context, String keyName, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyName", keyName);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Func.getFuncDetail(),params, requestCallback);
    }

    //功能主题
    public static void getFunctionThemeList(Context context, IHttpRequestCallback requestCallback) {
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Func.getFunctionThemeUrl(),null, requestCallback);
    }
    
    //功能主题详情
    public static void getFunctionPreviewList(Context context, String keyName,String type, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<>();
        // The keyName argument is sent under the key "id", and type is sent unchanged.
        params.put("id", keyName);
        params.put("type", type);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Func.getFunctionPreviewUrl(),params, requestCallback);
    }
}
