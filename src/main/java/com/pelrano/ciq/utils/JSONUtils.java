/*
 * Wraps Gson for whole-object conversion and org.json for per-key reads from a JSONObject. Each
 * typed getter checks has() first and returns its default for an absent key. A JSONException, such
 * as a present value of the wrong type, is printed and turned into the default or null instead of
 * being thrown. One static Gson instance serves every conversion.
 */
package com.pelrano.ciq.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Public and reassignable, and every toJson and fromJson call goes through whichever Gson is
     * held here.
     */
    public static Gson gson = new Gson();


    public static String toJson(Object src) {
        // A null source is written as the JSON literal null instead of being passed to Gson.
        if (src == null) {
            return gson.toJson(JsonNull.INSTANCE);
        }
        return gson.toJson(src);
    }

    public static Object fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * Casting to Type routes to Gson's Type overload, so the result comes back as Object and
     * callers must cast it.
     */
    public static <T> Object fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, (Type) classOfT);
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {

        try {
            if (jsonObject.has(key)) {
                Object obj = jsonObject.get(key);
                // A key holding an array, string or number is not converted; it falls through to
                // null just like a missing key.
                if (obj instanceof JSONObject) {
                    return (JSONObject) obj;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    public static String getString(JSONObject jsonObject, String key, String def) {

        try {
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static Integer getInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, -1);
    }

    /**
     * Returns the default both when the key is absent and when the value cannot be read as an int,
     * because the JSONException is caught. The two-argument form passes -1 as that default.
     */
    public static Integer getInt(JSONObject jsonObject, String key, Integer def) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getInt(key);
            }
            return def.intValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static Boolean getBoolean(JSONObject jsonObject, String key) {
        return getBoolean(jsonObject, key, false);
    }

    public static Boolean getBoolean(JSONObject jsonObject, String key, Boolean def) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getBoolean(key);
            }
            return def.booleanValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static Double getDouble(JSONObject jsonObject, String key) {
        return getDouble(jsonObject, key, 0.0);
    }

    public static Double getDouble(JSONObject jsonObject, String key, Double def) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getDouble(key);
            }
            return def.doubleValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static Long getLong(JSONObject jsonObject, String key) {
        return getLong(jsonObject, key, 0L);
    }

    public static Long getLong(JSONObject jsonObject, String key, Long def) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getLong(key);
            }
            return def.longValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {

        // Unlike the other getters there is no has() check here. A missing key or a non-array
        // value throws inside the try, and null is returned.
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


}
