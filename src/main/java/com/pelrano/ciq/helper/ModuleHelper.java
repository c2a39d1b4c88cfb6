/*
 * Turns a module key, or a menu entry, into the matching app screen. jumpToModule compares the key
 * against the MBModule constant names in turn, reads that branch's extras from the Bundle, and
 * either builds an Intent itself or hands off to a goTo method that builds an explicit Intent and
 * starts it on the given Context. Web pages and the scanner are started for a result, and only
 * when the Context is an Activity. Several branches also log an analytics event through
 * EventsStatisticsHelper, and many branches catch bad bundle data and show a failure toast.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.bean.TaskBean;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.ui.BulletinActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.advance.GateListActivity;
import com.pelrano.ciq.ui.advance.GateTopicActivity;
import com.pelrano.ciq.ui.chat.SystemMessagesActivity;
import com.pelrano.ciq.ui.chat.UserChatActivity;
import com.pelrano.ciq.ui.course.achievement.FriendAchievementActivity;
import com.pelrano.ciq.ui.course.achievement.MyAchievementActivity;
import com.pelrano.ciq.ui.course.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.course.study.StudyActivity;
import com.pelrano.ciq.ui.courseV2.CourseDetail;
import com.pelrano.ciq.ui.courseV2.CourseMain;
import com.pelrano.ciq.ui.display.ScannerActivity;
import com.pelrano.ciq.ui.display.SingleImgDisplayActivity;
import com.pelrano.ciq.ui.friend.FriendActivity;
import com.pelrano.ciq.ui.friend.FriendMayKnownActivity;
import com.pelrano.ciq.ui.friend.FriendNewFriendActivity;
import com.pelrano.ciq.ui.function.FunctionReviewActivity;
import com.pelrano.ciq.ui.hotline.HotLineActivity;
import com.pelrano.ciq.ui.hotline.ChatMainActivity;
import com.pelrano.ciq.ui.pk.PkChooseKindsActivity;
import com.pelrano.ciq.ui.pk.PkPreStartActivity;
import com.pelrano.ciq.ui.settting.SettingActivity;
import com.pelrano.ciq.ui.task.TaskDetailActivity;
import com.pelrano.ciq.ui.task.TaskListActivity;
import com.pelrano.ciq.ui.topic.TopicActivity;
import com.pelrano.ciq.ui.user.RecordOverTimeActivity;
import com.pelrano.ciq.ui.user.info.EditPasswordActivity;
import com.pelrano.ciq.ui.user.info.EditUserInfoActivity;
import com.pelrano.ciq.ui.user.info.UserHomePageActivity;
import com.pelrano.ciq.ui.user.resume.UserResumeActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.BulletinApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.webview.BaseWebActivity;

import java.io.File;

public class ModuleHelper {
    /**
     * The constant names are the key strings jumpToModule matches through name(), so renaming a
     * constant changes which incoming key opens its page.
     */
    public enum MBModule {
        COURSE,
        COURSE_SET_DETAIL,
        COURSE_QUIZ,
        COURSE_PAGE,
        TASK,
        TASK_DETAIL,
        NEW_FRIEND,
        RANK,
        MESSAGE_DETAIL,
        ACTIVITY,
        PROFILE,
        USERCENTER,
        ACHIEVEMENT,
        FEEDBACK,
        SETTING,
        SCANING,
        WEB_PAGE,
        TALK_POINT,
        COMMENTS,
        EDIT_USER_PROFILE,
        RECORD_OVERTIME,
        RESUME,
        RECOMMEND_FRIEND,
        CHANGE_PASSWORD,
        FUNCTION_PAGE_REVIEW,
        QUIZ_MAP,
        QUIZ_MAP_DETAIL,
        MESSAGE,
        HOTLINE,
        HOTLINE_CHATMAIN,
        FRIEND,
        PK,
        PK_PRE_START,
        ANNOUNCEMENT,
    }
    /**
     * Passes no Bundle, so it suits keys whose branch never reads one, such as COURSE, TASK,
     * SETTING or PROFILE.
     */
    public static void jumpToModule(Activity activity, String moduleKey){
        jumpToModule(activity,moduleKey,null);
    }

	/**
	 * Type 1 entries open a native module by key, with a Bundle marking the source as "Menu" and
	 * carrying the menu name as TITLE. Type 2 entries open their URL in the web page with the
	 * scroll bar on, and any other type opens nothing.
	 */
	public static void jumpToModule(Context context, MenuEntity moduleInfo) {
		if (moduleInfo.getType() == 1) {
			Bundle data = new Bundle();
			data.putString("from", "Menu");
			data.putString("TITLE",moduleInfo.getName());
			jumpToModule(context, moduleInfo.getKey(), data);
		} else if (moduleInfo.getType() == 2) {
			goToWebActivity(context, moduleInfo.getUrl(), moduleInfo.getName(), true);
		}
	}
    /**
     * Keys are compared with equals in the order of the chain, so moduleKey must not be null. Most
     * branches read data without a null check, so callers pass a Bundle unless the key needs none.
     * A key that matches no constant still opens a web page when the Bundle's int "type" is 2.
     */
    public static void jumpToModule(Context context, String moduleKey, Bundle data){
        LogUtil.d("JUMP_MODULE_KEY = " + moduleKey);
        if (moduleKey.equals(MBModule.COURSE.name())) {
            goToCourseSetPage(context);
        } else if (moduleKey.equals(MBModule.COURSE_SET_DETAIL.name())) {
            goToCourseDetailPage(context, data.getString("id"), false, data.getString("from"));
        } else if (moduleKey.equals(MBModule.COURSE_QUIZ.name())) {
            // The id may arrive as an int or as a String. getInt yields 0 when the key is missing
            // or holds another type, and the String is then parsed. For example, "id" = "42" gives
            // 0 from getInt and 42 from parsing. A missing or non-numeric id leaves 0, and the
            // list still opens with COURSE_ID 0.
            int courseId = 0;
            courseId = data.getInt("id");
            if(courseId == 0){
                try{
                    courseId = Integer.parseInt(data.getString("id"));
                }catch (Exception e){

                }
            }

            Intent intent = new Intent();
            intent.setClass(context, CourseChallengeListActivity.class);
            intent.putExtra("COURSE_ID",courseId);
            context.startActivity(intent);
            // This route always reports the source as "other".
            EventsStatisticsHelper.quizCourse(context,"" + courseId,"other");
        } else if (moduleKey.equals(MBModule.COURSE_PAGE.name())) {
            // Same int-or-String handling as COURSE_QUIZ, with a long. A null String makes
            // parseLong throw, which is caught and leaves 0.
            Long courseId = 0L;
            courseId = data.getLong("id");
            if(courseId == 0){
                try{
                    courseId = Long.parseLong(data.getString("id"));
                }catch (Exception e){

                }
            }
            Intent intent = new Intent();
            intent.setClass(context, StudyActivity.class);
            intent.putExtra("COURSE_ID",courseId);
            context.startActivity(intent);
            EventsStatisticsHelper.studyCourse(context,"" + courseId,"other");
        } else if (moduleKey.equals(MBModule.TASK.name())) {
            goToTaskListPage(context);
        } else if (moduleKey.equals(MBModule.TASK_DETAIL.name())) {
            try {
                // The TaskBean is expected as a Parcelable under "TaskEntity". If it is missing,
                // goToTaskDetailPage fails on the null bean, and the catch shows the failure toast
                // instead of opening the page.
                TaskBean taskBean = data.getParcelable("TaskEntity");
                goToTaskDetailPage(context, taskBean, data.getString("from"));
            } catch (Exception e) {
                e.printStackTrace();
                PageUtil.DisplayToast(R.string.handle_data_failed);
            }
        } else if (moduleKey.equals(MBModule.SCANING.name())) {
            goDecoderActivity(context);
        } else if (moduleKey.equals(MBModule.RANK.name())) {
            // The title may be null, in which case goToWebActivity leaves the TITLE extra out.
            String title = data.getString("TITLE");
            goToWebActivity(context, MBApiInterface.WebUrl.getRankListUrl(), title, false);
        } else if (moduleKey.equals(MBModule.PROFILE.name())) {
            // With no stored current user, the app logs out instead of opening a profile.
            UserEntity userEntity = UserHelper.getCurrentUserEntity(context);
            if (userEntity == null) {
                UserHelper.logOut(context);
                return;
            }
            // The long user id is narrowed to int for the USER_ID extra.
            goToUserZone(context, (int) (long) userEntity.getId());
        }
        else if (moduleKey.equals(MBModule.USERCENTER.name())) {
            try {
                // A missing userId gives 0 and a missing FROM gives "". A null Bundle lands in the
                // catch and shows the failure toast.
                goToFriendZone(context, data.getInt("userId"), data.getString("FROM",""));
            } catch (Exception e) {
                e.printStackTrace();
                PageUtil.DisplayToast(R.string.handle_data_failed);
            }
        } else if (moduleKey.equals(MBModule.ACHIEVEMENT.name())) {
            try {
                // -1 stands for the current user's own achievements, and a null Bundle also falls
                // back to that page through the catch.
                int id = data.getInt("uid", -1);
                goToAchievementPage(context, id);
            } catch (Exception e) {
                e.printStackTrace();
                goToAchievementPage(context, -1);
            }
        } else if (moduleKey.equals(MBModule.MESSAGE_DETAIL.name())) {
            String title = data.getString("TITLE");
            // The URL comes from the Bundle's "url" and opens with the scroll bar off.
            goToWebActivity(context, data.getString("url"), title, false);
        } else if (moduleKey.equals(MBModule.NEW_FRIEND.name())) {
            goToNewFriendPage(context);
        } else if (moduleKey.equals(MBModule.SETTING.name())) {
            goToSettingPage(context);
        } else if (moduleKey.equals(MBModule.FEEDBACK.name())) {
            // The containsKey check passes "" rather than null when the key is absent, so the
            // TITLE extra is still set in that case.
            String title = data.containsKey("TITLE") ? data.getString("TITLE") : "";
            goToWebActivity(context, MBApiInterface.System.getSuggest(), title, true);
        } else if (moduleKey.equals(MBModule.ACTIVITY.name())) {
            // handle go to the activity center page
            String title = data.containsKey("TITLE") ? data.getString("TITLE") : "";
            goToWebActivity(context, MBApiInterface.System.getActivityCenter(), title, true);
        } else if (moduleKey.equals(MBModule.WEB_PAGE.name())) {
            // handle go to the web page given in the bundle
            ModuleHelper.handleGoWebPageData(context, data);
        } else if (moduleKey.equals(MBModule.TALK_POINT.name())) {
            // handle go to the talk page
            goToTopicPage(context,data.containsKey("TITLE") ? data.getString("TITLE") : "");
        }else if(moduleKey.equals(MBModule.COMMENTS.name())){
            String title = data.getString("TITLE");
            String topicId = data.getString("TOPIC_ID");
            String category = data.getString("CATEGORY");
            // The cast requires the Context to be an Activity; any other Context throws
            // ClassCastException here.
            ReplyHelper.seeAllReplys((Activity) context, topicId, category, title);
        }else if(moduleKey.equals(MBModule.EDIT_USER_PROFILE.name())){
            Intent intent = new Intent(context, EditUserInfoActivity.class);
            context.startActivity(intent);
        }else if(moduleKey.equals(MBModule.RECORD_OVERTIME.name())){
            Intent intent = new Intent(context, RecordOverTimeActivity.class);
            context.startActivity(intent);
        }else if(moduleKey.equals(MBModule.FUNCTION_PAGE_REVIEW.name())){
            Intent intent = new Intent(context, FunctionReviewActivity.class);
            // Both extras are optional and copied only when present. A failure while reading them
            // is printed, and the page still opens.
            try {
                if(data.containsKey("id")){
                    intent.putExtra("id",data.getString("id"));
                }
                if(data.containsKey("type")){
                    intent.putExtra("type",data.getString("type"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        } else if(moduleKey.equals(MBModule.RESUME.name())){
            Intent intent = new Intent(context, UserResumeActivity.class);
            // The resume defaults to the current user, and a "userId" in the Bundle selects
            // another user. If reading the Bundle fails, the page still opens for the current user
            // without a title.
            int targetUid = UserHelper.getCurrentUid(context);
            try {
                if(data.containsKey("userId")){
                    targetUid = data.getInt("userId");
                }
                intent.putExtra("TITLE",data.getString("TITLE"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("UID",targetUid);
            context.startActivity(intent);
        } else if (moduleKey.equals(MBModule.RECOMMEND_FRIEND.name())) {
            Intent intent = new Intent(context, FriendMayKnownActivity.class);
            context.startActivity(intent);
        } else if (moduleKey.equals(MBModule.CHANGE_PASSWORD.name())) {
            Intent intent = new Intent(context, EditPasswordActivity.class);
            context.startActivity(intent);

        } else if (moduleKey.equals(MBModule.QUIZ_MAP.name())) {
            goToGateTopicPage(context);
        } else if (moduleKey.equals(MBModule.QUIZ_MAP_DETAIL.name())) {
            try {
                // mapId and topicId default to 0 when missing, and an empty or absent "from" is
                // reported as "other".
                int mapId = data.getInt("mapId");
                String title = data.getString("name");
                int topicId = data.getInt("topicId");
                String from = data.getString("from");
                if (TextUtils.isEmpty(from)) from = "other";
                goToQuizMapDetailPage(context, title, mapId, topicId, from);
            } catch (Exception e) {
                e.printStackTrace();
                PageUtil.DisplayToast(R.string.handle_data_failed);
            }
        } else if (moduleKey.equals(MBModule.ANNOUNCEMENT.name())) {
            // A missing AUTO_POPUP reads as false, which treats the visit as user-started, so an
            // empty result shows the no-bulletin dialog.
            goToBulletinPage(context, data.getBoolean("AUTO_POPUP"));
        } else if (moduleKey.equals(MBModule.FRIEND.name())) {
            // The friend page opens on tab 0 unless curTab is given.
            goToFriendPage(context, data.containsKey("curTab") ? data.getInt("curTab") : 0);
        } else if (moduleKey.equals(MBModule.PK.name())) {
            goToPkPage(context);
        } else if (moduleKey.equals(MBModule.PK_PRE_START.name())) {
            try {
                // Any failure while building the intent, such as a null Bundle, shows the failure
                // toast and opens nothing.
                goToPkPreStartPage(context, data);
            } catch (Exception e) {
                PageUtil.DisplayToast(R.string.handle_data_failed);
            }
        } else if (moduleKey.equals(MBModule.HOTLINE.name())) {
            context.startActivity(new Intent(context, HotLineActivity.class));
        } else if (moduleKey.equals(MBModule.HOTLINE_CHATMAIN.name())) {
            // Copies the contact's username, avatar and jid, and marks the chat with if_hot_line =
            // true.
            Intent intent = new Intent(context, ChatMainActivity.class);
            intent.putExtra("username", data.getString("username"));
            intent.putExtra("avatar", data.getString("avatar"));
            intent.putExtra("jid", data.getString("jid"));
            intent.putExtra("if_hot_line", true);
            context.startActivity(intent);
        }else if(data.getInt("type", -1) == 2) {
            // type = 2 means it is shown in app webview
            ModuleHelper.handleGoWebPageData(context, data);
        }
        else {
            // Reached only when the key matched no constant and the Bundle's "type" was not 2.
            PageUtil.DisplayToast(R.string.no_module);
        }
    }

    public static void goToTopicPage(Context context,String title){
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }
    /**
     * Reads the title from lowercase "title", unlike the TITLE key used by the other branches.
     * These pages always open with the scroll bar enabled.
     */
    public static void handleGoWebPageData(Context context, Bundle bundle) {
        try {
            // the button name may be null
            LogUtil.d("handleGoWebPageData, url: " + bundle.getString("url"));
            ModuleHelper.goToWebActivity(context, bundle.getString("url"), bundle.getString("title"),
                    bundle.getString("buttonName"), bundle.getString("buttonClickHandle"), bundle.getString("actionWhenBack"), true);
        } catch (Exception e) {
            // bundle is null or the page could not be opened
            PageUtil.DisplayToast(R.string.handle_data_failed);
        }
    }
    /**
     * Renames the incoming keys for the pre-start page: fromUserIcon, fromUserName and fromUserId
     * become favatar, fname and fuid, and pkFrom marks the request as a received PK. A missing
     * categoryId or onlineMode gives 0.
     */
    public static void goToPkPreStartPage(Context context, Bundle data) {
        Intent intent = new Intent(context, PkPreStartActivity.class);
        intent.putExtra("categoryId", data.getLong("categoryId"));
        intent.putExtra("categoryName", data.getString("categoryName"));
        intent.putExtra("pkId", data.getString("pkId"));
        intent.putExtra("onlineMode", data.getInt("onlineMode", 0));
        intent.putExtra("pkFrom", PkPreStartActivity.pkfrom_receivepk);
        intent.putExtra("favatar", data.getString("fromUserIcon"));
        intent.putExtra("fname", data.getString("fromUserName"));
        intent.putExtra("fuid", data.getString("fromUserId"));
        context.startActivity(intent);
    }

    public static void goToPkPage(Context context) {
        context.startActivity(new Intent(context, PkChooseKindsActivity.class));
    }

    public static void goToFriendPage(Context context, int curTab) {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.putExtra("curTab", curTab);
        context.startActivity(intent);
    }

    public static void goToGateTopicPage(Context context) {
        Intent intent = new Intent(context, GateTopicActivity.class);
        context.startActivity(intent);
    }

    /**
     * title, mapId and topicId go to the gate list page. from is used only for the analytics event
     * sent after the page starts.
     */
    public static void goToQuizMapDetailPage(Context context, String title, int mapId, int topicId, String from) {
        Intent intent = new Intent(context, GateListActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("MAP_ID", mapId);
        intent.putExtra("TOPIC_ID", topicId);
        context.startActivity(intent);
        EventsStatisticsHelper.selectChallengeSubject(context, "" + topicId, "" + mapId, title, from);
    }

    /**
     * 跳转到公告页
     * @param ifAutoPopup true：表示程序运行时，第一次启动弹出公告；
     *                    false：表示从首页主动点击进入；如果没有公告，则给予相对应的提示
     */
    public static void goToBulletinPage(final Context context, final boolean ifAutoPopup) {
        // Only an Activity can host the dialog, so other contexts make no request and open nothing.
        if (context instanceof Activity) {
            // onPreSuccess turns the HTTP result into a bulletin object with
            // BulletinApi.handlerBulletinData. That return value reaches onSuccess, where null
            // means no bulletin is available.
            BulletinApi.getBulletinFromNet(context, new HttpRequestCallback() {
                @Override
                public Object onPreSuccess(HttpResult result) {
                    return BulletinApi.handlerBulletinData(context, result);
                }

                @Override
                public void onSuccess(Object entity) {
                    // The isFinishing check below keeps the dialog off an Activity that is already
                    // closing.
                    if (entity != null) {
                        Intent intent = new Intent(context, BulletinActivity.class);
                        intent.putExtra("AUTO_POPUP", ifAutoPopup);
                        context.startActivity(intent);
                    } else if (!ifAutoPopup && !((Activity) context).isFinishing()) {
                        // A popup at app start stays silent; only a visit the user started is told.
                        new MyAlertDialog(context, context.getString(R.string.no_bulletin), new MyAlertDialog.MyAlertDialogCallBack() {
                            @Override
                            public void confirm() {
                            }
                        }).show();
                    }
                }
            });
        }
    }

    public static void goToNewFriendPage(Context context) {
        Intent intent = new Intent(context, FriendNewFriendActivity.class);
        context.startActivity(intent);
    }

    public static void goToAchievementPage(Context context, int uid) {
        // -1 and the current user's own uid both open the personal achievement page without
        // extras. Any other uid opens the friend page with UID set.
        if (uid == -1 || uid == UserHelper.getCurrentUid(context)) {
            Intent intent = new Intent();
            intent.setClass(context, MyAchievementActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, FriendAchievementActivity.class);
            intent.putExtra("UID", uid);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the same home page as goToFriendZone but sends no FROM extra.
     */
    public static void goToUserZone(Context context ,int uid)
    {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("USER_ID", uid);
        context.startActivity(intent);
    }

    /**
     * chatId and userId travel as Strings, unlike the int ids used for home pages.
     */
    public static void goToUserChatView(Context context, String chatId, String userId, String userName){
        Intent intent = new Intent(context, UserChatActivity.class);
        intent.putExtra("USER_NAME", userName);
        intent.putExtra("CHAT_ID", chatId);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public static void goToUserSystemMessageView(Context context, String chatId){
        Intent intent = new Intent(context, SystemMessagesActivity.class);
        intent.putExtra("CHAT_ID", chatId);
        context.startActivity(intent);
    }
    public static void goToFriendZone(Context context, int friendId, String from)
    {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("USER_ID", friendId);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    /**
     * A user's home page, opened from a list that already shows the user's name and avatar; the
     * page loads them itself, so only the id and the source go on.
     */
    public static void goToUserCenterPage(Context context, int uid, String name, String avatar, String from) {
        goToFriendZone(context, uid, from);
    }

    /**
     * The logged-in user's own home page.
     */
    public static void goToMyCenterPage(Context context, String from) {
        goToFriendZone(context, UserHelper.getCurrentUid(context), from);
    }

    public static void goToTaskListPage(Context context) {
        context.startActivity(new Intent(context, TaskListActivity.class));
    }

    /**
     * The URL goes to whichever installed app handles video/mp4, and its result returns to the
     * Activity under REQ_VIDEO_PLAY_CODE. Any exception, including ActivityNotFoundException when
     * no player exists, is only printed.
     */
    public static void goToAppPlayer(Activity activity, String url, int REQ_VIDEO_PLAY_CODE) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            activity.startActivityForResult(intent, REQ_VIDEO_PLAY_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToTaskDetailPage(Context context, TaskBean data, String from) {
        // The event is sent before the page starts and reads the bean, so a null TaskBean throws
        // here.
        EventsStatisticsHelper.selectTaskEvent(context,data.getTaskId() + "",data.getTaskName(),from);
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("TASK_ENTITY", data);
        context.startActivity(intent);
    }
    public static void goToCourseDetailPage(Context context, String courseId, boolean isFavorite, String from) {
        // The course id is passed as the String extra "id".
        Intent intent = new Intent(context, CourseDetail.class);
        intent.putExtra("id", courseId);
        context.startActivity(intent);
    }


    public static void goToSettingPage(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void goToCourseSetPage(Context context) {
        context.startActivity(new Intent(context, CourseMain.class));
    }


    /**
     * go to the webview activity
     *
     * @param context context; the page is only opened when it is an activity
     * @param url  the url
     * @param title
     * @param enableScrollBar enable the scroll bar in the webview
     */
    public static void goToWebActivity(Context context, String url, String title, boolean enableScrollBar) {
        // Button name, click handle and back action are all null here, so those extras and the
        // back action are skipped.
        goToWebActivity(context, url, title, null, null, null, enableScrollBar);

    }

    /**
     * Same as the full form, with no back action.
     */
    public static void goToWebActivity(Context context, String url, String title, String buttonName, String buttonClickHandle, boolean enableScrollBar) {
        goToWebActivity(context, url, title, buttonName, buttonClickHandle, null, enableScrollBar);

    }
    /**
     * A null title, button name or click handle is left out of the Intent, so the page sees it as
     * absent. A back action is stored on the calling page when that page is a BaseWebActivity; it
     * is not sent to the new page. The page is started for a result under
     * REQUEST_CODE_FOR_NEW_WEB_PAGE, so the calling Activity hears when it returns. A non-Activity
     * Context starts nothing.
     */
    public static void goToWebActivity(Context context, String url, String title, String buttonName, String buttonClickHandle, String actionWhenBack, boolean enableScrollBar) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        if (title != null) {
            intent.putExtra("TITLE", title);
        }

        if (buttonClickHandle != null) {
            intent.putExtra("buttonClickHandle", buttonClickHandle);
        }
        if (buttonName != null) {
            intent.putExtra("buttonName", buttonName);
        }
        if (actionWhenBack != null && context instanceof BaseWebActivity) {
            ((BaseWebActivity) context).setActionWhenBack(actionWhenBack);
        }
        intent.putExtra("SCROLL_BAR_ENABLE", enableScrollBar);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, BaseWebActivity.REQUEST_CODE_FOR_NEW_WEB_PAGE);
        }
    }

    /**
     * Defaults the scroll bar to enabled.
     */
    public static void goToWebActivity(Context context, String url, String title) {
        goToWebActivity(context, url, title, true);
    }

    public static void goDecoderActivity(Context context)
    {
        // The scanner result comes back to the Activity's onActivityResult under request code 33,
        // which the caller has to check. From a non-Activity Context nothing opens.
        Intent intent = new Intent(context, ScannerActivity.class);
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, 33);
        }
    }

    public static void gotoBigPicActivity(Activity context, String picLink){
        Intent intent = new Intent(context, SingleImgDisplayActivity.class);
        // A bundled image resource goes with the URL as DEFAULT_IMG_ID.
        intent.putExtra("DEFAULT_IMG_ID", R.mipmap.image_normal);
        intent.putExtra("IMG_URL", picLink);
        context.startActivity(intent);
    }

    /**
     * Opens a local file in another app chosen by the file's MIME type. The new-task flag lets a
     * Context that is not an Activity start it.
     */
    public static void openFileActivity(Context context, String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent();
            //设置为新的task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //调用系统方法打开文件的Action
            intent.setAction(Intent.ACTION_VIEW);
            //设置data允许调用其他应用到方法处理
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //授予读取URI的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //获取文件的MIME类型
            String type = FileTool.getMIMEType(file);
            Uri data = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider
                        .getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".FileProvider",
                                file);
            } else {
                data = Uri.fromFile(file);
            }

            intent.setDataAndType(data, type);
            // When no installed app handles the type, the ActivityNotFoundException is swallowed
            // and nothing opens.
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
        }

    }
}
