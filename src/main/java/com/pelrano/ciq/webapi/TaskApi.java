/*
 * Issues the task-screen requests through MBHttpClient's asynchronous GET, each with a fresh
 * parameter map and the caller's callback. The sub-task and reward lookups send the same taskId
 * and taskType pair to different endpoints.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class TaskApi {

    public static void getTaskList(Context context, IHttpRequestCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Task.getTaskList(), data, callback);
    }

    public static void getSubTaskData(Context context, int taskId, int pageType, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        // The ints are turned into strings by concatenation; for example, taskId 7 and pageType 2
        // go out as "7" and "2". Note that pageType is sent under the key taskType.
        data.put("taskId", taskId + "");
        data.put("taskType", pageType + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Task.getSubTaskList(), data, callback);
    }

    public static void getRewards(Context context, int taskId, int pageType, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("taskId", taskId + "");
        data.put("taskType", pageType + "");
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Task.getRewards(), data, callback);
    }


    /**
     * 加入到消息列表 获取消息红点提示
     */

    public static void addSpecialTaskToMsg(Context context, IHttpRequestCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        // This call uses the constant ADD_TASK_TO_MSG_URL rather than a getter, and sends an empty
        // parameter map.
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Task.ADD_TASK_TO_MSG_URL, data, callback);
    }
}
