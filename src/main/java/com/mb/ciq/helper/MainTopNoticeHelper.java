/*
 * Fetches the company notice and maps it to a NoticeEntity. getNotice only sends the request, with
 * no parameters. handlerNoticeData converts the response's Data object, returning null when Data
 * is absent.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.entities.NoticeEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

public class MainTopNoticeHelper
{
	public static RequestHandle getNotice(Context context, IHttpRequestCallback callback)
	{
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Company.getNotice(), null, callback);
	}

	public static NoticeEntity handlerNoticeData(HttpResult result)
	{
		NoticeEntity entity = null;
		if (result.Data != null)
		{
			entity = new NoticeEntity();
			entity.setId(JSONUtils.getInt(result.Data, "id"));
			entity.setType(JSONUtils.getInt(result.Data, "type"));
			// Each flag is true only when its value is exactly 1; for example, 2 or 0 gives false.
			entity.setShowClose(JSONUtils.getInt(result.Data, "showClose") == 1);
			entity.setShowAlways(JSONUtils.getInt(result.Data, "showAlways") == 1);
			entity.setMenu(JSONUtils.getString(result.Data, "menu"));
			entity.setUrl(JSONUtils.getString(result.Data, "url"));
			entity.setUrlTitle(JSONUtils.getString(result.Data, "url_title"));
			entity.setMessage(JSONUtils.getString(result.Data, "message"));
			// The nested "data" object is kept as a raw JSONObject for the caller to read.
			entity.setData(JSONUtils.getJsonObject(result.Data, "data"));
		}
		return entity;
	}
}
