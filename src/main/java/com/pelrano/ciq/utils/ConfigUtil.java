/*
 * Wraps one SharedPreferences file with typed get and put helpers, plus named accessors for login,
 * session, account and settings values. The default constructor opens "config", or "trial_config"
 * in trial mode, so the two modes keep separate values; the second constructor opens any named
 * file. Each write goes through one shared editor and is committed straight away. The generic
 * getters return a default when the file could not be opened. getCurrentAreaCode also turns a
 * stored integer flag into a stored area code the first time it is read.
 */
package com.pelrano.ciq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;

/**
 * 首选项工具类
 */
public class ConfigUtil {
	/**
	 * Stored key strings; renaming any of them leaves values already saved under the old key
	 * unreachable.
	 */
	private static final String CHECKED_AGREEMENT = "checked_agreement";
	private static final String HAVE_CHOSEN_AREA = "have_chosen_area";
	private static final String IF_AUTO_LOGOUT = "if_auto_logout";		
	private static final String AUTO_LOGOUT_TIME = "auto_logout_time";
	private static final String GO_SLEEP_TIME = "go_sleep_time";		
	
	private static final String PROTOCOL = "protocol";	
	private static final String IF_REQUEST_DEBUG_OPEN = "if_request_debug_open";
	
	private final String DOWNLOAD_APP_ID = "download_app_id";
	
	private final String CURRENT_UID = "current_uid";
	private final String CURRENT_CID = "current_cid";
	private final String SESSION_ID = "session_id";
	private final String CURRENT_ACTIVE_ACCOUNT_KEY = "current_active_account_key";
	private final String CURRENT_PHONE_CODE = "current_phone_code";		
	private final String CURRENT_AREA_CODE = "current_area_code";
	private final String SECRET_KEY = "secret_key";		
	private final String LOGIN_TYPE = "login_type";
	private final String USER_ACCOUNT = "user_account";
	private final String USER_PASSWORD = "user_password";
	private final String USER_AVATAR = "user_avatar";
	private final String USER_FORCE_UPDATE_PASSWORD = "user_force_update_password";
	private final String LAST_AUTO_LOGIN_TIME = "last_auto_login_time";

	/**
	 * Both stay null if opening the file throws; the generic getters then return defaults, while
	 * every write method needs editor to be non-null.
	 */
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;	
	
