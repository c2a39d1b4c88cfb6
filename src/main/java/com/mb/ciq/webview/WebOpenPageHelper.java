/*
 * Turns a page name and an optional JSON payload into a Bundle and passes both to
 * ModuleHelper.jumpToModule. The two-argument overload pulls "pageName" and "data" out of one JSON
 * object and hands them to the three-argument one. Detail pages copy a fixed set of keys from the
 * payload and return without navigating when it is null. Main module pages only log a click event,
 * and any other name navigates with just the "from" entry. A JSONException shows a toast and skips
 * navigation.
 */
package com.mb.ciq.webview;

import android.content.Context;
import android.os.Bundle;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.TaskHelper;
import com.mb.ciq.utils.PageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebOpenPageHelper {

    /**
     * pageName is matched case-sensitively against enum constant names with equals, so it must be
     * non-null. Each getX call throws JSONException when its key is missing or has the wrong type,
     * which jumps to the catch block before jumpToModule runs; for example a course set payload
     * {"id":5,"title":"A"} fails at "thumb" and only the toast appears.
     */
    public static void openPage(Context context, String pageName,
            JSONObject dataJo) {
        try {
            Bundle data = new Bundle();
            if (pageName.equals(ModuleHelper.MBModule.COURSE_SET_DETAIL.name())) {
                // A null payload for a detail page ends the call silently, with neither a toast
                // nor navigation.
                if (dataJo == null) {
                    return;
                }
                data.putLong("id", dataJo.getLong("id"));
                data.putString("title", dataJo.getString("title"));
                data.putString("thumb", dataJo.getString("thumb"));
                data.putString("categoryName", dataJo.getString("categoryName"));
                data.putString("from", "Home Page");
            } else if (pageName.equals(ModuleHelper.MBModule.TASK_DETAIL.name())) {
                if (dataJo == null) {
                    return;
                }
                data.putString("from", "Home Page");
                // The whole payload is converted by TaskHelper.parcelTaskJO and stored as one
                // parcelable under "TaskEntity" rather than as separate keys.
                data.putParcelable("TaskEntity", TaskHelper.parcelTaskJO(dataJo)); 
            } else if (pageName
                    .equals(ModuleHelper.MBModule.QUIZ_MAP_DETAIL.name())) {
                if (dataJo == null) {
                    return;
                }
                data.putInt("mapId", dataJo.getInt("mapId"));
                data.putString("name", dataJo.getString("name"));
                data.putInt("topicId", dataJo.getInt("topicId"));
                data.putString("from", "Home Page");
            } else if (pageName
                    .equals(ModuleHelper.MBModule.USERCENTER.name())) {
                if (dataJo == null) {
                    return;
                }
                data.putInt("userId", dataJo.getInt("userId"));
                data.putString("realName", dataJo.getString("realName"));
            } else if (pageName.equals(ModuleHelper.MBModule.PK_PRE_START.name())) {
                if (dataJo == null) {
                    return;
                }
                data.putLong("categoryId", dataJo.getLong("categoryId"));
                data.putString("categoryName", dataJo.getString("categoryName"));
                data.putString("pkId", dataJo.getString("pkId"));
                // onlineMode is the one optional key here and defaults to 0 when absent; every
                // other key in this branch is required.
                data.putInt("onlineMode", dataJo.has("onlineMode") ? dataJo.getInt("onlineMode") : 0);
                data.putString("fromUserIcon", dataJo.getString("fromUserIcon"));
                data.putString("fromUserName", dataJo.getString("fromUserName"));
                data.putString("fromUserId", dataJo.getString("fromUserId"));
            } else if (pageName.equals(ModuleHelper.MBModule.WEB_PAGE.name())) {
                if (dataJo == null) {
                    return;
                }
                data.putString("url", dataJo.getString("url"));
                data.putString("title", dataJo.getString("title"));
                // The button fields are copied only as a pair, so a payload with "buttonName" but
                // no "buttonClickHandle" carries neither.
                if (dataJo.has("buttonName")
                        && dataJo.has("buttonClickHandle")) {
                    data.putString("buttonName",
                            dataJo.getString("buttonName"));
                    data.putString("buttonClickHandle",
                            dataJo.getString("buttonClickHandle"));
                }
            } else if (pageName.equals(ModuleHelper.MBModule.TASK.name())) {
                // Module branches never read dataJo, so a null payload still reaches navigation.
                EventsStatisticsHelper.clickMainModuleEvent(context,
                        "Task", "Home Page");
            } else if (pageName.equals(ModuleHelper.MBModule.COURSE.name())) {
                EventsStatisticsHelper.clickMainModuleEvent(context,
                        "Knowledge", "Home Page");
            } else if (pageName.equals(ModuleHelper.MBModule.QUIZ_MAP.name())) {
                EventsStatisticsHelper.clickMainModuleEvent(context,
                        "Challenge", "Home Page");
            } else if (pageName.equals(ModuleHelper.MBModule.PK.name())) {
                EventsStatisticsHelper.clickMainModuleEvent(context,
                        "PK", "Home Page");
            }
            // Every path that reaches this line sets "from" to "Home Page", including branches
            // that already stored the same value and pages with no other entries.
            data.putString("from", "Home Page");
            ModuleHelper.jumpToModule(context, pageName, data);
        } catch (JSONException e) {
            e.printStackTrace();
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }

    }
    
    /**
     * getJSONObject throws unless "data" holds a JSON object, so the dataJo passed on from here is
     * never null. A missing "pageName" takes the same toast path.
     */
    public static void openPage(Context context, JSONObject webJo) {
        try {
            String pageName = webJo.getString("pageName");
            JSONObject dataJo = webJo.getJSONObject("data");
            openPage(context, pageName, dataJo);
        } catch (JSONException e) {
            e.printStackTrace();
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }
    }
}
