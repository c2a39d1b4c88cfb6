/*
 * Persists app settings and login session values in the private SharedPreferences file named
 * "config", exposing generic typed get/put helpers and named setter/getter pairs built on them.
 * Each put goes through one shared editor and calls commit, so the write finishes before the
 * method returns. The generic getters return fixed defaults when a key is absent or the
 * preferences could not be opened: an empty string, -1 for int, false, and 0 for long. The
 * auto-logout flag is copied into the static MBApplication.ifAutoLogOut field whenever it is
 * written or read.
 */
package com.mb.ciq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mb.ciq.MBApplication;

public class ConfigUtil {
	/**
	 * Each string is the stored preference name, so changing one makes values saved under the old
	 * name unreachable.
	 */
	private static final String IF_AUTO_LOGOUT = "if_auto_logout";
	private static final String AUTO_LOGOUT_TIME = "auto_logout_time";
	private static final String GO_SLEEP_TIME = "go_sleep_time";
	private static final String PROTOCOL = "protocol";
	private static final String IF_REQUEST_DEBUG_OPEN = "if_request_debug_open";

	/**
	 * Same rule as the static keys: the string value is the on-disk key.
	 */
	private final String DOWNLOAD_APP_ID = "download_app_id";
	private final String CURRENT_UID = "current_uid";
	private final String CURRENT_CID = "current_cid";
	private final String SESSION_ID = "session_id";
	private final String USER_ACCOUNT = "user_account";
	private final String USER_PASSWORD = "user_password";
	private final String USER_AVATAR = "user_avatar";
	private final String LAST_AUTO_LOGIN_TIME = "last_auto_login_time";

	/**
	 * Both are set once in the constructor and reused, so every put method writes through the same
	 * editor instance.
	 */
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;

	public ConfigUtil(Context context) {
		// If opening the preferences throws, the exception is only printed and sp and editor stay
		// null; the generic getters check sp and then return their defaults.
		try {
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			editor = sp.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void put(String key, String value) {
		editor.putString(key, value);
		// commit stores the change synchronously and returns only after it is written, so a get
		// right after sees the new value.
		editor.commit();
	}

	public String get(String key) {
		if (sp != null)
			return sp.getString(key, "");
		return "";
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key yields -1, so getCurrentUid and getCurrentCid return -1 before any id has been
	 * stored, and a stored -1 looks the same as no value.
	 */
	public int getInt(String key) {
		if (sp != null)
			return sp.getInt(key, -1);
		return -1;
	}

	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public Boolean getBoolean(String key) {
		if (sp != null)
			return sp.getBoolean(key, false);
		return false;
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * A missing key yields 0; for example, getDownloadAppId returns 0 until a download id is
	 * stored.
	 */
	public long getLong(String key) {
		if (sp != null)
			return sp.getLong(key, 0);
		return 0;
	}

	// download app id
	public void setDownloadAppId(long downloadId) {
		this.putLong(DOWNLOAD_APP_ID, downloadId);
	}

	public long getDownloadAppId() {
		return this.getLong(DOWNLOAD_APP_ID);
	}

	// current uid
	public void setCurrentUid(int uid) {
		this.putInt(CURRENT_UID, uid);
	}

	public int getCurrentUid() {
		return this.getInt(CURRENT_UID);
	}

	// current cid
	public void setCurrentCid(int cid) {
		this.putInt(CURRENT_CID, cid);
	}

	public int getCurrentCid() {
		return this.getInt(CURRENT_CID);
	}

	// session id
	public void setSessionId(String sessionId) {
		this.put(SESSION_ID, sessionId);
	}

	public String getSessionId() {
		return this.get(SESSION_ID);
	}

	// current user name
	public void setCurrentUserName(String userName) {
		this.put(USER_ACCOUNT, userName);
	}

	public String getCurrentUserAccount() {
		return this.get(USER_ACCOUNT);
	}

	// current user password
	public void setCurrentUserPassword(String userPassword) {
		this.put(USER_PASSWORD, userPassword);
	}

	public String getCurrentUserPassword() {
		return this.get(USER_PASSWORD);
	}

	// current user avatar
	public void setCurrentUserAvatar(String userAvatar) {
		this.put(USER_AVATAR, userAvatar);
	}

	public String getCurrentUserAvatar() {
		return this.get(USER_AVATAR);
	}

	// last auto login time
	public void setLastAutoLoginTime(long lastAutoLoginTime) {
		this.putLong(LAST_AUTO_LOGIN_TIME, lastAutoLoginTime);
	}

	public long getLastAutoLoginTime() {
		return this.getLong(LAST_AUTO_LOGIN_TIME);
	}

	// auto logout
	public void setAutoLogout(boolean ifAutoLogout) {
		editor.putBoolean(IF_AUTO_LOGOUT, ifAutoLogout);
		editor.commit();
		// The static flag is set after commit, so the in-memory copy matches what was just stored.
		MBApplication.ifAutoLogOut = ifAutoLogout;
	}

	public boolean ifAutoLogout() {
		// Reading also overwrites the static flag with the stored value, which is false if the key
		// was never set.
		MBApplication.ifAutoLogOut = sp.getBoolean(IF_AUTO_LOGOUT, false);
		return MBApplication.ifAutoLogOut;
	}

	// auto logout time, defaults to 5
	public void setAutoLogoutTime(int logoutTime) {
		editor.putInt(AUTO_LOGOUT_TIME, logoutTime);
		editor.commit();
	}

	public int getAutoLogoutTime() {
		// A missing key defaults to 5 here, not the -1 that getInt returns.
		return sp.getInt(AUTO_LOGOUT_TIME, 5);
	}

	// go sleep time
	public void setSleepTime(long sleepTime) {
		editor.putLong(GO_SLEEP_TIME, sleepTime);
		editor.commit();
	}

	public long getSleepTime() {
		// A missing key gives -1 here, unlike getLong, which gives 0.
		return sp.getLong(GO_SLEEP_TIME, -1);
	}

	// protocol
	public void setProtocol(String protocol) {
		put(PROTOCOL, protocol);
	}

	public String getProtocol() {
		// Returns an empty string until setProtocol has stored a value.
		return get(PROTOCOL);
	}

	// debug
	public void setRequestDebugOpen(boolean open) {
		this.putBoolean(IF_REQUEST_DEBUG_OPEN, open);
	}

	public boolean ifRequestDebugOpen() {
		return this.getBoolean(IF_REQUEST_DEBUG_OPEN);
	}
}
