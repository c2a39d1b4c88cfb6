/*
 * Requests task data from the server and turns its JSON replies into entities for the task
 * screens. The callbacks of getTaskList and getSubTaskData receive an HttpResult, which is then
 * passed to handleTaskList and handleSubTaskData; handleTaskList uses parcelTaskJO for each task
 * object. getRewards claims a finished task's reward. checkRewardsAchievement then raises the
 * local reward count and asks AchievementHelper which achievements that count completes. All
 * methods are static and keep no state of their own.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.R;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.entities.user.UserAchievementEntity;
import com.mb.ciq.entities.AchievementConditionEntity;
import com.mb.ciq.entities.SubTaskEntity;
import com.mb.ciq.entities.TaskEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务相关的Helper
 */

public class TaskHelper {
    /**
     * 获取任务列表的Base请求方法
     * @param context
     * @param requestCallback
     * @return
     */
    public static RequestHandle getTaskList(Context context, IHttpRequestCallback requestCallback){
        // No parameters are sent; the endpoint alone decides which list comes back.
        RequestParams params = new RequestParams();

        return MBAsyncHttpClient.getInstance().get(context,WebApi.Task.getTaskList(),params,requestCallback);
    }

    /**
     * 当收到任务列表的回调时来解析并处理数据
     * @param context
     * @param result
     * @return
     */
    public static ArrayList<TaskEntity> handleTaskList(Context context,HttpResult result){
        // The three groups are read separately from Data, and any group that comes back null is
        // skipped below.
        JSONArray dailyTasksJA = JSONUtils.getJSONArray(result.Data,"dailyTasks");
        JSONArray specialTasksJA = JSONUtils.getJSONArray(result.Data,"specialTasks");
        JSONArray zoneTasksJA = JSONUtils.getJSONArray(result.Data,"zoneTasks");

        // Tasks are appended group by group, so the list holds daily tasks first, then special,
        // then zone, each in server order. The list is empty, never null, when no group has
        // entries.
        ArrayList<TaskEntity> taskEntities=  new ArrayList<>();
        if (dailyTasksJA != null){
            for (int i = 0;i < dailyTasksJA.length(); i++){
                try {
                    JSONObject dailyTaskJO = dailyTasksJA.getJSONObject(i);
                    TaskEntity taskEntity = parcelTaskJO(dailyTaskJO);

                    // The type label comes from string resources rather than from the reply, so it
                    // follows the device language.
                    taskEntity.setTaskTypeName(context.getString(R.string.daily_task));
                    taskEntities.add(taskEntity);
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped without stopping the loop; if entry
                    // 1 of 3 is not an object, entries 0 and 2 are still added.
                    e.printStackTrace();
                }
            }
        }

        if (specialTasksJA != null){
            for (int i = 0;i < specialTasksJA.length(); i++){
                try {
                    JSONObject specialTaskJO = specialTasksJA.getJSONObject(i);
                    TaskEntity taskEntity = parcelTaskJO(specialTaskJO);

                    taskEntity.setTaskTypeName(context.getString(R.string.special_task));
                    taskEntities.add(taskEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (zoneTasksJA != null){
            for (int i = 0;i < zoneTasksJA.length(); i++){
                try {
                    JSONObject zoneTaskJO = zoneTasksJA.getJSONObject(i);
                    TaskEntity taskEntity = parcelTaskJO(zoneTaskJO);

                    taskEntity.setTaskTypeName(context.getString(R.string.zone_task));
                    taskEntities.add(taskEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return taskEntities;
    }

    /**
     * Copies one task object into a new TaskEntity field by field; it declares no JSONException,
     * so absent or mistyped keys are left to JSONUtils to resolve.
     */
    public static TaskEntity parcelTaskJO(JSONObject taskJO){
        TaskEntity taskEntity = new TaskEntity();
        taskEntity.setTaskId(JSONUtils.getInt(taskJO,"taskId"));
        taskEntity.setThumb(JSONUtils.getString(taskJO,"thumb"));
        taskEntity.setTaskName(JSONUtils.getString(taskJO,"taskName"));
        taskEntity.setFinishTaskNum(JSONUtils.getInt(taskJO,"finishTaskNum"));
        taskEntity.setTaskNum(JSONUtils.getInt(taskJO,"taskNum"));
        taskEntity.setStatus(JSONUtils.getInt(taskJO,"status"));
        taskEntity.setGoldNum(JSONUtils.getInt(taskJO,"goldNum"));
        taskEntity.setDiamondNum(JSONUtils.getInt(taskJO,"diamondNum"));
        taskEntity.setTaskType(JSONUtils.getInt(taskJO,"taskType"));
        taskEntity.setDescription(JSONUtils.getString(taskJO,"description"));

        return taskEntity;
    }

    /**
     * 获取任务包含的子任务列表数据（远程接口请求数据）
     * @param taskId
     * @param taskType
     */
    public static RequestHandle getSubTaskData(Context context, int taskId,int taskType,IHttpRequestCallback requestCallback){
        RequestParams params = new RequestParams();
        // Both ids travel as decimal text built by string concatenation, so taskId 12 and taskType
        // 3 are sent as "12" and "3".
        params.add("taskId", "" + taskId);
        params.add("taskType","" + taskType);
        return MBAsyncHttpClient.getInstance().get(context, WebApi.Task.getSubTaskList(), params, requestCallback);
    }

    /**
     * 请求子任务列表之后返回时进行处理获取到的json数据，并且返回SubTaskEntity集合
     * @param httpResult
     * @return
     */
    public static ArrayList<SubTaskEntity> handleSubTaskData(HttpResult httpResult){
        // Sub-tasks arrive as the top-level DataList array, not inside Data as the task groups do.
        JSONArray dataJa = httpResult.DataList;

        ArrayList<SubTaskEntity> subTaskEntities = new ArrayList<>();
        // A null or empty array yields an empty list rather than null.
        if (dataJa != null && dataJa.length() > 0){
            for (int i = 0; i < dataJa.length(); i++){
                try {
                    JSONObject subTaskJo = dataJa.getJSONObject(i);
                    SubTaskEntity subTaskEntity = new SubTaskEntity();

                    subTaskEntity.setSubTaskId(JSONUtils.getInt(subTaskJo,"subTaskId"));
                    subTaskEntity.setThumb(JSONUtils.getString(subTaskJo,"thumb"));
                    subTaskEntity.setActionType(JSONUtils.getInt(subTaskJo,"actionType"));
                    subTaskEntity.setCourseId(JSONUtils.getString(subTaskJo,"courseId"));
                    subTaskEntity.setTitle(JSONUtils.getString(subTaskJo,"title"));
                    subTaskEntity.setDescription(JSONUtils.getString(subTaskJo,"description"));
                    subTaskEntity.setStatus(JSONUtils.getInt(subTaskJo,"status"));
                    subTaskEntity.setIsTarget(JSONUtils.getInt(subTaskJo,"isTarget"));
                    subTaskEntity.setUrl(JSONUtils.getString(subTaskJo,"url"));

                    subTaskEntities.add(subTaskEntity);
                } catch (JSONException e) {
                    // A bad entry is logged and dropped, and the remaining sub-tasks are still
                    // parsed.
                    e.printStackTrace();
                }
            }
        }

        return  subTaskEntities;
    }

    /**
     * 完成任务之后领取奖励的接口方法
     * @param context
     * @param taskId
     * @param taskType
     * @param requestCallback
     * @return
     */
    public static RequestHandle getRewards(Context context, int taskId,int taskType, IHttpRequestCallback requestCallback){
        RequestParams params = new RequestParams();
        params.add("taskId", "" + taskId);
        params.add("taskType","" + taskType);
        // Sent as a GET with the same taskId and taskType parameters as getSubTaskData.
        return MBAsyncHttpClient.getInstance().get(context, WebApi.Task.getRewards(), params, requestCallback);
    }

    /**
     * 领取奖励后本地检测成就是否达成
     * @param context
     * @return
     */
    public static ArrayList<UserAchievementEntity> checkRewardsAchievement(Context context){
        // The count is raised before the check so the condition sees the total including this
        // reward; 4 earlier awards give 5.
        int awardNum = UserHelper.getCurrentUserEntity(context).getTaskAwardNum() + 1;
        // The new count is written back through getCurrentUserEntity so the next call starts from
        // it; nothing is sent to the server here.
        UserHelper.getCurrentUserEntity(context).setTaskAwardNum(awardNum);

        // The condition pairs a fixed type code with the updated count.
        AchievementConditionEntity conditionEntity = new AchievementConditionEntity(9,awardNum);

        // AchievementHelper decides which achievements this condition completes and returns them
        // to the caller.
        return AchievementHelper.checkAchievementIfDoneByCondition(context,conditionEntity);
    }

}
