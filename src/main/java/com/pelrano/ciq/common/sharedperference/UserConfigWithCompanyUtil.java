/*
 * Keeps data for one user in one company in a private SharedPreferences file named "config_" +
 * environment tag + uid + "_" + cid, using the current uid and cid read at construction. It uses
 * the same typed get and put pattern as the other classes: defaults of 0, "" or false, and a
 * commit on each write. It holds the last page read for each course, several refresh and update
 * times, and a bulletin string.
 */
package com.pelrano.ciq.common.sharedperference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrano.ciq.helper.SwitchEnvironmentHelper;
import com.pelrano.ciq.helper.UserHelper;

public class UserConfigWithCompanyUtil {
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;

    public UserConfigWithCompanyUtil(Context context) {
        try {
            // Built from the same parts as the SyncDataTimeConfigUtil name but with the "config_"
            // prefix, so the two are separate files and clearing sync times leaves these values
            // alone.
            String spName = "config_" + SwitchEnvironmentHelper.getCurrentEnvironmentTag() + UserHelper.getCurrentUid(context) + "_" + UserHelper.getCurrentCid(context);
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

	public String get(String key) {
        return sp.getString(key, "");
    }

	public void putInt(String key, int obj) {
		editor.putInt(key, obj);
		editor.commit();
	}

	public int getInt(String key) {
        return sp.getInt(key, 0);
    }

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key) {
        return sp.getLong(key, 0);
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
	
	public final String LAST_STUDY_PAGE = "last_study_page";

	/**
	 * The course id is appended with no separator, so course 12 uses "last_study_page12"; a course
	 * never opened reads as page 0.
	 */
	public int getLastStudyPage(int courseId){
        return getInt(LAST_STUDY_PAGE + courseId);
    }

    public void setLastStudyPage(int courseId, int last_page) {
        putInt(LAST_STUDY_PAGE + courseId, last_page);
    }

    public final String LAST_REFRESH_MAIN_DATA_TIME = "last_refresh_main_data_time";

    public long getLastRefresMainDataTime(){
        return getLong(LAST_REFRESH_MAIN_DATA_TIME);
    }

    public void setLastRefreshMainDataTime(long lastRefresMainDataTime){
        putLong(LAST_REFRESH_MAIN_DATA_TIME, lastRefresMainDataTime);
    }

    public final String LAST_UPDATE_HOTLINE_TIME = "last_update_hotline_time";

    /**
     * Kept as an int, while the launch-image time is a long; each key must be read with its own
     * getter type.
     */
    public int getLastUpdateHotLineTime() {
        return getInt(LAST_UPDATE_HOTLINE_TIME);
    }

    public void setLastUpdateHotLineTime(int lastUpdateHotLineTime) {
        putInt(LAST_UPDATE_HOTLINE_TIME, lastUpdateHotLineTime);
    }

    /** The time of the last sync of the main page's data: the refresh time above. */
    public void setLastSyncMainDataTime(int lastSyncMainDataTime) {
        // The int is widened to long and written under LAST_REFRESH_MAIN_DATA_TIME, so it replaces
        // what getLastRefresMainDataTime returns.
        setLastRefreshMainDataTime(lastSyncMainDataTime);
    }


    public final String LAST_UPDATE_LAUNCH_IMAGE_TIME = "last_update_launch_image_time";

    /**
     * Reads 0 until the first set.
     */
    public long getLastUpdateLauchImageTime() {
        return getLong(LAST_UPDATE_LAUNCH_IMAGE_TIME);
    }

    public void setLastUpdateLaunchImageTime(long time) {
        putLong(LAST_UPDATE_LAUNCH_IMAGE_TIME, time);
    }

    public final String LAST_ADD_SPECIAL_TASK_TIME = "LAST_ADD_SPECIAL_TASK_TIME";

    public final String BULLETIN_DATA = "bulletin_data";

    /**
     * Returns the stored string as it is, or "" when none is stored.
     */
    public String getBulletinData() {
        return get(BULLETIN_DATA);
    }

    public void setBulletinData(String bulletinData) {
        put(BULLETIN_DATA, bulletinData);
    }
}
