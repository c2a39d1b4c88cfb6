/*
 * Requests course-set searches, a set's course list and the sets related to it. It also converts
 * between numeric ids and task-id strings of the form "course<id>", which CourseApi uses to locate
 * downloaded course directories.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class CourseSetApi {

    /**
     * keywords is put into the map as given, while the paging numbers become strings.
     */
    public static void searchCourseSet(Context context, String keywords, int pageNum, int pageSize, IHttpRequestCallback callback) {
        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("keywords", keywords);
        reqBody.put("pageNum", "" + pageNum);
        reqBody.put("pageSize", "" + pageSize);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getSearchFavoriteCourse(), reqBody, callback);
    }

    /**
     * For example, 42 gives "course42".
     */
    public static String getTaskId(long courseSetId) {
        StringBuilder sb = new StringBuilder("course");
        sb.append(courseSetId);
        return sb.toString();
    }

    public static long getCourseId(String taskId) {
        // Every occurrence of "course" is removed. "course42" parses to 42, while a remainder that
        // is not a number, such as "courseX", returns 0.
        String strCourseId = taskId.replace("course", "");
        try {
            return Long.parseLong(strCourseId);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static void getCourseList(Context context, long courseSetId, IHttpRequestCallback callback) {
        Map<String, Object> reqBody = new HashMap<String, Object>();
        // The set id is sent under the key "courseSuitId", as a string.
        reqBody.put("courseSuitId", courseSetId + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseListOfCourseSet(), reqBody, callback);
    }

    public static void getRelationSuit(Context context, long courseSetId, IHttpRequestCallback callback) {
        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("courseSuitId", courseSetId + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getRelationSuit(), reqBody, callback);
    }
}
