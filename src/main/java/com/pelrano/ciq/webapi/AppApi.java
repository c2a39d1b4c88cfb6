/*
 * Sends system-level requests through MBHttpClient: a version check with no parameters, and a
 * lookup of company parameters for the current company id.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class AppApi {
	/**
	 * 检测更新
	 *
	 * @param context
	 * @param callback
	 */
	public static void checkVersion(Context context, IHttpRequestCallback callback) {
		MBHttpClient.getInstance().asyncGet(context, MBApiInterface.System.getCheckVersion(), null, callback);
	}

	public static void getCompanyParameters(Context context, IHttpRequestCallback callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The company id is read from UserHelper when the call is made and is not cached here.
		map.put("companyId", UserHelper.getCurrentCid(context));
		MBHttpClient.getInstance().asyncGet(context, MBApiInterface.System.getCompanyParameters(), map, callback);
	}
}
