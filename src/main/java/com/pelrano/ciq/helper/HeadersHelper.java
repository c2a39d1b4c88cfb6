package com.pelrano.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * The values every request to the app's server carries (as headers, or as url parameters and a
 * JSON for the web pages): system, language, app version, device, network and session.
 */
public class HeadersHelper {

    public static HashMap<String, String> getHeaderData(Context context) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("sysType", "android");
        headerMap.put("lang", LanguageHelper.getCurrentLanguageCode());
        headerMap.put("appName", "ciq3");
        headerMap.put("sysVersion", Utils.getAndroidVersion());
        headerMap.put("networkType", NetWorkUtil.getNetworkInfo());
        headerMap.put("appVersion", Utils.getVersionCode(MBApplication.getInstance()) + "");
        headerMap.put("deviceId", DeviceUuidFactory.getDeviceId());
        headerMap.put("sessionId", UserHelper.getSessionId(context));
        return headerMap;
    }

    /**
     * The header data plus the request's signature ("sign"); "Content-Encoding: gzip" for a gzip
     * body, and "debug: 1" when the request debug setting is on.
     */
    public static Headers getOkHttpClientHeaders(Context context, String signKey, boolean gzip, boolean debug) {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : getHeaderData(context).entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        builder.add("sign", signKey);
        if (gzip) {
            builder.add("Content-Encoding", "gzip");
        }
        if (debug) {
            builder.add("debug", "1");
        }
        return builder.build();
    }

    /** The same headers as getOkHttpClientHeaders, for the async-http client. */
    public static org.apache.http.Header[] getAsyncHttpClientHeaders(Context context, String signKey, boolean gzip, boolean debug) {
        Headers headers = getOkHttpClientHeaders(context, signKey, gzip, debug);
        org.apache.http.Header[] result = new org.apache.http.Header[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            result[i] = new org.apache.http.message.BasicHeader(headers.name(i), headers.value(i));
        }
        return result;
    }

    /** The header data (and the server's address as "domain") as a JSON text, for web pages. */
    public static String getAppSessionJsonString(Context context, boolean domain) {
        HashMap<String, String> headerMap = getHeaderData(context);
        if (domain) {
            headerMap.put("domain", MBApiInterface.getApiUrl());
        }
        return new JSONObject(headerMap).toString();
    }

    /** The url with the header data added as parameters. */
    public static String getAppSessionGetUrlString(Context context, String url) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : getHeaderData(context).entrySet()) {
            sb.append(sb.indexOf("?") > 0 ? "&" : "?").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** The system's user agent, followed by the app's name and version. */
    public static String getCustomAgent(String userAgent) {
        return userAgent + " ciq3/" + Utils.getVersionName(MBApplication.getInstance());
    }
}
