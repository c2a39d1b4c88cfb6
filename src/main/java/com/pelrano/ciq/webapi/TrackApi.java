/*
 * Sends one analytics event to the tracking service, with device, app and user details attached.
 * The event map becomes a one-element JSON array string, and the remaining fields come from the
 * app, the device and the current user. TrackHttpClient posts the result asynchronously with a
 * callback that ignores every outcome.
 */
package com.pelrano.ciq.webapi;

import android.app.Activity;
import android.content.Context;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.TrackHttpClient;
import com.pelrano.ciq.webapi.url.TrackApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackApi {
    public static void saveEvents(Context context, HashMap<String, String> trackMap) {
        Map map = new HashMap();
        // The single event is wrapped in an array, so a map {"a":"b"} goes out as the string
        // [{"a":"b"}].
        JSONObject jsonObject = Utils.mapToJson(trackMap);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        map.put("properties", jsonArray.toString());
        UserEntity userEntity = UserHelper.getCurrentUserEntity(context);
        map.put("appCode", Utils.getVersionCode(MBApplication.getInstance()) + "");
        map.put("appVersion", Utils.getVersionName(MBApplication.getInstance()) + "");
        map.put("brand", Utils.getPhoneBrand());
        // With no logged-in user, companyId and userId fall back to 0 and the names fall back to
        // empty strings. With a user, getCompanyId and getId are unboxed, so they must not be
        // null.
        map.put("companyId", userEntity != null ? userEntity.getCompanyId().intValue() : 0);
        map.put("companyName", userEntity != null ? userEntity.getCompanyEnName() : "");
        map.put("deviceId", DeviceUuidFactory.getDeviceId());
        map.put("model", Utils.getPhoneModel());
        map.put("os", "android");
        map.put("osVersion", Utils.getAndroidVersion());
        // context is cast to Activity for the screen metrics, so passing any other Context throws
        // ClassCastException. The density is truncated to an int before it is sent as a string.
        map.put("screenDpi", ((int) Utils.getDensityDPI((Activity) context)) + "");
        map.put("screenHeight", Utils.getScreenHeight((Activity) context) + "");
        map.put("screenWidth", Utils.getScreenWidth((Activity) context) + "");
        map.put("userId", userEntity != null ? userEntity.getId().longValue() : 0L);
        map.put("userName", userEntity != null ? userEntity.getName() : "");

        TrackHttpClient.getInstance().asyncPost(context, TrackApiInterface.TRACK.saveEvents(), map, new IHttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }
}