	public ConfigUtil(Context context) {
		try {
			String configName = "config";
			if (Configuration.TRIAL_MODE) {
				configName = "trial_" + configName;
			}
			sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
			// One editor per instance is reused for every write this object makes.
			editor = sp.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	public ConfigUtil(Context context, String name) {
		try {
			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			editor = sp.edit();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void put(String key, String value) {
		editor.putString(key, value);
		// commit writes synchronously and returns only after the change is saved.
		editor.commit();
	}

	public String get(String key) {
		// Missing keys read as an empty string here; the two-argument overload lets callers get
		// null or another default instead.
		return sp != null ? sp.getString(key, "") : "";
	}
	
	public String get(String key, String defaultString) {
		return sp != null ? sp.getString(key, defaultString) : defaultString;
	}	
	
	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		// -1 stands for unset, and getCurrentAreaCode relies on that to detect that no area flag
		// is stored.
		return sp != null ? sp.getInt(key, -1) : -1;
	}
	
	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public Boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	
	public Boolean getBoolean(String key, boolean defaultValue) {
		return sp != null ? sp.getBoolean(key, defaultValue) : defaultValue;
	}	
	
	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}
	
    public long getLong(String key){
    	// 0 stands for unset, for example before any download id or auto-login time has been
    	// saved.
    	return sp != null ? sp.getLong(key, 0L) : 0L;
    }	
    
    public void setDownloadAppId(long downloadId) {
		putLong(DOWNLOAD_APP_ID, downloadId);
    }
    public long getDownloadAppId() {
    	return getLong(DOWNLOAD_APP_ID);
    }
    
    public void setCurrentUid(int uid) {
    	putInt(CURRENT_UID, uid);
    }
    public int getCurrentUid() {
    	return getInt(CURRENT_UID);
    }
    public void setCurrentCid(int cid) {
    	putInt(CURRENT_CID, cid);
    }
    public int getCurrentCid() {
    	return getInt(CURRENT_CID);
    }
    public void setSessionId(String sessionId) {
    	put(SESSION_ID, sessionId);
    }
    public String getSessionId() {
    	return get(SESSION_ID);
    }
	public void setCurrentUserAccount(String userName) {
		put(USER_ACCOUNT, userName);
	}
	public String getCurrentUserAccount() {
		return get(USER_ACCOUNT);
	}
	public void setCurrentUserPassword(String userPassword) {
		put(USER_PASSWORD, userPassword);
	}
	public String getCurrentUserPassword() {
		return get(USER_PASSWORD);
	}
	public void setCurrentUserAvatar(String userAvatar) {
		put(USER_AVATAR, userAvatar);
	}
	public String getCurrentUserAvatar() {
		return get(USER_AVATAR);
	} 
	public void setUserForceUpdatePassword(boolean isForceUpdatePassword) {
		putBoolean(USER_FORCE_UPDATE_PASSWORD, isForceUpdatePassword);
	}
	public boolean getUserForceUpdatePassword() {
		return getBoolean(USER_FORCE_UPDATE_PASSWORD);
	}
    public void setLastAutoLoginTime(long lastAutoLoginTime) {
    	putLong(LAST_AUTO_LOGIN_TIME, lastAutoLoginTime);
    }
    public long getLastAutoLoginTime() {
    	return getLong(LAST_AUTO_LOGIN_TIME);
    }
    
	/**
	 * 设置是否自动登出
	 * @param ifAutoLogout
	 */
	public void setAutoLogout(boolean ifAutoLogout) {
		editor.putBoolean(IF_AUTO_LOGOUT, ifAutoLogout);
		editor.commit();
		
		//同步更改内存中static变量的声明
		MBApplication.ifAutoLogOut = ifAutoLogout;
	}
	/**
	 * 是否设置了自动登出
	 * @return
	 */
	public boolean ifAutoLogout() {
		// Each read also refreshes the static copy so in-memory checks match the stored value.
		// Unlike the generic getters, this reads sp directly.
		MBApplication.ifAutoLogOut = sp.getBoolean(IF_AUTO_LOGOUT, false);
		return MBApplication.ifAutoLogOut;
	}
	/**
	 * 设置自动登出的时间
	 * @param logoutTime
	 */
	public void setAutoLogoutTime(int logoutTime) {
		editor.putInt(AUTO_LOGOUT_TIME, logoutTime);
		editor.commit();
	}
	/**
	 * 获取自动登出时间
	 * @return
	 */
	public int getAutoLogoutTime() {
		// Returns 600 when no value has been saved.
		return sp.getInt(AUTO_LOGOUT_TIME, 600);
	}
	/**
	 * 设置进入休眠的时间
	 * @param sleepTime
	 */
	public void setSleepTime(long sleepTime) {
		editor.putLong(GO_SLEEP_TIME, sleepTime);
		editor.commit();
	}
	/**
	 * 获取进入休眠的时间
	 * @return
	 */
	public long getSleepTime() {
		// Returns -1 when no sleep time has been saved.
		return sp.getLong(GO_SLEEP_TIME, -1);
	}	

	/**
	 * 设置请求协议
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		put(PROTOCOL, protocol);
	}
	/**
	 * 获取请求协议
	 * @return
	 */
	public String getProtocol() {
		return get(PROTOCOL);		
	}
	
	public void setRequestDebugOpen(boolean open) {
		putBoolean(IF_REQUEST_DEBUG_OPEN, open);
	}
	
	public boolean ifRequestDebugOpen() {
		return getBoolean(IF_REQUEST_DEBUG_OPEN);
	}	
	
	/**
	 * Unset account and secret keys read as an empty string, not null.
	 */
	public String getCurrentActiveAccountKey() {
		return get(CURRENT_ACTIVE_ACCOUNT_KEY);
	}	
	public void setCurrentActiveAccountKey(String key) {
		put(CURRENT_ACTIVE_ACCOUNT_KEY, key);
	}		
	
	public void setCurrentSecretKey(String secretKey) {
		put(SECRET_KEY, secretKey);
	}
	public String getCurrentSecretKey() {
		return get(SECRET_KEY);
	}
	
	public void setLoginType(int loginType) {
		putInt(LOGIN_TYPE, loginType);
	}
	public int getLoginType() {
		// Reads -1 until a login type has been saved.
		return getInt(LOGIN_TYPE);
	}
	
	/**
	 * 获取当前选择的国家的电话号码开头
	 * @return
	 */
	public String getCurrentPhoneCode() {
		return get(CURRENT_PHONE_CODE);
	}	
	/**
	 * 设置当前选择的国家的电话号码开头
	 * @param key
	 */
	public void setCurrentPhoneCode(String key) {
		put(CURRENT_PHONE_CODE, key);
	}	
	
	/**
	 * 若存有地区标记，则换算为地区代码保存并清除标记
	 */
	public String getCurrentAreaCode() {
		String ret = null;
		// Example: a stored flag equal to R.mipmap.icon_default_menu returns "ES", saves "ES" as
		// the area code and resets the flag to -1, so later calls read the saved code. With no
		// flag, the saved code is returned, or null if none was saved. An unmatched flag saves and
		// returns null.
		int lastFlag = getInt("current_area_flag");
		if (lastFlag == -1) {
			ret = get(CURRENT_AREA_CODE, null);
		} else {
			switch(lastFlag) {
			case R.mipmap.icon_default_avatar:
				ret = "CN";
				break;
			case R.mipmap.icon_default_link:
				ret = "AS";
				break;
			case R.mipmap.icon_default_menu:
				ret = "ES";
				break;
			case R.mipmap.icon_default_task:
				ret = "ID";
				break;
			case R.mipmap.icon_default_task_type:
				ret = "VN";
				break;
			default:
				break;
			}
			// Writing null through putString removes the area-code key instead of storing a value.
			setCurrentAreaCode(ret);
			// Resetting the flag makes the conversion happen only once.
			putInt("current_area_flag", -1);
		}
		return ret;
	}
	public void setCurrentAreaCode(String code) {
		put(CURRENT_AREA_CODE, code);
	}
	
	public boolean isHaveChosenArea() {
		// Reads false until setHaveChosenArea(true) has been called.
		return getBoolean(HAVE_CHOSEN_AREA);
	}
	public void setHaveChosenArea(boolean chosen) {
		putBoolean(HAVE_CHOSEN_AREA, chosen);
	}
	
	public boolean isCheckedAgreement() {
		// Reads false until the agreement has been recorded as checked.
		return getBoolean(CHECKED_AGREEMENT);
	}
	public void setCheckedAgreement(boolean checked) {
		putBoolean(CHECKED_AGREEMENT, checked);
	}	
}
