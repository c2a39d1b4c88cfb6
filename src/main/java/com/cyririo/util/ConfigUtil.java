/*
 * Reads and writes typed values in one private SharedPreferences file, "replyConfig" by default or
 * a file the caller names. Each put goes through the editor made once in the constructor and
 * commits at once. Each get falls back to a fixed default (empty string, -1, false or 0) when the
 * key is absent or the preferences were never opened. The token accessors use the fixed "token"
 * key.
 */
package com.cyririo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：获取sharedprefreces的操作助手<br>
 */
public class ConfigUtil {
    /**
     * Made once in the constructor and shared by every put.
     */
    protected SharedPreferences.Editor editor;
    protected SharedPreferences sp;
    private final String TOKEN = "token";

    public ConfigUtil(Context ctx) {
        try {
            sp = ctx.getSharedPreferences("replyConfig", Context.MODE_PRIVATE);
            editor = sp.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConfigUtil(Context ctx, String cabinet) {
        try {
            sp = ctx.getSharedPreferences(cabinet, Context.MODE_PRIVATE);
            editor = sp.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        editor.putString(key, value);
        // commit blocks until the value is written, so the value is stored by the time put
        // returns.
        editor.commit();
    }

    public String get(String key) {
        if (sp != null) {
            return sp.getString(key, "");
        }
        return "";
    }

    public String get(String key, String defStr) {
        if (sp != null) {
            return sp.getString(key, defStr);
        }
        return defStr;
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        if (sp != null) {
            // A stored -1 cannot be told apart from a missing key.
            return sp.getInt(key, -1);
        }
        return -1;
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defValue) {
        if (sp != null) {
            return sp.getBoolean(key, defValue);
        }
        return defValue;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        if (sp != null) {
            // A stored 0 reads the same as a missing key.
            return sp.getLong(key, 0);
        }
        return 0;
    }

    public void setToken(String token) {
        this.put(TOKEN, token);
    }

    public String getToken() {
        return get(TOKEN);
    }
}
