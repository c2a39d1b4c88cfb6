package com.pelrano.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.common.WebApi;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.MBAsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class XinGeTokenApi {

	/**
	 * Sends the push token together with this device's id, so the server can bind the token to the
	 * device.
	 */
	public static void setXingGeToken(Context context, String xingGeToken,
			IHttpRequestCallback httpRequestCallback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", xingGeToken);
		requestParams.put("deviceId", DeviceUuidFactory.getDeviceId());
		String url = WebApi.User.getPushBindXingGeTokenUrl();
		MBAsyncHttpClient.getInstance().post(context, url, requestParams,
				httpRequestCallback);
	}
	
	/**
	 * Returns the request handle so the caller can cancel the lookup. Action and cid are posted as
	 * given.
	 */
	public static RequestHandle getPushExtraById(Context context, String action,
			String cid, IHttpRequestCallback httpRequestCallback) {
		RequestParams requestParams = new RequestParams();

		requestParams.put("action", action);
		requestParams.put("cid", cid);
		return MBAsyncHttpClient.getInstance().post(context,
				WebApi.User.getPushGetExtraUrl(), requestParams,
				httpRequestCallback);

	}
}
