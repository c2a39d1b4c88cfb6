/*
 * Converts course responses into entity lists and adds data held in the local database to each
 * entry. Course-set pages take their category name from the stored category with the same id.
 * Course lists take download state from the stored course row and write the merged entity back.
 * Each array element that cannot be read as a JSON object is printed and skipped, so a result list
 * may be shorter than the server array. The related-suit reader reuses the page reader and keeps
 * only its list.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.bean.CourseSetPageEntity;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CourseSetApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSetApiParser {
    public static CourseSetPageEntity handlerCourseSetResult(Context context, HttpResult result) {
        JSONObject json = result.Data;
        CourseSetPageEntity courseSetPageEntity = new CourseSetPageEntity();
        courseSetPageEntity.setPageNum(JSONUtils.getInt(json, "pageNum"));
        courseSetPageEntity.setPageSize(JSONUtils.getInt(json, "pageSize"));
        // When courseSuitList is absent, the page keeps its page number and size, but its list is
        // never set.
        JSONArray courseSetJsonArr = JSONUtils.getJSONArray(json, "courseSuitList");
        if (courseSetJsonArr != null) {
            ArrayList<CourseSetEntity> courseSetList = new ArrayList<CourseSetEntity>();
            for (int i = 0; i < courseSetJsonArr.length(); i++) {
                try {
                    CourseSetEntity courseSet = new CourseSetEntity();
                    JSONObject courseSetJson = courseSetJsonArr.getJSONObject(i);
                    courseSet.setId(JSONUtils.getLong(courseSetJson, "id"));
                    courseSet.setTitle(JSONUtils.getString(courseSetJson, "title"));
                    courseSet.setThumb(JSONUtils.getString(courseSetJson, "cover"));
                    courseSet.setCategoryId(JSONUtils.getLong(courseSetJson, "categoryId"));
                    courseSet.setDescription(JSONUtils.getString(courseSetJson, "description"));
                    // A new category helper is made for every entry, so each set costs one lookup
                    // by categoryId.
                    CategoryEntity categoryEntity = new CategoryEntityDaoHelper(context).getDataById(courseSet.getCategoryId());
                    if (categoryEntity != null) {
                        String categoryName = categoryEntity.getName();
                        // Category is never left null here: a missing category row or a null name
                        // both give an empty string.
                        courseSet.setCategory(categoryName != null ? categoryName : "");
                    } else {
                        courseSet.setCategory("");
                    }
                    courseSetList.add(courseSet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            courseSetPageEntity.setCourseSuitList(courseSetList);
        }
        return courseSetPageEntity;
    }

	public static ArrayList<CourseEntity> handlerCourseListData(CourseEntityDaoHelper courseDaoHelper,HttpResult httpResult)
	{
		// Stays null when DataList is null, so callers must tell a missing list (null) from an
		// empty one.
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
					// The task id is derived from the course id, so the id must be set before this
					// line.
					courseEntity.setTaskId(CourseSetApi.getTaskId(courseEntity.getId()));

					// deal with course downloaded
					CourseDbEntity dbEntity = courseDaoHelper.getDataById(courseEntity.getId());
					// Only courses already stored with download info get the local status, sizes
					// and file name. For these, the merged entity (server fields plus download
					// state) is written back through addData.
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

    /** The related course sets, read as a page of course sets is. */
    public static ArrayList<CourseSetEntity> handleRelationSuitResult(Context context, HttpResult result) {
        // Inherits the page reader's rule: if courseSuitList is absent, this returns the page's
        // unset list.
        return handlerCourseSetResult(context, result).getCourseSuitList();
    }
}
