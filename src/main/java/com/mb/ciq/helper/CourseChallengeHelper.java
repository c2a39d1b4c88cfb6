/*
 * Wraps the network calls for a course's challenge mode: listing its gates, fetching the questions
 * for one gate and uploading a finished challenge's score. Only the gate list response is parsed
 * here, into ChallengeGateEntity objects. The question response goes straight to the caller's
 * callback. The upload serializes the whole save entity with Gson and posts it gzip-compressed.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.entities.ChallengeGateEntity;
import com.mb.ciq.entities.ChallengeGateScoreSaveEntity;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挑战模块
 */
public class CourseChallengeHelper {
	/** 挑战，获取当前课程挑战关卡详情请求 */
	public static RequestHandle getChallengeGateList(Context context, long courseId, final IHttpRequestCallback httpRequestCallback) {
		RequestParams requestParams = new RequestParams();
		// The course id is sent as a decimal string parameter.
		requestParams.add("courseId", "" + courseId);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getCourseChallengeGateList(), requestParams, httpRequestCallback);
	}

	/** 挑战，处理当前课程挑战关卡数据 */
	public static ArrayList<ChallengeGateEntity> handlerChallengeGateData(HttpResult httpResult) {
		// Returns null when the response has no DataList, which is different from an empty list.
		ArrayList<ChallengeGateEntity> list = null;
		if (httpResult.DataList != null) {
			list = new ArrayList<ChallengeGateEntity>();
			JSONObject gateJo = null;
			for (int i = 0; i < httpResult.DataList.length(); i++) {
				// A gate missing num, quesNum, stars or score is logged and skipped, so the list
				// can be shorter than DataList.
				try {
					ChallengeGateEntity challengeGateEntity = new ChallengeGateEntity();
					gateJo = httpResult.DataList.getJSONObject(i);
					challengeGateEntity.setNum(gateJo.getInt("num"));
					challengeGateEntity.setQuesNum(gateJo.getInt("quesNum"));
					challengeGateEntity.setStars(gateJo.getInt("stars"));
					challengeGateEntity.setScore(gateJo.getInt("score"));
					list.add(challengeGateEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return list;
	}

	/** 挑战，获取当前课程挑战关卡关卡题目 */
	public static RequestHandle getGateQuestionData(Context context, int courseId, int gateIndex, int quesNum, int spendType, final IHttpRequestCallback httpRequestCallback) {
		// All four values are sent as decimal strings. For example, gateIndex 2 is sent as "2".
		RequestParams requestParams = new RequestParams();
		requestParams.add("courseId", courseId + "");
		requestParams.add("gateIndex", gateIndex + "");
		requestParams.add("quesNum", quesNum + "");
		requestParams.add("spendType", spendType + "");
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getGateQuestionList(), requestParams, httpRequestCallback);
	}

	/** 挑战，上传挑战数据到服务器 */
	public static RequestHandle uploadCourseChallengeData(Context context, ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity, final HttpRequestCallback httpCallback) {
		Gson gson = new Gson();
		// Every field of the entity goes into the JSON body that postGzip sends.
		String body = gson.toJson(challengeGateScoreSaveEntity);
		return MBAsyncHttpClient.getInstance().postGzip(context, WebApi.CourseSet.getSendChallengeData(), body, httpCallback);
	}

}
