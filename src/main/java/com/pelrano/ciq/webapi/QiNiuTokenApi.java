/*
 * Requests an upload token from the server and reads it back out of the reply. getQiNiuToken posts
 * the type asynchronously, and the caller passes the HttpResult its callback receives to
 * handlerQiniuToken.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiNiuTokenApi {

    /**
     * 获取七牛上传的token
     *
     */
    public static void getQiNiuToken(Context context, String type, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);

        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.System.getQiNiuTokenUrl(), data, callback);
    }

    /**
     * Returns null when the reply carried no Data object; otherwise returns the qiniuToken field
     * as read by JSONUtils.getString.
     */
    public static String handlerQiniuToken(HttpResult result) {
        JSONObject object = result.Data;
        if (object != null) {
            return JSONUtils.getString(object, "qiniuToken");
        }
        return null;
    }
}
