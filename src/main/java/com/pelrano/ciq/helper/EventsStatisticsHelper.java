/*
 * Records named user-interaction events to Umeng analytics (MobclickAgent) and, when asked, to the
 * app's own tracking endpoint through TrackApi.saveEvents. Each event method packs its properties
 * into a HashMap<String, String> and passes it to the six-argument track. That method picks where
 * the event goes from four things: whether a current user exists, the trace flag, the record flag,
 * and whether DomainHelper reports the PRODUCT domain. Umeng is reached only in that domain, and
 * TrackApi only when a user is logged in and the trace flag is set. getCounts and getKey read a
 * per-day counter from the key-value store, keyed by today's date.
 */
package com.pelrano.ciq.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.db.daohelper.user.KVConstDaoHelper;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.utils.MyDateUtils;
import com.pelrano.ciq.webapi.TrackApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventsStatisticsHelper {
    
    /**
     * Shortest form: no properties, no TrackApi trace, Umeng allowed. The overloads below likewise
     * default an omitted trace flag to false and omitted recording flags to true.
     */
    public static void track(Context context, String eventName) {
        track(context, eventName, null, false, true, true);
    }
    
    public static void track(Context context, String eventName, boolean isTraceActivity) {
        track(context, eventName, null, isTraceActivity, true, true);
    }
    
    public static void track(Context context, String eventName, boolean isTraceActivity, boolean isRecordFlurry, boolean isRecordSystem) {
        track(context, eventName, null, isTraceActivity, isRecordFlurry, isRecordSystem);
    }
    
    public static void track(Context context, String eventName, HashMap<String, String> values, boolean isTraceActivity) {
        track(context, eventName, values, isTraceActivity, true, true);
    }
    
    public static void track(Context context, String eventName, HashMap<String, String> values) {
        track(context, eventName, values, false, true, true);
    }
    
    /**
     * Central dispatcher. With no logged-in user, the event goes to Umeng only, with the name and
     * keys exactly as given and no user fields. With a user, it may first be traced to TrackApi;
     * then the user fields are added and the event goes to Umeng with spaces in the name and keys
     * turned into underscores.
     */
    public static void track(Context context, String eventName, HashMap<String, String> values, boolean isTraceActivity,
                             boolean isRecordFlurry, boolean isRecordSystem) {
        // A null context drops the event silently, before any user lookup or analytics call.
        if (context == null) {
            return;
        }
        // Lets callers pass null for no properties, so the branches below can test the size and
        // add entries without null checks.
        if (values == null) {
            values = new HashMap<String, String>();
        }
        // The current user decides the path: null means not logged in, which skips both TrackApi
        // and the added user fields.
        UserEntity currUser = UserHelper.getCurrentUserEntity(context);
        if (currUser == null) {
            if (isRecordFlurry) {
                if (DomainHelper.getCurrentDomain().equals(Domain.PRODUCT)) {
                    // An empty map uses Umeng's name-only call. In this branch the name and keys
                    // keep their spaces, so "Home Button Tap" is reported under that exact name
                    // here, but as "Home_Button_Tap" once a user is logged in.
                    if (values.size() <= 0) {
                        MobclickAgent.onEvent(context, eventName);
                    }
                    else {
                        MobclickAgent.onEvent(context, eventName, values);
                    }
                }
            }
        }
        else {
            // Tracing copies the properties before the user fields are added, so the TrackApi
            // payload holds only the event's own keys plus eventName. For example, {"Button Name":
            // "Scan"} with event "Home Button Tap" becomes {"Button_Name": "Scan", "eventName":
            // "Home_Button_Tap"}.
            if (isTraceActivity) {
                HashMap<String, String> valuesRepExit = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    valuesRepExit.put(entry.getKey().replace(" ", "_"), entry.getValue());
                }
                // A property already named eventName would be replaced here by the event name.
                valuesRepExit.put("eventName", eventName.replace(" ", "_"));
                TrackApi.saveEvents(context, valuesRepExit);
            }
            // These puts write into the caller's map (or the one created above), so afterwards a
            // map passed in also holds UserID, Company ID and Company En Name. They replace any
            // values the caller set under the same keys, as loginEvent does. An exception from the
            // user getters is printed, and the event still goes on to Umeng below.
            try {
                values.put("UserID", "" + currUser.getId());
                values.put("Company ID", "" + currUser.getCompanyId());
                values.put("Company En Name", "" + currUser.getCompanyEnName());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            
            if (isRecordFlurry) {
                if (DomainHelper.getCurrentDomain().equals(Domain.PRODUCT)) {
                    // Umeng gets a fresh copy with underscored keys, so the caller's map keeps its
                    // spaced keys; the values are carried over unchanged.
                    HashMap<String, String> valuesRepExit = new HashMap<String, String>();
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        valuesRepExit.put(entry.getKey().replace(" ", "_"), entry.getValue());
                    }
                    MobclickAgent.onEvent(context, eventName.replace(" ", "_"), valuesRepExit);
                }
            }
        }
    }
    
    /**
     * Turns a JSONObject into the property map via Gson and forwards the flags unchanged. Any
     * failure, including a null obj, is swallowed and the event is dropped with no output.
     */
    public static void trackWithJsonObject(Context context, String eventName, JSONObject obj, boolean isTraceNavigator,
                                           boolean isRecordFlurry, boolean isRecordSystem) {
        try {
            Gson gson = new Gson();
            // The object is serialised to JSON text and rebuilt as a map keyed by its top-level
            // names.
            HashMap<String, String> map = gson.fromJson(obj.toString(), HashMap.class);
            track(context, eventName, map, isTraceNavigator, isRecordFlurry, isRecordSystem);
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Reads today's count from the key-value store. A missing entry, a non-numeric value or any
     * lookup error all give 0. Because the key changes with the date, a new day reads 0 until
     * something is stored under the new key.
     */
    public static long getCounts() {
        try {
            return Long.parseLong(new KVConstDaoHelper(MBApplication.getInstance()).getValueByKey(getKey()));
        }
        catch (Exception e) {
            return 0L;
        }
    }
    
    /**
     * A fixed prefix plus MyDateUtils.getSimpleToday() gives one entry per day; this class only
     * reads it, never writes it.
     */
    public static String getKey() {
        return "MIXPANEL_COUNTS_" + MyDateUtils.getSimpleToday();
    }
    
    /**
     * Umeng only: tracing is off and isRecordSystem is passed as false.
     */
    public static void loadParameterEvent(Context context) {
        track(context, "Load Parameter", false, true, false);
    }
    
    /**
     * These values count only when no user is stored yet. If track finds a current user, it
     * overwrites all three keys with that user's own fields.
     */
    public static void loginEvent(Context context, String companyId, String companyName, String userId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("UserID", userId);
        values.put("Company ID", companyId);
        values.put("Company En Name", companyName);
        track(context, "Login", values);
    }
    
    public static void forgetPasswordEvent(Context context, String getPwdType) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Get Password Type", getPwdType);
        track(context, "Forget Password", values);
    }
    
    public static void getBackPwdEvent(Context context) {
        track(context, "Get Back Password");
    }
    
    public static void callCustomerPhoneEvent(Context context) {
        track(context, "Call Customer Phone");
    }
    
    public static void questionConsultEvent(Context context) {
        track(context, "Question Consult");
    }
    
    public static void homeButtonTap(Context context, String buttonName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Button Name", buttonName);
        track(context, "Home Button Tap", values);
    }
    
    /**
     * menuInfo must be non-null. The menu id is turned into a string; the name and key go in as
     * given.
     */
    public static void homeMenuTap(Context context, MenuEntity menuInfo) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Menu ID", "" + menuInfo.getMenuId());
        values.put("Menu Name", menuInfo.getName());
        values.put("Menu Key", menuInfo.getKey());
        track(context, "Home Menu Tap", values);
    }
    
    public static void clickMainModuleEvent(Context context, String moduleName, String source) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Module Name", moduleName);
        values.put("From", source);
        // Tracing is off and isRecordSystem is passed as false, like the other events that use the
        // full flag form.
        track(context, "Click Main Module", values, false, true, false);
    }
    
    public static void selectTaskEvent(Context context, String taskId, String taskName, String source) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Task ID", taskId);
        values.put("Task Name", taskName);
        values.put("From", source);
        track(context, "Select Task", values);
    }
    
    public static void selectSubTaskEvent(Context context, String taskType, String taskId, String taskName,
                                          String subTaskId, String subTaskName, int status) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Task Type", taskType);
        values.put("Task ID", taskId);
        values.put("Task Name", taskName);
        values.put("Sub Task ID", subTaskId);
        values.put("Sub Task Name", subTaskName);
        // The int status is stored as its decimal string, for example 2 becomes "2".
        values.put("Status", "" + status);
        track(context, "Select Sub Task", values, false, true, false);
    }
    
    public static void getTaskRewardEvent(Context context, String taskId, String taskName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Task ID", taskId);
        values.put("Task Name", taskName);
        track(context, "Get Task Reward", values);
    }
    
    public static void searchCourseEvent(Context context, String keywords) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Keywords", keywords);
        track(context, "Search Course", values);
    }
    
    public static void selectCourseCategoryEvent(Context context, String level, String categoryId, String categoryName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Level", level);
        values.put("Category ID", categoryId);
        values.put("Category Name", categoryName);
        track(context, "Select Course Category", values, false, true, false);
    }
    
    public static void selectCourseSuitEvent(Context context, String suitId, String suitName, String postion) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Suit ID", suitId);
        values.put("Suit Name", suitName);
        values.put("From", postion);
        track(context, "Select Course Suit", values, false, true, false);
    }
    
    public static void addSuitToFavorite(Context context, String suitId, String suitName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Course Suit ID", suitId);
        values.put("Course Suit Name", suitName);
        track(context, "Add Course Suit to Favorite", values);
    }
    
    public static void studyCourse(Context context, String courseId, String fromWhere) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Course ID", courseId);
        values.put("From", fromWhere);
        track(context, "Study Course", values);
    }
    
    public static void quizCourse(Context context, String courseId, String fromWhere) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Course ID", courseId);
        values.put("From", fromWhere);
        track(context, "Quiz Course", values);
    }
    
    public static void enterKnowledgeCenterSubModule(Context context, String moduleName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Module Name", moduleName);
        track(context, "Enter knowledge Center Sub module", values);
    }
    
    public static void deleteFavorite(Context context, String suitId, String suitName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Course ID", suitId);
        values.put("Course Name", suitName);
        track(context, "Delete Favorite Course suit", values);
    }
    
    public static void selectChallengeCategory(Context context, String caegoryId, String categoryName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Category ID", caegoryId);
        values.put("Category Name", categoryName);
        track(context, "Select Challenge Category", values);
    }
    
    public static void selectChallengeSubject(Context context, String categoryId, String subjectId, String subjectName,
                                              String condition) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Category ID", categoryId);
        values.put("Challenge ID", subjectId);
        values.put("Challenge Name", subjectName);
        values.put("From", condition);
        track(context, "Select Challenge Subject", values);
    }
    
    public static void completeChallenge(Context context, String subjectId, String subjectName, String badgeId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Challenge ID", subjectId);
        values.put("Challenge Name", subjectName);
        values.put("Gate ID", badgeId);
        track(context, "Complete Challenge", values);
    }
    
    public static void invitePk(Context context, String sponsorId, String acceptId, String type) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Sponsor ID", sponsorId);
        values.put("Acceptor ID", acceptId);
        values.put("Action", type);
        track(context, "Invite PK", values);
    }
    
    public static void selectPkCategory(Context context, String categoryId, String categoryName, String pkStatus) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("PK Category ID", categoryId);
        values.put("PK Category Name", categoryName);
        values.put("Level", pkStatus);
        track(context, "Select PK Category", values);
    }
    
    public static void pkButtonTaps(Context context, String categoryId, String categoryName, String buttonType) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("PK Category ID", categoryId);
        values.put("PK Category Name", categoryName);
        values.put("Button Type", buttonType);
        track(context, "PK Button Taps", values);
    }
    
    public static void completePk(Context context, String sponsorId, String acceptId, String categoryId,
                                  String categoryName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Sponsor ID", sponsorId);
        values.put("Acceptor ID", acceptId);
        values.put("PK Category ID", categoryId);
        values.put("PK Category Name", categoryName);
        track(context, "Complete PK", values);
    }
    
    public static void viewPersonalPage(Context context, String from, String type, String targetId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("From", from);
        values.put("Type", type);
        values.put("Owner ID", targetId);
        track(context, "View Personal Page", values);
    }
    
    public static void editPersonalProfile(Context context, String profile) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Profile Name", profile);
        track(context, "Edit Personal Profile", values);
    }
    
    public static void addFriendsEvent(Context context, String userId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Friend ID", userId);
        track(context, "Add Friends", values);
    }
    
    public static void sendMessageEvent(Context context, String userId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Friend ID", userId);
        track(context, "Send Message", values);
    }
    
    public static void readMessageEvent(Context context, String userId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Friend ID", userId);
        track(context, "Read Message", values);
    }
    
    public static void clickTopBulletinEvent(Context context, String bulletinId, String bulletinTitle, String bulletinContent) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("News ID", bulletinId);
        values.put("News Name", bulletinTitle);
        values.put("News URL", bulletinContent);
        // Trace flag true: for a logged-in user the click also goes to TrackApi, with keys such as
        // "News_ID" and eventName "Whats_New_Bar".
        track(context, "Whats New Bar", values, true);
    }
    
    public static void clickScanEvent(Context context) {
        track(context, "Whats New Scan", new HashMap<String, String>());
    }
    
    public static void clickMainMsgEvent(Context context, String messageId, String messageName, String messageContent,
                                         String type) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Item ID", messageId);
        values.put("Item title", messageName);
        values.put("Item URL", messageContent);
        values.put("Item type", type);
        track(context, "Whats New Item", values, true);
    }
    
    public static void clickFunctionEvent(Context context, String functionKey, String functionName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Function Key", functionKey);
        values.put("Function Name", functionName);
        track(context, "Function", values, true);
    }
    
    public static void clickADEvent(Context context, String url, String desp) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("URL", url);
        values.put("Name", desp);
        track(context, "AD", values);
    }
    
    public static void clickConversationEvent(Context context) {
        track(context, "Conversation", new HashMap<String, String>());
    }
    
    public static void clickContactsEvent(Context context) {
        track(context, "Contacts", new HashMap<String, String>());
    }
    
    public static void clickNearbyEvent(Context context) {
        track(context, "Nearby", new HashMap<String, String>());
    }
    
    public static void clickNewFriendsEvent(Context context) {
        track(context, "New Friends", new HashMap<String, String>());
    }
    
    public static void clickMayknowFriendsEvent(Context context) {
        track(context, "Mayknow Friends", new HashMap<String, String>());
    }
    
    public static void clickGroupsEvent(Context context) {
        track(context, "Groups", new HashMap<String, String>());
    }
    
    public static void clickFindFriendsEvent(Context context) {
        track(context, "Find Friends", new HashMap<String, String>());
    }
    
    public static void clickGroupChatEvent(Context context) {
        // Traced with an empty map, so for a logged-in user the TrackApi payload holds only
        // eventName "Group_Chat".
        track(context, "Group Chat", new HashMap<String, String>(), true);
    }
    
    public static void clickSingleChatEvent(Context context) {
        track(context, "Single Chat", new HashMap<String, String>(), true);
    }
    
    public static void clickFriendsScanEvent(Context context) {
        track(context, "Friends Scan", new HashMap<String, String>());
    }
    
    public static void clickAvatarEvent(Context context) {
        track(context, "Avatar", new HashMap<String, String>());
    }
    
    public static void clickWallpaperEvent(Context context) {
        track(context, "Wallpaper", new HashMap<String, String>());
    }
    
    public static void clickProfileEvent(Context context) {
        track(context, "Profile", new HashMap<String, String>());
    }
    
    public static void clickSettingEvent(Context context) {
        track(context, "Setting", new HashMap<String, String>());
    }
    
    public static void clickGalleryEvent(Context context) {
        track(context, "Gallery", new HashMap<String, String>());
    }
    
    public static void clickVisitorEvent(Context context, String userId, String userName) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Garget User Id", userId);
        values.put("Garget User Name", userName);
        track(context, "Visitor", values);
    }
    
    /**
     * Tab ids 0 to 3 map to four fixed event names; any other id records nothing. All four go to
     * Umeng without tracing.
     */
    public static void onMainPageTabSelect(Context context, int tabId) {
        HashMap<String, String> values = new HashMap<String, String>();
        switch (tabId) {
            case 0:
                track(context, "Tab_New", values, false, true, false);
                break;
            case 1:
                track(context, "Tab_Menu", values, false, true, false);
                break;
            case 2:
                track(context, "Tab_Friends", values, false, true, false);
                break;
            case 3:
                track(context, "Tab_Mine", values, false, true, false);
                break;
        }
    }
    
    /**
     * Returns early with no logged-in user, so unlike most events here a forward is never recorded
     * anonymously. With a user, track also adds UserID, Company ID and Company En Name next to the
     * lower-case userid and company keys set here.
     */
    public static void onForward(Context context, String type, String title, String description, String picUrl,
                                 String url) {
        UserEntity entity = UserHelper.getCurrentUserEntity(context);
        if (entity == null) {
            return;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userid", "" + entity.getId());
        values.put("company", entity.getCompanyEnName());
        values.put("type", type);
        values.put("title", title);
        values.put("desp", description);
        values.put("image", picUrl);
        values.put("URL", url);
        track(context, "Forward", values);
    }
    
    /**
     * Same login requirement as onForward, but traced. TrackApi receives userid, company, ID,
     * title and eventName "Topic_Name".
     */
    public static void joinTopic(Context context, String topicId, String title) {
        UserEntity entity = UserHelper.getCurrentUserEntity(context);
        if (entity == null) {
            return;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userid", "" + entity.getId());
        values.put("company", entity.getCompanyEnName());
        values.put("ID", topicId);
        values.put("title", title);
        track(context, "Topic_Name", values, true);
    }
    
    /**
     * Logged-in only and Umeng only. For a logged-in user, sendMessageEvent's "Send Message" also
     * becomes Send_Message once spaces are replaced, so both methods report under one Umeng event
     * name.
     */
    public static void recordSendMessage(Context context, String type, String toId) {
        UserEntity entity = UserHelper.getCurrentUserEntity(context);
        if (entity == null) {
            return;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("userid", "" + entity.getId());
        values.put("company", entity.getCompanyEnName());
        values.put("type", type);
        values.put("toId", toId);
        track(context, "Send_Message", values);
    }
}
