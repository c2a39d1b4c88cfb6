/*
 * Keeps one user's preferences (do-not-disturb window, guide shown, the bind-account dialog) in a
 * private SharedPreferences file named from the environment tag and the user id the caller passes
 * in, with no company part. The typed get and put methods default to 0, "" or false and commit
 * each write. The do-not-disturb accessors use sp and editor directly and supply their own time
 * defaults.
 */
package com.pelrano.ciq.common.sharedperference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrano.ciq.helper.SwitchEnvironmentHelper;

public class UserConfigUtil {
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;

	/**
	 * With prefix P and userId 7 the file name is P + P + "7". Exceptions are printed and
	 * swallowed, leaving sp and editor null.
	 */
	public UserConfigUtil(Context context, int userId) {
		try {
			// the environment prefix appears twice in the preferences name
			String prefix = "config_" + SwitchEnvironmentHelper.getCurrentEnvironmentTag();
			String spName = prefix + prefix + userId;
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

	public final static String IF_NO_DIATURBING = "if_no_diaturbing";
	public final static String NO_DIATURBING_START_TIME = "no_diaturbing_start_time";
	public final static String NO_DIATURBING_END_TIME = "no_diaturbing_end_time";
    public final static String IF_SHOWED_GUIDE = "if_showed_guide";
	
	public boolean getIfNoDiaturbing(){
		return sp.getBoolean(IF_NO_DIATURBING, false);
	}

	public void setIfNoDiaturbing(boolean isOpen){
		editor.putBoolean(IF_NO_DIATURBING, isOpen);
		editor.commit();
	}
	
	/**
	 * Returns "23:00" when unset; the stored string comes back unparsed, in whatever form the
	 * caller wrote it.
	 */
	public String getNoDiaturbingStartTime(){
		return sp.getString(NO_DIATURBING_START_TIME, "23:00");
	}
	
	public void setNoDiaturbingStartTime(String startTime){
		editor.putString(NO_DIATURBING_START_TIME, startTime);
		editor.commit();
	}
	
	/**
	 * Defaults to "8:00", with no leading zero, unlike the two-digit start default.
	 */
	public String getNoDiaturbingEndTime(){
		return sp.getString(NO_DIATURBING_END_TIME, "8:00");
	}
	
	public void setNoDiaturbingEndTime(String endTime){
		editor.putString(NO_DIATURBING_END_TIME, endTime);
		editor.commit();
	}

    public boolean isShowedGuide(){
        return getBoolean(IF_SHOWED_GUIDE);
    }

    public void setShowedGuide(boolean ifShowedGuide){
        putBoolean(IF_SHOWED_GUIDE, ifShowedGuide);
    }


    public static final String NEVER_SHOW_BIND_ACCOUNT_DIALOG = "never_show_bind_account_dialog";
    public void setNeverShowBindDialog(boolean neverShowDialog){
        putBoolean(NEVER_SHOW_BIND_ACCOUNT_DIALOG, neverShowDialog);
    }
    /**
     * Reads false until the flag is first set.
     */
    public boolean isNeverShowBindDialog(){
        return getBoolean(NEVER_SHOW_BIND_ACCOUNT_DIALOG);
    }

    /**
     * An instance field, unlike this class's static keys; read as a long, it gives 0 until first
     * set.
     */
    public final String LAST_SHOW_BIND_ACCOUNT_DIALOG_TIME = "last_show_bind_account_dialog_time";
    public long getLastShowBindDialogTime(){
        return getLong(LAST_SHOW_BIND_ACCOUNT_DIALOG_TIME);
    }
    public void setLastShowBindDialogTime(long lastShowBindDialogTime){
        putLong(LAST_SHOW_BIND_ACCOUNT_DIALOG_TIME, lastShowBindDialogTime);
    }
}
