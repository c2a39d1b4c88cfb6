/*
 * Keeps app-wide settings and login and session values in a private SharedPreferences file, named
 * "config" unless the caller gives a name, with one string constant per key. The typed put methods
 * write through the one shared editor and commit each change at once. The generic getters read
 * with a default for each type ("" for strings, -1 for ints, 0 for longs, false for booleans) and
 * return that same default when sp was never opened. Most named accessors wrap these generic
 * methods. A few use sp or editor directly, or also update the static MBApplication.ifAutoLogOut.
 */
package com.pelrano.ciq.common.sharedperference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.Configuration;

public class ConfigUtil {
	/**
	 * Left null, as is editor, when the constructor's getSharedPreferences call throws; the
	 * generic getters then return their defaults instead of reading.
	 */
	public SharedPreferences sp;
	/**
	 * One editor serves every write on this instance, and each put commits straight away, so no
	 * edits are left waiting.
	 */
	public SharedPreferences.Editor editor;

	/**
	 * Any exception is printed and swallowed, so construction always succeeds but may leave sp and
	 * editor null.
	 */
	public ConfigUtil(Context context) {
		try {
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			editor = sp.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the one-argument constructor but opens the file the caller names, so instances built
	 * with different names keep separate key spaces.
	 */
	public ConfigUtil(Context context, String spName) {
		try {
			sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			editor = sp.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    public final String DOWNLOAD_APP_ID = "download_app_id";

    public final String CURRENT_UID = "current_uid";

    public final String CURRENT_CID = "current_cid";

    public final String CURRENT_COMPANY_CODE = "current_company_code";

    public final String SESSION_ID = "session_id";
    
    public final String CURRENT_ACTIVE_ACCOUNT_KEY = "current_active_account_key";
    
    public final String CURRENT_PHONE_CODE = "current_phone_code";
    
    public final String CURRENT_AREA_CODE = "current_area_code";
    
    public final String SECRET_KEY = "secret_key";
    
    public final String LOGIN_TYPE = "login_type";

    public final String USER_ACCOUNT = "user_account";

    public final String USER_PASSWORD = "user_password";

    public final String USER_AVATAR = "user_avatar";

    public final String USER_FORCE_UPDATE_PASSWORD = "user_force_update_password";

    public final String LAST_AUTO_LOGIN_TIME = "last_auto_login_time";
    
    public final String CACHE_DEVICE_ID = "cache_device_id";

	/**
	 * Picks one of two fixed prefixes from Configuration.isProductionEnvironment(), so keys built
	 * on it keep production and non-production entries apart.
	 */
	public String getSpecialPhoneLoginAccountBindPre() {
		if (Configuration.isProductionEnvironment()) {
			return "BINDE_ACCOUNT_PHONE_PRODUCT_";
		} else {
			return "BINDE_ACCOUNT_PHONE_DEVELOP_";
		}
	}

	/**
	 * commit() writes synchronously and blocks until the change is stored, so a get right after
	 * put sees the new value.
	 */
	public void put(String key, String obj) {
		editor.putString(key, obj);
		editor.commit();
	}

	/**
	 * A missing key and an unopened file both give "", so a caller cannot tell an empty stored
	 * string from no value.
	 */
	public String get(String key) {
		if (sp != null) {
			return sp.getString(key, "");
		} else
			return "";
	}
	
	public String get(String key, String def_value) {
		if (sp != null) {
			return sp.getString(key, def_value);
		} else
			return def_value;
	}

	public void putInt(String key, int obj) {
		editor.putInt(key, obj);
		editor.commit();
	}

	/**
	 * -1 marks "not set"; getFontSize and getCurrentAreaCode depend on that value.
	 */
	public int getInt(String key) {
		if (sp != null) {
			return sp.getInt(key, -1);
		} else
			return -1;
	}

	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A key that was never stored reads as false.
	 */
	public Boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public Boolean getBoolean(String key, boolean defaultValue) {
		if (sp != null) {
			return sp.getBoolean(key, defaultValue);
		} else
			return defaultValue;
	}

	public void putLong(String key, long obj) {
		editor.putLong(key, obj);
		editor.commit();
	}

	/**
	 * Before the first set, longs such as the download id and the last auto-login time read as 0.
	 */
	public long getLong(String key) {
		if (sp != null) {
			return sp.getLong(key, 0);
		} else
			return 0;
	}

    public void setDownloadAppId(long id) {
        putLong(DOWNLOAD_APP_ID, id);
    }

    public long getDownloadAppId() {
        return getLong(DOWNLOAD_APP_ID);
    }

    public void setCurrentUid(int uid){
        putInt(CURRENT_UID, uid);
    }

    /**
     * Returns -1 when no uid has been stored.
     */
    public int getCurrentUid(){
       return getInt(CURRENT_UID);
    }

    public void setCurrentCid(int cid){
        putInt(CURRENT_CID, cid);
    }

    public int getCurrentCid(){
        return getInt(CURRENT_CID);
    }

    public void setCurrentCompanyCode(String code){
        put(CURRENT_COMPANY_CODE, code);
    }

    public String getCurrentCompanyCode(){
        return get(CURRENT_COMPANY_CODE);
    }

    public void setSessionId(String sessionId){
        put(SESSION_ID, sessionId);
    }

    public String getSessionId(){
        return get(SESSION_ID);
    }

    public void setCurrentUserAccount(String account){
        put(USER_ACCOUNT, account);
    }

    public String getCurrentUserAccount(){
        return get(USER_ACCOUNT);
    }

    public void setCurrentUserPassword(String password){
        put(USER_PASSWORD, password);
    }

    public String getCurrentUserPassword(){
        return get(USER_PASSWORD);
    }

    public void setCurrentUserAvatar(String avatar){
        put(USER_AVATAR, avatar);
    }

    public String getCurrentUserAvatar(){
        return get(USER_AVATAR);
    }

    public void setUserForceUpdatePassword(boolean forceUpdatePassword){
        putBoolean(USER_FORCE_UPDATE_PASSWORD, forceUpdatePassword);
    }

    public boolean getUserForceUpdatePassword(){
        return getBoolean(USER_FORCE_UPDATE_PASSWORD);
    }

    public void setLastAutoLoginTime(long time){
        putLong(LAST_AUTO_LOGIN_TIME, time);
    }

    public long getLastAutoLoginTime(){
        return getLong(LAST_AUTO_LOGIN_TIME);
    }
	
	/**
	 * Writes the flag and also copies it into the static MBApplication.ifAutoLogOut, so the
	 * in-memory copy matches what was stored.
	 */
	public final static String IF_AUTO_LOGOUT="if_auto_logout";
	public void setAutoLogout(boolean ifAutoLogOut) {
		editor.putBoolean(IF_AUTO_LOGOUT, ifAutoLogOut);
		editor.commit();
		MBApplication.ifAutoLogOut = ifAutoLogOut;
	}
	
	/**
	 * Reads the stored flag (false if absent), overwrites MBApplication.ifAutoLogOut with it and
	 * returns it, so each call also refreshes the static field.
	 */
	public boolean ifAutoLogout(){
		MBApplication.ifAutoLogOut = sp.getBoolean(IF_AUTO_LOGOUT, false);
		return MBApplication.ifAutoLogOut;
	}
	
	public final static String AUTO_LOGOUT_TIME="auto_logout_time";
	public void setAutoLogoutTime(int time) {
		editor.putInt(AUTO_LOGOUT_TIME, time);
		editor.commit();
	}
	
	/**
	 * Unlike getInt, an unset value gives 600 here, not -1.
	 */
	public int getAutoLogoutTime(){
		return sp.getInt(AUTO_LOGOUT_TIME, 60*10);//默认10分钟
	}
	
	public final static String GO_SLEEP_TIME="go_sleep_time";
	public void setSleepTime(long time) {
		editor.putLong(GO_SLEEP_TIME, time);
		editor.commit();
	}
	
	/**
	 * An unset sleep time reads as -1, unlike getLong, which gives 0.
	 */
	public long getSleepTime(){
		return sp.getLong(GO_SLEEP_TIME, -1);
	}
	
	public final static String PROTOCOL="protocol";
	public void setProtocol(String protocol){
		put(PROTOCOL, protocol);
	}
	public String getProtocol(){
		return get(PROTOCOL);
	}

    public final static String IF_REQUEST_DEBUG_OPEN="if_request_debug_open";
    public void setRequestDebugOpen(boolean isOpen){
        putBoolean(IF_REQUEST_DEBUG_OPEN, isOpen);
    }
    public boolean ifRequestDebugOpen(){
        return getBoolean(IF_REQUEST_DEBUG_OPEN);
    }

    public final static String IF_DEBUG_WEBVIEW_OPEN="if_debug_webview_open";
    public void setDebugWebviewOpen(boolean isOpen){
        putBoolean(IF_DEBUG_WEBVIEW_OPEN, isOpen);
    }
    public boolean getDebugWebviewOpen() {
        return getBoolean(IF_DEBUG_WEBVIEW_OPEN);
    }

	public void setCurrentActiveAccountKey(String currentActiveAccountKey) {
		this.put(CURRENT_ACTIVE_ACCOUNT_KEY, currentActiveAccountKey);
	}
	
	public void setCurrentSecretKey(String secretKey){
		this.put(SECRET_KEY, secretKey);
	}

	public void setLoginType(int loginType) {
		this.putInt(LOGIN_TYPE, loginType);
	}
	
	public String getCurrentPhoneCode(){
		return this.get(CURRENT_PHONE_CODE);
	}
	
	public void setCurrentPhoneCode(String phoneCode){
		this.put(CURRENT_PHONE_CODE, phoneCode);
	}
	
	/**
	 * If the int key "current_area_flag" holds anything but -1, the flag is turned into a code
	 * (five known values, null for any other), saved as the area code and then reset. Otherwise
	 * the saved code is returned.
	 */
	public String getCurrentAreaCode(){
		String areaCode = null;
		int flag = this.getInt("current_area_flag");
		if (flag != -1){// migrate a legacy stored area flag to the stored area code
			switch(flag){
			case 2130903155:
				areaCode = "CN";
				break;
			case 2130903156:
				areaCode = "AS";
				break;
			case 2130903157:
				areaCode = "ES";
				break;
			case 2130903158:
				areaCode = "ID";
				break;
			case 2130903159:
				areaCode = "VN";
				break;
			}
			// The code is saved before the flag is reset, so an interruption between the two steps
			// repeats the migration instead of losing it; an unknown flag saves null.
			setCurrentAreaCode(areaCode);
			// Resetting to -1 sends every later call to the else branch.
			putInt("current_area_flag", -1);
		}else{
			// The default is null here, not "", so a missing area code reads as null.
			areaCode = get(CURRENT_AREA_CODE, null);
		}
		return areaCode;
	}
	
	public void setCurrentAreaCode(String areaCode){
		this.put(CURRENT_AREA_CODE, areaCode);
	}
	
	public final static String HAVE_CHOSEN_AREA = "have_chosen_area";
	
	public boolean isHaveChosenArea(){
		return getBoolean(HAVE_CHOSEN_AREA);
	}
	
	public void setHaveChosenArea(boolean chosen){
		putBoolean(HAVE_CHOSEN_AREA, chosen);
	}
	
	public static final String CHECKED_AGREEMENT = "checked_agreement";
	public static final String SELECTED_AGREEMENT = "selected_agreement";
	
	public boolean isCheckedAgreement(){
		return getBoolean(CHECKED_AGREEMENT);
	}
	
	public void setCheckedAgreement(boolean checked){
		putBoolean(CHECKED_AGREEMENT, checked);
	}
	
	public boolean isSelectedAgreement(){
		return getBoolean(SELECTED_AGREEMENT);
	}
	
	public void setSelectedAgreement(boolean selected){
		putBoolean(SELECTED_AGREEMENT, selected);
	}

    public static final String DOMAIN_TAG = "domain";

	/**
	 * Nothing stored gives the string form of Domain.PRODUCT.
	 */
	public String getDomain() {
        return get(DOMAIN_TAG, Domain.PRODUCT.toString());
    }

    public void setDomain(String domain) {
        put(DOMAIN_TAG, domain);
    }

	public static final String FONT_SIZE = "font_size";

	public void setFontSize(int size) {
        putInt(FONT_SIZE, size);
    }

	/**
	 * getInt's -1 means "unset". For example, a stored 18 returns 18, and no stored value returns
	 * default_val. A stored -1 is also treated as unset.
	 */
	public int getFontSize(int default_val) {
        if (getInt(FONT_SIZE) == -1) {
            return default_val;
        } else {
            return getInt(FONT_SIZE);
        }
    }
	
	public static final String CLOSE_CHECK_CERTIFICATE = "close_check_certificate";
	public boolean getCloseCheckCertificate(){
		return getBoolean(CLOSE_CHECK_CERTIFICATE);
	}
	public void setCloseCheckCertificate(boolean close){
		putBoolean(CLOSE_CHECK_CERTIFICATE, close);
	}

    public static final String DISABLE_PHONE_STATE = "disable_phone_state";
    public boolean getDisableReadPhoneState(){
        return getBoolean(DISABLE_PHONE_STATE);
    }
    public void setDisableReadPhoneState(boolean isDisable){
        putBoolean(DISABLE_PHONE_STATE, isDisable);
    }

    public String getCacheDeviceId() {
        return get(CACHE_DEVICE_ID);
    }

    public void setCacheDeviceId(String device_id){
        put(CACHE_DEVICE_ID, device_id);
    }
}
