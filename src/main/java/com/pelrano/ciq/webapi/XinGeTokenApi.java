/*
 * Registers the device's push token with the server and looks up stored push extras. Both are sent
 * by POST through the shared MBAsyncHttpClient.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 与信鸽token相关的API接口
 * 
 */
public class XinGeTokenApi {

	/**
	 * 设置信鸽token
	 * */
	public static void setXingGeToken(Context context, String deviceId,
			String token, IHttpRequestCallback requestCallback) {

		RequestParams requestParams = new RequestParams();
		// The token and deviceId go out as form parameters on the bind URL.
		requestParams.put("token", token);
		requestParams.put("deviceId", deviceId);

		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		// The request handle is not returned, so the caller cannot cancel this bind.
		httpClient.post(context, MBApiInterface.User.getPushBindXingGeTokenUrl(), requestParams,
				requestCallback);
	}
	
	/**
	 * 获取已存储的信鸽Extra参数
	 * */
	public static RequestHandle getPushExtraById(Context context, String menuKey,
			String id, IHttpRequestCallback requestCallback) {

		RequestParams requestParams = new RequestParams();
		// The server's parameter names differ from the arguments: menuKey is sent as action and id
		// as cid.
		requestParams.put("action", menuKey);
		requestParams.put("cid", id);

		MBAsyncHttpClient httpClient = MBAsyncHttpClient.getInstance();
		return httpClient.post(context, MBApiInterface.User.getPushGetExtraUrl(), requestParams,
				requestCallback);
	}
	
}
