/*
 * Sends analytics events to Mixpanel, with a daily cap on events sent while a user is signed in.
 * Each named event method builds a map of string properties and passes it to track. With no
 * current user, track sends the event as it is. With a current user, it adds the user and company
 * fields, sends the event and raises a per-day counter. The counter is held in static fields and
 * copied to a key-value table under a key built from today's date, so it is read again once the
 * day changes. The class also identifies users and fills in their Mixpanel people profile.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.mb.ciq.MBApplication;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.db.daohelper.user.KVConstDaoHelper;
import com.mb.ciq.db.entities.user.KVConstEntity;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.utils.DateUtils;
import com.mb.ciq.utils.Utils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsStatisticsHelper
{


    /**
     * Daily cap on events sent for a signed-in user, where -1 means no cap. With a cap of 100 and
     * 100 events already sent today, later signed-in events are dropped. It is public and not
     * final, so other code can set it.
     */
    public static long LIMIT_COUNTS = -1;
    /**
     * Today's count of sent signed-in events, held in memory; -1 means it has not been loaded yet.
     * Both track methods raise it after each send.
     */
    public static long TODAY_TRACK_COUNTS = -1;
    /**
     * Key of the day TODAY_TRACK_COUNTS was loaded for.
     */
    private static String TODAY_TRACK_KEY;


    /**
     * Every send, flush and identify in this class goes through the library instance returned for
     * the configured project token.
     */
    public static MixpanelAPI getInstance(Context context)
    {
        return MixpanelAPI.getInstance(context, Configuration.MIXPANEL_TOKEN);
    }

    /**
     * Pushes the library's queued events out now instead of waiting for its own schedule.
     */
    public static void flush( Context context )
    {
    	getInstance(context).flush();
    }


    /**
     * The stored count is loaded once a day, when the day's key changes. After that, the
     * in-memory value is what gets incremented and compared.
     */
    private static long getTodayTrackCounts()
    {
        // Reloads when nothing is loaded yet or when today's key differs from the key the count
        // was loaded for. For example, after the date changes getKey returns a new key, and
        // getCounts reads that day's row, or gives 0 if no row exists yet.
        if (TODAY_TRACK_COUNTS == -1 || !getKey().equals(TODAY_TRACK_KEY))
        {
            TODAY_TRACK_KEY = getKey();
            TODAY_TRACK_COUNTS = getCounts();
        }
        return TODAY_TRACK_COUNTS;
    }

    public static void track(Context context, String eventName)
    {
        track(context, eventName, null);
    }


    /**
     * A null params becomes an empty map. With no current user the event is sent with only the
     * caller's properties, and it is neither checked against the cap nor counted. With a current
     * user, events over the cap are dropped without notice.
     */
    public static void track(Context context, String eventName, HashMap<String, String> params)
    {
        if (params == null)
            params = new HashMap<>();

        UserEntity user = UserHelper.getCurrentUserEntity(context);

        if (user == null)
        {
            JSONObject property = Utils.mapToJson(params);
            getInstance(context).track(eventName, property);
        } else
        {
            // getTodayTrackCounts runs before the -1 test even when there is no cap. This means
            // the counter is always loaded, and never still -1, before the increment below.
            if (getTodayTrackCounts() < LIMIT_COUNTS || LIMIT_COUNTS == -1)
            {
                try
                {
                    // These puts replace any keys of the same name that the caller set. The "" +
                    // prefix turns ids into strings and turns a null name into the text "null".
                    params.put("UserID", "" + user.getId());
                    params.put("Company ID", "" + user.getCompanyId());
                    params.put("Company En Name", "" + user.getCompanyEnName());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                JSONObject property = Utils.mapToJson(params);
                getInstance(context).track(eventName, property);

                // The in-memory count is raised first, and that value is saved. The next check in
                // this process reads memory and does not wait for the background save.
                TODAY_TRACK_COUNTS += 1;
                saveCounts(TODAY_TRACK_COUNTS);
            }
        }
    }


    /**
     * Works like track but takes a JSONObject and changes it in place. With no current user the
     * property is passed on unchanged, even when it is null. Only a signed-in call replaces null
     * with a new object before adding the user fields.
     */
    public static void trackWithJsonObject(Context context, String eventName, JSONObject property)
    {
        UserEntity user = UserHelper.getCurrentUserEntity(context);

        if (user == null)
        {
            getInstance(context).track(eventName, property);
        } else
        {
            if (getTodayTrackCounts() < LIMIT_COUNTS || LIMIT_COUNTS == -1)
            {
                if (property == null)
                    property = new JSONObject();

                try
                {
                    property.put("UserID", "" + user.getId());
                    property.put("Company ID", "" + user.getCompanyId());
                    property.put("Company En Name", "" + user.getCompanyEnName());
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                getInstance(context).track(eventName, property);
                TODAY_TRACK_COUNTS += 1;
                saveCounts(TODAY_TRACK_COUNTS);
            }
        }
    }

    /**
     * Each call starts a new thread, so the database write never blocks the caller. The key is
     * read when the thread runs, not when the call is made. Any failure is printed and the count
     * is not stored.
     */
    private static void saveCounts(final long counts)
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    KVConstEntity entity = new KVConstEntity();
                    entity.setKey(getKey());
                    entity.setValue("" + counts);

                    KVConstDaoHelper helper = new KVConstDaoHelper(MBApplication.getInstance());
                    helper.addData(entity);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Reads the stored count for today straight from the database on each call, while
     * getTodayTrackCounts keeps the result in memory. A missing row gives a null string, which
     * makes parseLong throw, and the result stays at 0.
     */
    public static long getCounts()
    {
        long counts = 0;
        try
        {
            KVConstDaoHelper helper = new KVConstDaoHelper(MBApplication.getInstance());
            String countsString = helper.getValueByKey(getKey());
            counts = Long.parseLong(countsString);
        } catch (Exception e)
        {
            // a missing or unparsable value counts as zero
        }
        return counts;
    }

    /**
     * There is one stored row per day. The format returned by DateUtils.getSimpleToday decides
     * when a new day, and so a fresh count, begins.
     */
    private static String getKey()
    {
        String today = DateUtils.getSimpleToday();
        String key = "MIXPANEL_COUNTS_" + today;
        return key;
    }


    /**
     * Sets only the distinct id that events sent after this call carry. It does not touch the
     * people profile.
     */
    public static void identify(Context context, int userId)
    {
        getInstance(context).identify("" + userId);
    }

    /**
     * Identifies the people record by user id and then sets each profile property one call at a
     * time. The user must not be null.
     */
    public static void identify(Context context, UserEntity user)
    {
        MixpanelAPI instance = getInstance(context);

        instance.getPeople().identify("" + user.getId());
        instance.getPeople().set("UserID", "" + user.getId());
        instance.getPeople().set("avatar", user.getAvatar());
        instance.getPeople().set("name", user.getName());
        instance.getPeople().set("gender", Utils.getGenderString(context, user.getGender()));
        instance.getPeople().set("email", user.getEmail());
        instance.getPeople().set("mobile", user.getPhone());
        instance.getPeople().set("birthday", user.getBirthday());
        instance.getPeople().set("companyId", user.getCompanyId());
        instance.getPeople().set("companyName", user.getCompanyEnName());
    }


    /**
     * This method and the other events without properties go through the two-argument track, which
     * passes an empty map.
     */
    public static void loadParameterEvent(Context context)
    {
        track(context, "Load Parameter");
    }


    /**
     * When a user is current, track overwrites these three keys with that user's values. The
     * values given here are kept only when no user is current yet.
     */
    public static void loginEvent(Context context, String companyId, String companyEnName, String userId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", userId);
        params.put("Company ID", companyId);
        params.put("Company En Name", companyEnName);
        track(context, "Login", params);
    }


    public static void forgetPasswordEvent(Context context, String getPasswordType)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Get Password Type", getPasswordType);
        track(context, "Forget Password", params);
    }


    public static void getBackPwdEvent(Context context)
    {
        track(context, "Get Back Password");
    }


    public static void callCustomerPhoneEvent(Context context)
    {
        track(context, "Call Customer Phone");
    }

    public static void questionConsultEvent(Context context)
    {
        track(context, "Question Consult");
    }

    public static void homeButtonTap(Context context, String buttonName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Button Name", buttonName);
        track(context, "Home Button Tap", params);
    }

    /**
     * The menu must not be null. Its numeric id is sent as a string.
     */
    public static void homeMenuTap(Context context, MenuEntity menu)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Menu ID", "" + menu.getMenuId());
        params.put("Menu Name", menu.getName());
        params.put("Menu Key", menu.getKey());

        track(context, "Home Menu Tap", params);
    }

    public static void clickMainModuleEvent(Context context, String module, String from)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Module Name", module);
        params.put("From", from);

        track(context, "Click Main Module", params);
    }


    public static void selectTaskEvent(Context context, String taskId, String taskName, String from)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Task ID", taskId);
        params.put("Task Name", taskName);
        params.put("From", from);

        track(context, "Select Task", params);
    }

    /**
     * The status is sent as a decimal string, for example 2 becomes "2".
     */
    public static void selectSubTaskEvent(Context context, String taskTypeName, String taskId, String taskName, String subTaskId, String subTaskName, int status)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Task Type", taskTypeName);
        params.put("Task ID", taskId);
        params.put("Task Name", taskName);
        params.put("Sub Task ID", subTaskId);
        params.put("Sub Task Name", subTaskName);
        params.put("Status", "" + status);

        track(context, "Select Sub Task", params);
    }

    public static void getTaskRewardEvent(Context context, String taskId, String taskName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Task ID", taskId);
        params.put("Task Name", taskName);

        track(context, "Get Task Reward", params);
    }


    public static void searchCourseEvent(Context context, String condition)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Keywords", condition);

        track(context, "Search Course", params);
    }


    public static void selectCourseCategoryEvent(Context context, String level, String id, String name)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Level", level);
        params.put("Category ID", id);
        params.put("Category Name", name);

        track(context, "Select Course Category", params);
    }

    public static void selectCourseSuitEvent(Context context, String courseId, String courseName, String from)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Suit ID", courseId);
        params.put("Suit Name", courseName);
        params.put("From", from);

        track(context, "Select Course Suit", params);
    }


    public static void addSuitToFavorite(Context context, String courseId, String courseName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Course Suit ID", courseId);
        params.put("Course Suit Name", courseName);

        track(context, "Add Course Suit to Favorite", params);
    }


    public static void studyCourse(Context context, String courseId, String from)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Course ID", courseId);
        params.put("From", from);

        track(context, "Study Course", params);
    }

    public static void quizCourse(Context context, String courseId, String from)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Course ID", courseId);
        params.put("From", from);

        track(context, "Quiz Course", params);
    }


    public static void enterKnowledgeCenterSubModule(Context context, String subModule)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Module Name", subModule);

        track(context, "Enter knowledge Center Sub module", params);
    }


    public static void deleteFavorite(Context context, String courseId, String courseName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Course ID", courseId);
        params.put("Course Name", courseName);

        track(context, "Delete Favorite Course suit", params);
    }

    public static void selectChallengeCategory(Context context, String typeId, String typeName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Category ID", typeId);
        params.put("Category Name", typeName);

        track(context, "Select Challenge Category", params);
    }


    public static void selectChallengeSubject(Context context, String typeId, String subjectId, String subjectName, String from)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Category ID", typeId);
        params.put("Challenge ID", subjectId);
        params.put("Challenge Name", subjectName);
        params.put("From", from);

        track(context, "Select Challenge Subject", params);
    }


    /**
     * The level name is sent under the "Gate ID" key.
     */
    public static void completeChallenge(Context context, String challengeId, String challengeName, String levelName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Challenge ID", challengeId);
        params.put("Challenge Name", challengeName);
        params.put("Gate ID", levelName);

        track(context, "Complete Challenge", params);
    }


    public static void invitePk(Context context, String sponsorId, String acceptorId, String action)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Sponsor ID", sponsorId);
        params.put("Acceptor ID", acceptorId);
        params.put("Action", action);

        track(context, "Invite PK", params);
    }


    public static void selectPkCategory(Context context, String typeId, String typeName, String levelName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("PK Category ID", typeId);
        params.put("PK Category Name", typeName);
        params.put("Level", levelName);

        track(context, "Select PK Category", params);
    }

    public static void pkButtonTaps(Context context, String typeId, String typeName, String btnType)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("PK Category ID", typeId);
        params.put("PK Category Name", typeName);
        params.put("Button Type", btnType);

        track(context, "PK Button Taps", params);
    }


    public static void completePk(Context context, String sponsorId, String acceptorId, String typeId, String typeName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Sponsor ID", sponsorId);
        params.put("Acceptor ID", acceptorId);
        params.put("PK Category ID", typeId);
        params.put("PK Category Name", typeName);

        track(context, "Complete PK", params);
    }


    public static void viewPersonalPage(Context context, String from, String type, String userId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("From", from);
        params.put("Type",type);
        params.put("Owner ID", userId);

        track(context, "View Personal Page", params);
    }



    public static void editPersonalProfile(Context context, String profileName)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Profile Name", profileName);

        track(context, "Edit Personal Profile", params);
    }


    public static void addFriendsEvent(Context context, String userId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Friend ID", userId);

        track(context, "Add Friends", params);
    }


    public static void sendMessageEvent(Context context, String userId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Friend ID", userId);

        track(context, "Send Message", params);
    }

    public static void readMessageEvent(Context context, String userId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("Friend ID", userId);

        track(context, "Read Message", params);
    }
}
