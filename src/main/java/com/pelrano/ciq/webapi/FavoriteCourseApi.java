package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏课程API
 */

public class FavoriteCourseApi {

    public static void addFavoriteCourse(Context context, long courseId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseSuitId", courseId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.CourseV2.getAddFavoriteCourse(), params, requestCallback);
    }

    public static void removeFavoriteCourse(Context context, long courseId, IHttpRequestCallback requestCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseSuitId", courseId);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.CourseV2.getDeleteFavoriteCourse(), params, requestCallback);
    }
}
