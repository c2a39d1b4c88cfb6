/*
 * Gathers app-wide server plumbing: the version check, APK download through the system
 * DownloadManager, fetching and storing company parameters, and the common client identity fields.
 * getHeaderData builds one map of client fields. getAppSessionJsonString turns it into a JSON
 * string, getAppSessionGetUrlString into URL query parameters and initHeaders into HTTP headers.
 * handlerCompanyParameters writes into the static SERVICE_MENU_VERSION and
 * EventsStatisticsHelper.LIMIT_COUNTS, and SERVICE_MENU_VERSION stays -1 until that method runs.
 */
package com.mb.ciq.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.MBApplication;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.mb.ciq.entities.AppVersionEntity;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.DeviceUuidFactory;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.NetWorkUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {
    /**
     * Set only by handlerCompanyParameters, from menuVersion with -1 passed as the fallback.
     */
    public static int SERVICE_MENU_VERSION = -1;

    /**
     * 检查版本更新
     *
     * @param iHttpRequestCallback 访问与回调
     */
    public static void checkVersion(Context context, IHttpRequestCallback iHttpRequestCallback) {
        // The result goes to the callback; handlerCheckVersionResult is the parser for it.
        MBAsyncHttpClient.getInstance().get(context, WebApi.System.getCheckVersion(), null, iHttpRequestCallback);
    }

    /**
     * 检查更新返回数据处理
     *
     * @param httpResult
     * @return
     */
    public static AppVersionEntity handlerCheckVersionResult(HttpResult httpResult) {
        // Returns null when the response has no Data object. forceUpgrade is true only for exactly
        // 1, e.g. 0 or 2 both give false.
        AppVersionEntity appVersionEntity = null;
        if (httpResult.Data != null) {
            appVersionEntity = new AppVersionEntity();
            appVersionEntity.setVersionCode(JSONUtils.getInt(httpResult.Data, "versionCode"));
            appVersionEntity.setVersionName(JSONUtils.getString(httpResult.Data, "versionName"));
            appVersionEntity.setForceUpgrade(JSONUtils.getInt(httpResult.Data, "forceUpgrade") == 1);
            appVersionEntity.setMessage(JSONUtils.getString(httpResult.Data, "message"));
            appVersionEntity.setUrl(JSONUtils.getString(httpResult.Data, "url"));
        }
        return appVersionEntity;
    }

    /**
     * 下载APK
     * @param context
     * @param url
     */
    public static void downloadApk(Context context, String url) {
        PageUtil.DisplayToast(R.string.start_download);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The target path is fixed, so any earlier APK is deleted first and each download replaces
        // the previous file.
        File apkFile = new File(getDownloadAppPath(context));
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        Uri downloadDestinationUri = Uri.fromFile(apkFile);
        request.setDestinationUri(downloadDestinationUri);
        request.setTitle(context.getString(R.string.app_name) + ".apk");
        // Notification visibility and media scanning are set only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
        }
        // enqueue returns the id DownloadManager assigned. That id identifies this download in
        // later DownloadManager queries and completion broadcasts, so it is kept in ConfigUtil.
        long id = downloadManager.enqueue(request);
        ConfigUtil configUtil = new ConfigUtil(context);
        configUtil.setDownloadAppId(id);
    }

    /**
     * 下载的APK路径
     *
     * @param context
     * @return
     */
    public static String getDownloadAppPath(Context context) {
        // Uses a fixed file name under the app base directory, the same path downloadApk deletes
        // and writes.
        String save_path = AppFileHelper.getBaseDir(context) + File.separator + "ciq3.apk";
        return save_path;
    }

    /**
     * 获取一些配置
     *
     * @param context
     * @param iHttpRequestCallback
     */
    public static void getCompanyParameters(Context context, IHttpRequestCallback iHttpRequestCallback) {
        RequestParams params = new RequestParams();
        // The request is scoped to the company of the current user.
        params.put("companyId", UserHelper.getCurrentCid(context));
        MBAsyncHttpClient.getInstance().get(context, WebApi.System.getCompanyParameters(), params, iHttpRequestCallback);
    }

    public static void handlerCompanyParameters(Context context, HttpResult httpResult) {
        if (httpResult.Data != null) {
            CompanyParametersDaoHelper daoHelper = new CompanyParametersDaoHelper(context);
            // menuVersion, noticeStyle and toNextGateScore are read with -1 passed as a fallback;
            // the other keys use the overload without one.
            SERVICE_MENU_VERSION = JSONUtils.getInt(httpResult.Data, "menuVersion", -1);
            daoHelper.setNoticeStyle(JSONUtils.getInt(httpResult.Data, "noticeStyle", -1));
            daoHelper.setAllowPraise(JSONUtils.getInt(httpResult.Data, "allowPraise"));
            daoHelper.setAllowComment(JSONUtils.getInt(httpResult.Data, "allowComment"));
            daoHelper.setCoursePageGold(JSONUtils.getInt(httpResult.Data, "coursePageGold"));
            daoHelper.setQuestionGolds(JSONUtils.getInt(httpResult.Data, "questionGolds"));
            daoHelper.setCoursePageTime(JSONUtils.getInt(httpResult.Data, "coursePageTime"));
            daoHelper.setQuestionPageTime(JSONUtils.getInt(httpResult.Data, "questionPageTime"));

            daoHelper.setToNextGateScore(JSONUtils.getInt(httpResult.Data, "toNextGateScore", -1));
            // 生命相关设置
            daoHelper.setLifeValue(JSONUtils.getInt(httpResult.Data, "lifeValue"));
            daoHelper.setLifeReviveTime(JSONUtils.getInt(httpResult.Data, "lifeReviveTime"));
            daoHelper.setQuizMapTopicVersion(JSONUtils.getInt(httpResult.Data, "quizMapTopicVersion"));
            // The server key studyPageExps is stored as the course page experience setting.
            daoHelper.setCoursePageExps(JSONUtils.getInt(httpResult.Data, "studyPageExps"));
            // 开关：是否启用课程反馈
            daoHelper.setCourseFeedback(JSONUtils.getInt(httpResult.Data, "courseFeedback"));
            // Mixpanel 每个用户埋点数量限制
            long limitCounts;
            // org.json getLong throws JSONException when the key is missing or not numeric, and -1
            // is stored in that case.
            try {
                limitCounts = httpResult.Data.getLong("eventCollectionLimit");
            } catch (JSONException e) {
                e.printStackTrace();
                limitCounts = -1;
            }
            daoHelper.setMixPanelLimitCounts(limitCounts);
            // The static limit is read back from the DAO, so EventsStatisticsHelper uses the value
            // as stored.
            EventsStatisticsHelper.LIMIT_COUNTS = daoHelper.getMixPanelLimitCounts();
        }
    }

    public static HashMap<String, String> getHeaderData(Context context) {
        HashMap<String, String> headerMap = new HashMap<>();
        // Platform, language and app name are constant; the remaining fields come from the device,
        // network and current session.
        headerMap.put("sysType", "android");
        headerMap.put("lang", "cn");
        headerMap.put("appName", "ciq3");
        headerMap.put("sysVersion", Utils.getAndroidVersion());
        headerMap.put("networkType", NetWorkUtil.getNetworkInfo());
        headerMap.put("appVersion", Utils.getVersionCode(MBApplication.getInstance()) + "");
        headerMap.put("deviceId", DeviceUuidFactory.getDeviceId());
        String sessionId = UserHelper.getSessionId(context);
        // When UserHelper reports a non-empty session id, MBApplication.USER_SESSION_ID is sent;
        // otherwise the value is an empty string, so the sessionId key is always present.
        if (!TextUtils.isEmpty(sessionId)) {
            headerMap.put("sessionId", MBApplication.USER_SESSION_ID);
        } else {
            headerMap.put("sessionId", "");
        }
        return headerMap;
    }

    /**
     * 许多请求都需要添加这些值，所以统一处理
     */
    public static String getAppSessionJsonString(Context context, boolean domain) {
        HashMap<String, String> headerMap = getHeaderData(context);
        // With domain set, the API base URL is added under "domain" on top of the shared header
        // fields.
        if (domain) {
            headerMap.put("domain", WebApi.API_URL);
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // A failing put loses only that key; the other fields are still written.
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Web 类型的请求都这样拼接参数
     *
     * @param message
     * @return
     */
    public static String getAppSessionGetUrlString(Context context, String message) {
        HashMap<String, String> headerMap = getHeaderData(context);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // The first field is joined with "?" unless the message already has a '?' after its
            // first character, and every later field is joined with "&". For example, "page.html"
            // becomes "page.html?sysType=android&lang=cn…", in HashMap iteration order.
            if (message.indexOf('?') > 0) {
                message += "&";
            } else {
                message += "?";
            }
            message += key + "=" + val;
        }
        LogUtil.d("WEB", "URL = " + message);
        return message;
    }

    /**
     * 许多请求都需要添加这些值，所以统一处理
     */
    public static void initHeaders(Context context, AsyncHttpClient httpClient) {
        HashMap<String, String> headerMap = getHeaderData(context);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            httpClient.addHeader(key, val);
        }
        // The user agent comes from the JVM property http.agent, with "unknown" used when it is
        // unset.
        String userAgent = System.getProperty("http.agent");
        if (userAgent == null) {
            userAgent = "unknown";
        }
        httpClient.setUserAgent(userAgent);
    }

    /**
     * 判断链接是否包含配置的域名
     *
     * @param url
     * @return
     */
    public static boolean isOutApp(String url) {
        // Returns true whenever the URL contains Configuration.DOMIN anywhere, including in its
        // path or query.
        if (url.contains(Configuration.DOMIN)) {
            return true;
        }
        return false;
    }
}
