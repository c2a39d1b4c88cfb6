/*
 * Requests the announcement list with a GET through the shared MBHttpClient, passing an empty
 * parameter map and the caller's callback.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class NewsApi {

    /**
     * 公告列表
     * @param context  上下文
     * @param callback 回调
     */
    public static void announcementList(Context context, IHttpRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The URL here is a constant field, not a method call like the other endpoints in these
        // files.
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.News.ANNOUNCEMENT_LIST_URL, params, callback);
    }

}
