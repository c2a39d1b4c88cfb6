/*
 * Builds task lists and checks reward achievements. handleTaskList reads three arrays from Data
 * (dailyTasks, specialTasks, zoneTasks). It turns each element into a TaskBean with parcelTaskJO,
 * labels it with a localized type name and appends it, keeping that group order. handleSubTaskData
 * maps Data to a page bean with Gson. checkRewardsAchievement raises the current user's task award
 * count by one and asks AchievementHelper which achievements the new count meets.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.bean.SubTaskPageBean;
import com.pelrano.ciq.bean.TaskBean;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskApiParser {
    public static ArrayList<TaskBean> handleTaskList(final Context context, HttpResult result) {
        // A missing array gives null and its group is skipped, so the returned list may be empty
        // but is never null.
        JSONArray dailyTasks = JSONUtils.getJSONArray(result.Data, "dailyTasks");
        JSONArray specialTasks = JSONUtils.getJSONArray(result.Data, "specialTasks");
        JSONArray zoneTasks = JSONUtils.getJSONArray(result.Data, "zoneTasks");
        ArrayList<TaskBean> taskBeans = new ArrayList<>();
        if (dailyTasks != null) {
            for (int i = 0; i < dailyTasks.length(); i++) {
                try {
                    // getJSONObject throws JSONException for an element that is not an object;
                    // only that element is dropped and the loop goes on with the next one.
                    TaskBean taskBean = TaskApiParser.parcelTaskJO(dailyTasks.getJSONObject(i));
                    // The context is used only here, to load the label from string resources;
                    // specialTasks get the assigned-task label and zoneTasks the zone-task label.
                    taskBean.setTaskTypeName(context.getString(R.string.daily_task));
                    taskBeans.add(taskBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (specialTasks != null) {
            for (int i = 0; i < specialTasks.length(); i++) {
                try {
                    TaskBean taskBean = TaskApiParser.parcelTaskJO(specialTasks.getJSONObject(i));
                    taskBean.setTaskTypeName(context.getString(R.string.assigned_task));
                    taskBeans.add(taskBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (zoneTasks != null) {
            for (int i = 0; i < zoneTasks.length(); i++) {
                try {
                    TaskBean taskBean = TaskApiParser.parcelTaskJO(zoneTasks.getJSONObject(i));
                    taskBean.setTaskTypeName(context.getString(R.string.zone_task));
                    taskBeans.add(taskBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return taskBeans;
    }

    public static TaskBean parcelTaskJO(JSONObject jsonObject) {
        // Copies fields one by one from a single task object; countDown is kept as a string rather
        // than read as a number.
        TaskBean taskBean = new TaskBean();
        taskBean.setTaskId(JSONUtils.getInt(jsonObject, "taskId"));
        taskBean.setThumb(JSONUtils.getString(jsonObject, "thumb"));
        taskBean.setTaskName(JSONUtils.getString(jsonObject, "taskName"));
        taskBean.setFinishTaskNum(JSONUtils.getInt(jsonObject, "finishTaskNum"));
        taskBean.setTaskNum(JSONUtils.getInt(jsonObject, "taskNum"));
        taskBean.setStatus(JSONUtils.getInt(jsonObject, "status"));
        taskBean.setGoldNum(JSONUtils.getInt(jsonObject, "goldNum"));
        taskBean.setDiamondNum(JSONUtils.getInt(jsonObject, "diamondNum"));
        taskBean.setTaskType(JSONUtils.getInt(jsonObject, "taskType"));
        taskBean.setDescription(JSONUtils.getString(jsonObject, "description"));
        taskBean.setCountDown(JSONUtils.getString(jsonObject, "countDown"));

        return taskBean;
    }

    /**
     * 处理子任务数据
     *
     * @param result
     * @return
     */
    public static SubTaskPageBean handleSubTaskData(HttpResult result) {
        if (result.Data != null) {
            String json = result.Data.toString();
            Gson gson = new Gson();
            // Returns null when Data is null; otherwise the whole Data object is mapped to
            // SubTaskPageBean.
            SubTaskPageBean pageBean = gson.fromJson(json, SubTaskPageBean.class);
            return pageBean;
        }
        return null;
    }

    public static ArrayList<UserAchievementEntity> checkRewardsAchievement(Context context) {
        ArrayList<UserAchievementEntity> achievementEntities = null;
        // Starts at 1, so with no current user the check below runs with an award count of one.
        int taskAwardNum = 1;
        UserEntity userEntity = UserHelper.getCurrentUserEntity(context);
        if (userEntity != null) {
            // Example: a stored count of 4 becomes 5. The new count is set on the entity returned
            // by a second getCurrentUserEntity call.
            taskAwardNum = userEntity.getTaskAwardNum() + 1;
            UserHelper.getCurrentUserEntity(context).setTaskAwardNum(taskAwardNum);
        }

        // The condition carries the fixed first argument 9 together with the updated count, for
        // example 5.
        AchievementConditionEntity conditionEntity = new AchievementConditionEntity(9, taskAwardNum);
        // The list from AchievementHelper is returned as it is.
        achievementEntities = AchievementHelper.checkAchievementIfDoneByCondition(context, conditionEntity);
        return achievementEntities;
    }

}
