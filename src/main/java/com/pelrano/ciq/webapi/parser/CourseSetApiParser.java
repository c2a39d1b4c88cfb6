package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.bean.CourseSetPageEntity;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSetApiParser {
    /**
     * Always returns a page entity. The course list is set only when courseSuitList is present;
     * otherwise the entity keeps its default list.
     */
    public static CourseSetPageEntity handlerCourseSetResult(Context context, HttpResult result) {
        JSONObject json = result.Data;
        CourseSetPageEntity courseSetPageEntity = new CourseSetPageEntity();
        courseSetPageEntity.setPageNum(JSONUtils.getInt(json, "pageNum"));
        courseSetPageEntity.setPageSize(JSONUtils.getInt(json, "pageSize"));
        JSONArray courseSetJsonArr = JSONUtils.getJSONArray(json, "courseSuitList");
        if (courseSetJsonArr != null) {
            ArrayList<CourseSetEntity> courseSetList = new ArrayList<CourseSetEntity>();
            for (int i = 0; i < courseSetJsonArr.length(); i++) {
                // An element that is not a JSON object throws JSONException and is skipped, and
                // the rest of the array is still parsed.
                try {
                    CourseSetEntity courseSet = new CourseSetEntity();
                    JSONObject courseSetJson = courseSetJsonArr.getJSONObject(i);
                    courseSet.setId(JSONUtils.getLong(courseSetJson, "id"));
                    courseSet.setTitle(JSONUtils.getString(courseSetJson, "title"));
                    courseSet.setThumb(JSONUtils.getString(courseSetJson, "cover"));
                    courseSet.setCategoryId(JSONUtils.getLong(courseSetJson, "categoryId"));
                    courseSet.setDescription(JSONUtils.getString(courseSetJson, "description"));
                    // The category name comes from the local category table, not the response. An
                    // unknown category, or one with no name, becomes an empty string, never null.
                    CategoryEntity categoryEntity = new CategoryEntityDaoHelper(context).getDataById(courseSet.getCategoryId());
                    if (categoryEntity != null) {
                        String categoryName = categoryEntity.getName();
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
}
