/*
 * Keeps the times of the last data syncs for one environment, user and company in a private
 * SharedPreferences file whose name combines the environment tag, the current uid and the current
 * cid. The name is worked out once, in the constructor, so an instance keeps using that file even
 * if the current user changes later. Getters default to 0 for ints and longs, "" for strings and
 * false for booleans. Each put commits at once. Some times are stored as int and some as long, so
 * each key must be read back with the getter of the type it was written with.
 */
package com.pelrano.ciq.common.sharedperference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrano.ciq.helper.SwitchEnvironmentHelper;
import com.pelrano.ciq.helper.UserHelper;

public class SyncDataTimeConfigUtil {
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;

    /**
     * There is no separator between the tag and the uid. With uid 12 and cid 3 the name ends in
     * "12_3". Exceptions are printed and swallowed, which leaves sp and editor null.
     */
    public SyncDataTimeConfigUtil(Context context) {
        try {
            String spName = "config_syncdatatime" + SwitchEnvironmentHelper.getCurrentEnvironmentTag() + UserHelper.getCurrentUid(context) + "_" + UserHelper.getCurrentCid(context);
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            editor = sp.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void put(String key, String obj) {
		editor.putString(key, obj);
		editor.commit();
	}

	/**
	 * An absent key reads as "".
	 */
	public String get(String key) {
        return sp.getString(key, "");
    }

	public void putInt(String key, int obj) {
		editor.putInt(key, obj);
		editor.commit();
	}

	/**
	 * A time that was never stored reads as 0.
	 */
	public int getInt(String key) {
        return sp.getInt(key, 0);
    }

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

	public void putBoolean(String key, Boolean isOpen) {
		editor.putBoolean(key, isOpen);
		editor.commit();
	}

	public Boolean getBoolean(String key) {
        if (sp != null) {
            return sp.getBoolean(key, false);
        } else
            return false;
    }
	
	/**
	 * LAST_GET_FUNC_DATA_TIME and LAST_GET_FUNCTION_DATA_TIME are different keys, each with its
	 * own pair of accessors.
	 */
	public final String LAST_UPDATE_FRIEND_TIME = "last_update_friend_time";
    public final String LAST_UPDATE_CATEGORY_TIME = "last_update_category_time";
    public final String LAST_UPDATE_ZONE_CATEGORY_TIME = "last_update_zone_category_time";
    public final String LAST_UPDATE_FAVORITE_COURSE_TIME = "last_update_favorite_course_time";
    public final String LAST_UPDATE_ACHIEVEMENT_TIME = "last_update_achievement_time";
    public final String LAST_SYNC_DATA_TIME = "last_sync_data_time";
    public final String LAST_SYNC_COMPANY_PARAMETERS_TIME = "last_sync_company_parameters_data_time";
    public final String LAST_GET_FUNC_DATA_TIME = "LAST_GET_FUNC_DATA_TIME";
    public final String LAST_GET_FUNCTION_DATA_TIME = "LAST_GET_FUNCTION_DATA_TIME";
    public final String LAST_SYNC_MAIN_MSG_DATA_TIME = "LAST_SYNC_MAIN_MSG_DATA_TIME";
    public final String LAST_REFRESH_HOME_PAGE_TIME = "LAST_REFRESH_HOME_PAGE_TIME";
    public final String LAST_CHECK_TODOLIST_TIME = "last_check_todolist_time";
	
	public int getLastUpdateFriendTime(){
		return getInt(LAST_UPDATE_FRIEND_TIME);
	}
	
	public void setLastUpdateFriendTime(int lastUpdateFriendTime){
		putInt(LAST_UPDATE_FRIEND_TIME, lastUpdateFriendTime);
	}
	
	public int getLastUpdateCategoryTime(){
		return getInt(LAST_UPDATE_CATEGORY_TIME);
	}
	
	public void setLastUpdateCategotyTime(int lastUpdateCategoryTime){
		putInt(LAST_UPDATE_CATEGORY_TIME, lastUpdateCategoryTime);
	}
	
	public int getLastUpdateAchievementTime(){
		return getInt(LAST_UPDATE_ACHIEVEMENT_TIME);
	}
	
	public void setLastUpdateAchievementTime(int lastUpdateAchievementTime){
		putInt(LAST_UPDATE_ACHIEVEMENT_TIME, lastUpdateAchievementTime);
	}
	
	public int getLastUpdateZoneCategoryTime(){
		return getInt(LAST_UPDATE_ZONE_CATEGORY_TIME);
	}
	
	public void setLastUpdateZoneCategotyTime(int lastUpdateZoneCategoryTime){
		putInt(LAST_UPDATE_ZONE_CATEGORY_TIME, lastUpdateZoneCategoryTime);
	}
	
	public int getLastUpdateFavoriteCourseTime(){
		return getInt(LAST_UPDATE_FAVORITE_COURSE_TIME);
	}
	
	public void setLastUpdateFavoriteCourseTime(int lastUpdateFavoriteCourseTime){
		putInt(LAST_UPDATE_FAVORITE_COURSE_TIME, lastUpdateFavoriteCourseTime);
	}

    public void setLastSyncDataTime(long lastSyncDataTime) {
        putLong(LAST_SYNC_DATA_TIME, lastSyncDataTime);
    }

    public long getLastSyncDataTime() {
        return getLong(LAST_SYNC_DATA_TIME);
    }

    public void setLastSyncCompanyParametersDataTime(long lastSyncDataTime) {
        putLong(LAST_SYNC_COMPANY_PARAMETERS_TIME, lastSyncDataTime);
    }

    public long getLastSyncCompanyParametersTime() {
        return getLong(LAST_SYNC_COMPANY_PARAMETERS_TIME);
    }

    /**
     * Removes every key in this file and commits. That includes the per-user home page keys and
     * the version-check day, not just the constants above. Files opened by the other classes are
     * not touched.
     */
    public void clearAllSyncDataTime(){
        editor.clear().commit();
    }

    public long getLastGetFuncDataTime(){
        return getLong(LAST_GET_FUNC_DATA_TIME);
    }

    public void setLastGetFuncDataTime(long lastGetFuncDataTime){
        putLong(LAST_GET_FUNC_DATA_TIME, lastGetFuncDataTime);
    }

    public long getLastGetFunctionDataTime(){
        return getLong(LAST_GET_FUNCTION_DATA_TIME);
    }

    public void setLastGetFunctionDataTime(long lastGetFunctionDataTime){
        putLong(LAST_GET_FUNCTION_DATA_TIME, lastGetFunctionDataTime);
    }

    /**
     * Stored as an int, unlike the other sync times, which are long; SharedPreferences throws
     * ClassCastException if a key is read with a getter of another type.
     */
    public void setLastSyncMainMsgDataTime(int last_sync_main_msg_data_time) {
        putInt(LAST_SYNC_MAIN_MSG_DATA_TIME, last_sync_main_msg_data_time);
    }

    public int getLastSyncMainMsgDataTime() {
        return getInt(LAST_SYNC_MAIN_MSG_DATA_TIME);
    }

    /**
     * The key gets "_" + userId appended, so userId 42 reads "LAST_REFRESH_HOME_PAGE_TIME_42" and
     * one file keeps a separate entry for each user.
     */
    public long getLastRefreshUserHomePageTime(int userId){
        return getLong(LAST_REFRESH_HOME_PAGE_TIME + "_" + userId);
    }

    public void setLastRefreshUserHomePageTime(int userId, long lastRefreshUserHomePageTime){
        putLong(LAST_REFRESH_HOME_PAGE_TIME + "_" + userId, lastRefreshUserHomePageTime);
    }

    /**
     * Stored as a string under a literal key with no constant of its own; reads "" until set.
     */
    public String getLastSyncCheckVersionDays() {
        return get("LAST_CHECK_VERSION_DAY");
    }

    public void setLastSyncCheckVersionDays(String days) {
        put("LAST_CHECK_VERSION_DAY", days);
    }

    public void setLastCheckTodoListTime(int lastCheckTime){
        putInt(LAST_CHECK_TODOLIST_TIME, lastCheckTime);
    }

    public int getLastCheckTodoListTime(){
        return getInt(LAST_CHECK_TODOLIST_TIME);
    }
}
