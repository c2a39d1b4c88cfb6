/*
 * Fetches the top notice and a special bulletin through parameterless GETs on the shared
 * MBAsyncHttpClient. The two handlers read the callback's HttpResult.Data into a NoticeEntity or
 * into a bulletin URL string.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.bean.NoticeEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.loopj.android.http.RequestHandle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面顶部Notice相关操作接口
 * 
 */
public class MainTopNoticeApi {
	/**
	 * 获取通知信息
	 * */
	public static RequestHandle getNotice(Context context,
			IHttpRequestCallback callback) {
		return MBAsyncHttpClient.getInstance().get(context,
				MBApiInterface.Company.getNotice(), null, callback);

	}
	
	/**
	 * 处理数据
	 * */
	public static NoticeEntity handlerNoticeData(HttpResult httpResult){
		NoticeEntity data=null;
		// The method returns null when there is no Data, so callers must check the result before
		// using it.
		if (httpResult.Data !=null) {			
			data = new NoticeEntity();
			data.setId(JSONUtils.getInt(httpResult.Data, "id"));
			data.setType(JSONUtils.getInt(httpResult.Data, "type"));
			// These flags are true only when the value is exactly 1, so 0 and 2 both give false.
			data.setShowClose(JSONUtils.getInt(httpResult.Data, "showClose")==1);
			data.setShowAlways(JSONUtils.getInt(httpResult.Data, "showAlways")==1);
			data.setMenu(JSONUtils.getString(httpResult.Data, "menu"));
			data.setUrl(JSONUtils.getString(httpResult.Data, "url"));
			data.setUrlTitle(JSONUtils.getString(httpResult.Data, "url_title"));
			data.setMessage(JSONUtils.getString(httpResult.Data, "message"));
			// The nested "data" object is stored whole and is not parsed here.
			data.setData(JSONUtils.getJsonObject(httpResult.Data, "data"));
		}
		return data;
	}
	
	/**
	 * 获取-特殊通告信息
	 * */
	public static RequestHandle getSpecialBulletin(Context context,
			IHttpRequestCallback callback) {
		return MBAsyncHttpClient.getInstance().get(context,
				MBApiInterface.Company.getSpecialBulletinUrl(), null, callback);
	}
	
	/**
	 * 解析-特殊通告信息
	 * */
	public static String handlerSpecialBulletinData(Context context,HttpResult httpResult){
		// The result is an empty string when Data is absent, when it has no "url" key, or when
		// getString fails.
		String msg = "";
		JSONObject jo = httpResult.Data;
		if(jo==null){
			msg = "";
		}
		else{
			if(jo.has("url")){
				try {
					msg = jo.getString("url");
					
				} catch (JSONException e) {
					
				}
			}
		}
		
		return msg;
	}
}
