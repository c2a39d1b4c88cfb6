/*
 * Static helpers that send course-set and course requests through the shared async HTTP client and
 * turn the JSON results into entities. Each request method builds RequestParams and returns the
 * client's RequestHandle, and each parsing method reads the HttpResult's Data or DataList. Course
 * sets get their category name from the local category table. Courses are merged with any locally
 * stored download state, and the merged record is written back. getTaskId derives the task key
 * used both by the download manager and by CourseHelper when it looks up extracted course folders.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.entities.user.CategoryEntity;
import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.entities.CourseEntity;
import com.mb.ciq.entities.CoursePraiseEntity;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.entities.CourseSetPageEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSetHelper
{

	public static RequestHandle getRecommendList(Context context, int pageNum, int pageSize, IHttpRequestCallback requestCallback)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getRecommendList(), requestParams, requestCallback);
	}

	public static CourseSetPageEntity handlerCourseSetResult(Context context, HttpResult httpResult)
	{
		JSONObject jsonObject = httpResult.Data;
		CourseSetPageEntity coursePageEntity = new CourseSetPageEntity();
		coursePageEntity.setPageNum(JSONUtils.getInt(jsonObject,"pageNum"));
		coursePageEntity.setPageSize(JSONUtils.getInt(jsonObject,"pageSize"));

		// When getJSONArray yields null, setCourseSuitList is never called and the page carries
		// only its number and size.
		JSONArray courseJA = JSONUtils.getJSONArray(jsonObject, "courseSuitList");
		if (courseJA != null)
		{
			ArrayList<CourseSetEntity> courseEntities = new ArrayList<>();
			for (int i = 0; i < courseJA.length(); i++)
			{
				try
				{
					CourseSetEntity courseEntity = new CourseSetEntity();
					JSONObject courseJO = courseJA.getJSONObject(i);
					courseEntity.setId(JSONUtils.getLong(courseJO , "id"));
					courseEntity.setTitle(JSONUtils.getString(courseJO, "title"));
					courseEntity.setThumb(JSONUtils.getString(courseJO, "thumb"));
					courseEntity.setCategoryId(JSONUtils.getLong(courseJO, "categoryId"));
					// A new dao helper is created for each item. A missing category or a null name
					// becomes an empty string, so every parsed set gets a non-null category.
					CategoryEntity categoryEntity = new CategoryEntityDaoHelper(context).getDataById(courseEntity.getCategoryId());
					if ( categoryEntity != null ) {
						String category = categoryEntity.getName();
						if (category == null)
							category = "";
						courseEntity.setCategory(category);
					}
					else
						courseEntity.setCategory("");
					courseEntities.add(courseEntity);
				}
				catch (JSONException e) {
					// A set whose JSON fails to parse is skipped, and the remaining items are
					// still parsed.
					e.printStackTrace();
				}
			}
			coursePageEntity.setCourseSuitList(courseEntities);
		}
		return coursePageEntity;
	}

	public static RequestHandle getCourseSetList(Context context, long parentCategoryId, long categoryId, int pageNum, int pageSize, IHttpRequestCallback requestCallback)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("parentCategoryId", parentCategoryId + "");
		requestParams.add("categoryId", categoryId + "");
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getCourseSuitList(), requestParams, requestCallback);
	}

	/**
	 * Unlike the other requests, search is sent as a POST, with the page number and page size as
	 * strings.
	 */
	public static RequestHandle searchCourseSet(Context context, String key, int pageNum, int pageSize, IHttpRequestCallback requestCallback)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("keywords", key);
		requestParams.add("pageNum", "" + pageNum);
		requestParams.add("pageSize", "" + pageSize);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.CourseSet.getSearchFavoriteCourse(), requestParams, requestCallback);
	}


	public static  RequestHandle getCourseList(Context context, long courseSetId, IHttpRequestCallback requestCallback)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("courseSuitId", courseSetId+"");
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getCourseListOfCourseSet(), requestParams, requestCallback);
	}

	public static ArrayList<CourseEntity> handlerCourseListData(CourseEntityDaoHelper courseDaoHelper,HttpResult httpResult)
	{
		// Returns null, not an empty list, when the result has no DataList, so callers must handle
		// both null and empty.
		ArrayList<CourseEntity> courseEntities = null;
		if (httpResult.DataList != null)
		{
			courseEntities = new ArrayList<>();
			for (int i = 0; i < httpResult.DataList.length(); i++)
			{
				try
				{
					CourseEntity courseEntity = new CourseEntity();
					JSONObject courseJo = httpResult.DataList.getJSONObject(i);
					courseEntity.setId(JSONUtils.getLong(courseJo, "id"));
					courseEntity.setTitle(JSONUtils.getString(courseJo, "title"));
					courseEntity.setThumb(JSONUtils.getString(courseJo, "thumb"));
					courseEntity.setDescription(JSONUtils.getString(courseJo, "description"));
					courseEntity.setStudy(JSONUtils.getInt(courseJo, "study"));
					courseEntity.setQuiz(JSONUtils.getInt(courseJo, "quiz"));
					courseEntity.setTotalQuizStar(JSONUtils.getInt(courseJo, "totalQuizStar"));
					courseEntity.setTotalStudyTime(JSONUtils.getInt(courseJo, "totalStudyTime"));
					courseEntity.setCourseStarCount(JSONUtils.getInt(courseJo, "courseStarCount"));
					courseEntity.setIsSupportDownload(JSONUtils.getInt(courseJo, "isSupportDownload"));
					courseEntity.setDownloadUrl(JSONUtils.getString(courseJo, "downloadUrl"));
					courseEntity.setPackageSize(JSONUtils.getLong(courseJo, "packageSize"));
					// The task id comes only from the course id, so the same course always maps to
					// the same download task.
					courseEntity.setTaskId(getTaskId(courseEntity.getId()));

					// deal with course downloaded
					CourseDbEntity dbEntity = courseDaoHelper.getDataById(courseEntity.getId());
					// Only a course that has a stored record with download info gets its status,
					// sizes and file name. The merged entity is then saved back, so the stored
					// record also picks up fresh server fields such as total quiz stars. Other
					// courses keep the entity's default status.
					if (dbEntity != null && dbEntity.getSQLDownLoadInfo() != null)
					{
						courseEntity.setStatus(dbEntity.getSQLDownLoadInfo().getStatus());
						courseEntity.setDownFileSize(dbEntity.getSQLDownLoadInfo().getDownloadSize());
						courseEntity.setFileSize(dbEntity.getSQLDownLoadInfo().getFileSize());
						courseEntity.setFileName(dbEntity.getSQLDownLoadInfo().getFileName());
						courseDaoHelper.addData(courseEntity.getDbEntity());
					}
					courseEntities.add(courseEntity);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return courseEntities;
	}


	public static String getTaskId(long courseId)
	{
		// For example, course id 12 gives "course12".
		return "course" + courseId;
	}

	public static RequestHandle getCourseSetFeedback(Context context,long courseSetId, IHttpRequestCallback httpRequestCallback)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("courseSuitId", "" + courseSetId);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.CourseSet.getCourseSetFeedback(), requestParams, httpRequestCallback);
	}


	public static ArrayList<CoursePraiseEntity> handlerFeedBackData(HttpResult httpResult)
	{
		// Unlike handlerCourseListData, this returns an empty list when DataList is null, and a
		// malformed item is skipped by the catch below.
		ArrayList<CoursePraiseEntity> entities = new ArrayList<>();
		if ( httpResult.DataList != null)
		{
			for ( int i =0 ; i< httpResult.DataList.length() ; i++)
			{
				try {
					JSONObject jsonObject = httpResult.DataList.getJSONObject(i);
					CoursePraiseEntity entity = new CoursePraiseEntity();
					entity.setId(JSONUtils.getInt(jsonObject, "id"));
					entity.setUserId(JSONUtils.getInt(jsonObject, "userId"));
					entity.setUserName(JSONUtils.getString(jsonObject, "userName"));
					entity.setUserIcon(JSONUtils.getString(jsonObject, "userIcon"));
					entity.setStarNum(JSONUtils.getInt(jsonObject, "starNum"));
					// The update time is read as an int, so it must fit in 32 bits.
					entity.setUpdateTime(JSONUtils.getInt(jsonObject, "updateTime"));
					entities.add(entity);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return entities;
	}
}
