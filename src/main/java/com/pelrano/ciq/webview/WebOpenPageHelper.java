/*
 * Turns a page-open request from web content into native navigation. A page name and data object
 * are read, the fields for that page are copied into a Bundle under fixed keys, common keys are
 * added, and both go to ModuleHelper.jumpToModule. Any exception ends in the handle-data-failed
 * toast instead of navigation. openComment separately opens a topic's replies with a review flag.
 */
package com.pelrano.ciq.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.ReplyHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webapi.parser.TaskApiParser;

import org.json.JSONObject;

public class WebOpenPageHelper {


    public static void openPage(Context context, JSONObject jo) {
        try {
            // Reads pageName and the data object and hands them to the overload, which ignores an
            // empty name.
            String module = JSONUtils.getString(jo, "pageName");
            JSONObject pageData = JSONUtils.getJsonObject(jo, "data");
            openPage(context, module, pageData);
        } catch (Exception e) {
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }

    }

    /**
     * Names are compared with MBModule constant names. Most branches return silently when data is
     * null, but RESUME, RECOMMEND_FRIEND, TASK, COURSE and unlisted names go on without data. TASK
     * and COURSE also record a click event.
     */
    public static void openPage(Context context, String pageName, JSONObject data) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        try {
            Bundle enrollBundle = new Bundle();
            if (pageName.equals(ModuleHelper.MBModule.COURSE_SET_DETAIL.name())) {
                if (data == null) {
                    return;
                }
                // Appending "" stores this id as text, while COURSE_PAGE stores its id as a long.
                enrollBundle.putString("id", JSONUtils.getLong(data, "id") + "");
                enrollBundle.putString("title", JSONUtils.getString(data, "title"));
                enrollBundle.putString("thumb", JSONUtils.getString(data, "thumb"));
                enrollBundle.putString("categoryName", JSONUtils.getString(data, "categoryName"));
                enrollBundle.putString("desc", JSONUtils.getString(data, "desc"));
                enrollBundle.putString("from", "Home Page");
            } else if (pageName.equals(ModuleHelper.MBModule.COURSE_QUIZ.name())) {

                if (data == null) {
                    return;
                }

                enrollBundle.putInt("id", JSONUtils.getInt(data, "courseId"));
            } else if (pageName.equals(ModuleHelper.MBModule.COURSE_PAGE.name())) {

                if (data == null) {
                    return;
                }
                enrollBundle.putLong("id", JSONUtils.getLong(data, "courseId"));
                enrollBundle.putInt("courseSetId", JSONUtils.getInt(data, "courseSetId"));
            } else if (pageName.equals(ModuleHelper.MBModule.TASK_DETAIL.name())) {
                if (data == null) {
                    return;
                }
                enrollBundle.putString("from", "Home Page");
                enrollBundle.putParcelable("TaskEntity", TaskApiParser.parcelTaskJO(data));
            } else if (pageName.equals(ModuleHelper.MBModule.USERCENTER.name())) {
                if (data == null) {
                    return;
                }
                enrollBundle.putInt("userId", JSONUtils.getInt(data, "userId"));
                enrollBundle.putString("realName", JSONUtils.getString(data, "realName"));
                enrollBundle.putString("avatar", JSONUtils.getString(data, "avatar"));

            } else if (pageName.equals(ModuleHelper.MBModule.WEB_PAGE.name())) {
                if (data == null) {
                    return;
                }
                enrollBundle.putString("url", JSONUtils.getString(data, "url"));
                enrollBundle.putString("title", JSONUtils.getString(data, "title"));
                enrollBundle.putString("buttonName", JSONUtils.getString(data, "buttonName"));
                enrollBundle.putString("buttonClickHandle", JSONUtils.getString(data, "buttonClickHandle"));

            } else if (pageName.equals(ModuleHelper.MBModule.ACHIEVEMENT.name())) {
                if (data == null) {
                    return;
                }
                enrollBundle.putInt("uid", JSONUtils.getInt(data, "uid"));
            } else if (pageName.equals(ModuleHelper.MBModule.COMMENTS.name())) {

                if (data == null) {
                    return;
                }
                enrollBundle.putString("TITLE", JSONUtils.getString(data, "title"));
                enrollBundle.putString("TOPIC_ID", JSONUtils.getString(data, "topicId"));  //topic ID
            } else if (pageName.equals(ModuleHelper.MBModule.RESUME.name())) {
                if (data != null) {
                    try {
                        enrollBundle.putString("TITLE", JSONUtils.getString(data, "title"));
                        enrollBundle.putInt("userId", JSONUtils.getInt(data, "userId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (pageName.equals(ModuleHelper.MBModule.FUNCTION_PAGE_REVIEW.name())) {
                if (data == null) {
                    return;
                }
                enrollBundle.putString("id", JSONUtils.getString(data, "id"));
                enrollBundle.putString("type", JSONUtils.getString(data, "type"));
            } else if (pageName.equals(ModuleHelper.MBModule.RECOMMEND_FRIEND.name())) {
            } else if (pageName.equals(ModuleHelper.MBModule.TASK.name())) {
                EventsStatisticsHelper.clickMainModuleEvent(context, "Task", "Home Page");
            } else if (pageName.equals(ModuleHelper.MBModule.COURSE.name())) {
                EventsStatisticsHelper.clickMainModuleEvent(context, "Knowledge", "Home Page");
            }

            // These run after the branch, so every page with data gets its title under both
            // "title" and "TITLE", and "from" is always Home Page.
            if (data != null) {
                enrollBundle.putString("title", JSONUtils.getString(data, "title"));
                enrollBundle.putString("TITLE", JSONUtils.getString(data, "title"));
            }
            // The cast requires the context to be a BaseWebActivity; otherwise the outer catch
            // shows the toast and nothing opens. The action runs in that activity's WebView on its
            // next onResume.
            if (data != null && data.has("actionWhenBack")) {
                ((BaseWebActivity) context).setActionWhenBack(JSONUtils.getString(data, "actionWhenBack"));
            }
            enrollBundle.putString("from", "Home Page");

            // An int "type" is added only if no branch stored one, since FUNCTION_PAGE_REVIEW
            // stores it as a string; if reading it as an int throws, it is skipped.
            if (data != null && data.has("type") && !enrollBundle.containsKey("type")) {
                try {
                    int type = JSONUtils.getInt(data, "type");
                    enrollBundle.putInt("type", type);
                } catch (Exception e) {
                }
            }
            ModuleHelper.jumpToModule(context, pageName, enrollBundle);
        } catch (Exception e) {
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }
    }

    /**
     * Replies open with isAudit 1 as the flag; otherwise the stored company setting
     * getCommentAudit decides. The flag goes in twice, module defaults to MENU_WEBVIEW and
     * limitTime to "". Unlike openPage, exceptions are not caught here.
     */
    public static void openComment(Activity context, JSONObject data) {
        String topicId = JSONUtils.getString(data, "topicId");
        String title = JSONUtils.getString(data, "title");
        boolean postAccess = JSONUtils.getInt(data, "isAudit", 0) == 1;
        String limitTime = JSONUtils.getString(data, "limitTime", "");
        String reportModule = JSONUtils.getString(data, "module", "MENU_WEBVIEW");
        if (!postAccess) {
            CompanyParametersDaoHelper parametersDaoHelper = new CompanyParametersDaoHelper(context);
            postAccess = parametersDaoHelper.getCommentAudit();
        }
        ReplyHelper.seeAllReplys(context, topicId, reportModule, title, postAccess, postAccess, limitTime);
    }
}
