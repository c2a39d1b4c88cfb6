/*
 * Sends the course-challenge requests: fetching a course's gate list, fetching one gate's
 * questions, and uploading a score record. Every request goes through the MBHttpClient singleton,
 * with numeric arguments turned into strings. handlerChallengeGateData turns the DataList of a
 * gate-list response into ChallengeGateEntity objects.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrano.ciq.bean.ChallengeGateEntity;
import com.pelrano.ciq.bean.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseChallengeApi {

    /**
     * The id is sent under the key "courseId", as a string.
     */
    public static void getChallengeGateList(Context context, long courseID, IHttpRequestCallback callback) {
        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("courseId", "" + courseID);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCourseChallengeGateList(), reqBody, callback);
    }

    /**
     * Returns null when the response has no DataList, and an empty list for an empty array. An
     * entry missing num, quesNum, stars or score is dropped, and the others are kept.
     */
    public static ArrayList<ChallengeGateEntity> handlerChallengeGateData(HttpResult httpResult) {
        if (httpResult.DataList != null) {
            ArrayList<ChallengeGateEntity> gateList = new ArrayList<>();
            for (int i = 0; i < httpResult.DataList.length(); i++) {
                try {
                    ChallengeGateEntity gateData = new ChallengeGateEntity();
                    JSONObject jsonObject = httpResult.DataList.getJSONObject(i);
                    gateData.setNum(jsonObject.getInt("num"));
                    gateData.setQuesNum(jsonObject.getInt("quesNum"));
                    gateData.setStars(jsonObject.getInt("stars"));
                    gateData.setScore(jsonObject.getInt("score"));
                    gateList.add(gateData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return gateList;
        }
        return null;
    }

    /**
     * 获取关卡的题库及答案
     *
     * @param context
     * @param courseId
     * @param gateIndex 关卡索引
     * @param quesNum   题目数量
     * @param spendType
     * @param callback
     */
    public static void getGateQuestionData(Context context, int courseId, int gateIndex, int quesNum, int spendType, IHttpRequestCallback callback) {
        // All four numbers are sent as strings, under keys named like the parameters.
        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("courseId", "" + courseId);
        reqBody.put("gateIndex", "" + gateIndex);
        reqBody.put("quesNum", "" + quesNum);
        reqBody.put("spendType", "" + spendType);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getGateQuestionList(), reqBody, callback);
    }

    public static void uploadCourseChallengeData(Context context, ChallengeGateScoreSaveEntity data, HttpRequestCallback callback) {
        // Gson writes the fields of data as JSON, and that string is sent as a gzip POST.
        String param = new Gson().toJson(data);
        MBHttpClient.getInstance().asyncPostGzip(context, MBApiInterface.CourseV2.getSendChallengeData(), param, callback);
    }
}
