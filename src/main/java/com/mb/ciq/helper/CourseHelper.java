/*
 * Static helpers that request a course's pages from the server, turn the returned list into page
 * entities, and post study history. Each page normally keeps its server pageUrl. When the course
 * has a stored download record and both its extracted folder and the page's file exist, the local
 * file path is used instead. If the folder or the file is missing, the stored record is deleted,
 * so later calls fall back to server URLs.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.entities.CoursePageEntity;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseHelper
{

	public static RequestHandle getCoursePages(Context context, long courseId, IHttpRequestCallback requestCallback)
	{
		RequestParams requestParams = new RequestParams();
		// The id is sent as a decimal string parameter.
		requestParams.add("courseId", courseId+"");
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getCoursePages(), requestParams, requestCallback);
	}

	public static ArrayList<CoursePageEntity> handlerCoursePagesData(Context context, HttpResult httpResult, long courseId, CourseEntityDaoHelper courseEntityDaoHelper)
	{
		ArrayList<CoursePageEntity> coursePageEntities = new ArrayList<>();
		for (int i = 0; i < httpResult.DataList.length(); i++)
		{
			try {
				CoursePageEntity coursePageEntity = new CoursePageEntity();
				// A malformed item throws JSONException, which is caught below, so only that page
				// is left out of the result.
				JSONObject jo = httpResult.DataList.getJSONObject(i);
				coursePageEntity.setId(jo.getInt("id"));

				String relativeFilePath = jo.getString("filePath");
				String pageUrl = jo.getString("pageUrl");

				// use the local copy when the course has been downloaded
				if ( courseEntityDaoHelper.hasKey(courseId))
				{
					// The folder is named from the task id, so course 7 is looked up under the
					// path for "course7".
					String filePath = AppFileHelper.getCoursePath(context, CourseSetHelper.getTaskId(courseId));
					File f = new File(filePath);
					if ( f.exists() )
					{
						// The server's relative path is joined to the course folder with the
						// platform separator.
						filePath += File.separator + relativeFilePath;
						f = new File(filePath);
						if (f.exists())
							pageUrl = filePath;
						else
							courseEntityDaoHelper.deleteData(courseId);
					}
					else
						// db do not match our files, so db entity delete
						courseEntityDaoHelper.deleteData(courseId);
				}
				coursePageEntity.setPageUrl(pageUrl);
				coursePageEntities.add(coursePageEntity);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return coursePageEntities;
	}


	public static void postReadHistory(Context context, String jsonString)
	{
		// The study history is sent gzip-compressed, and every callback ignores its result, so a
		// failure is not reported to the caller.
		MBAsyncHttpClient.getInstance().postGzip(context, WebApi.CourseSet.getSendStudyHistory(), jsonString, new HttpRequestCallback() {
			@Override
			public Object onPreSuccess(HttpResult result) {
				return null;
			}

			@Override
			public void onSuccess(Object entity) {

			}

			@Override
			public void onFailure(int status, String msg) {

			}
		});
	}


}
