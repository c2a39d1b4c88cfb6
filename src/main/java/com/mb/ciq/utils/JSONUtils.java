/*
 * Static helpers that convert objects to and from JSON text with one shared Gson instance, and
 * read typed values from org.json JSONObject instances with fallback defaults. Each scalar getter
 * checks has(key) first, so a missing key returns the default. A present value that cannot be
 * converted throws JSONException, which is printed, and the default is returned. getJSONArray
 * skips the has check and returns null instead.
 */
package com.mb.ciq.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * A single Gson instance is reused by every conversion method.
	 */
	private static Gson gson = new Gson();

	/**
	 * The private constructor keeps the class static-only.
	 */
	private JSONUtils() {
	}


	/*
	 * json和pojo之间的转换
	 */
	public static String toJson(Object src) {
		// A null source serialises the JSON null literal through JsonNull, giving the text "null".
		return src == null ? gson.toJson(JsonNull.INSTANCE) : gson.toJson(src);
	}

	public static <T> Object fromJson(String json, Class<T> classOfT) {
		// The cast to Type selects Gson's Type overload; the result is returned as Object, so
		// callers must cast it.
		return gson.fromJson(json, (Type) classOfT);
	}

	public static Object fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {
		JSONObject object = null;

		try {
			if (json.has(key)) {
				Object jsonObj = json.get(key);
				// A value of any other kind, such as an array or a string, leaves object null, the
				// same result as a missing key.
				if (jsonObj instanceof JSONObject) {
					object = (JSONObject) json.get(key);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/*
	 * json和string之间转换
	 */
	public static String getString(JSONObject json, String key) {
		return getString(json, key,"");
	}
	
	public static String getString(JSONObject json, String key, String defaultValue) {
		String value = defaultValue;
		
		try {
			if (json.has(key)) {
				// org.json getString coerces non-string values, so a stored number 5 comes back as
				// "5".
				value = json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}

	/*
	 * json和int之间转换
	 */
	public static Integer getInt(JSONObject json, String key, Integer defaultValue) {
		try {
			// If the key exists but its value cannot be read as an int, the exception is printed
			// and the passed default is returned unchanged.
			defaultValue = json.has(key) ? json.getInt(key) : defaultValue;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static Integer getInt(JSONObject json, String key) {
			// The default 0 means a missing key and a stored 0 give the same result.
			return getInt(json, key, 0);
	}

	/*
	 * json和Boolean之间转换
	 */
	public static Boolean getBoolean(JSONObject json, String key, Boolean defaultValue) {
		try {
			defaultValue = json.has(key) ? json.getBoolean(key) : defaultValue;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static Boolean getBoolean(JSONObject json, String key) {
			return getBoolean(json, key, false);
	}

	/*
	 * json和double之间转换
	 */
	public static Double getDouble(JSONObject json, String key, Double defaultValue) {
		try {
			defaultValue = json.has(key) ? json.getDouble(key) : defaultValue;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static Double getDouble(JSONObject json, String key) {
			return getDouble(json, key, 0d);
	}
	
	/*
	 * json和long之间转换
	 */
	public static Long getLong(JSONObject json, String key, Long defaultValue) {
		try {
			defaultValue = json.has(key) ? json.getLong(key) : defaultValue;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static Long getLong(JSONObject json, String key) {
			return getLong(json, key, 0l);
	}
	
	
	
	public static JSONArray getJSONArray(JSONObject json, String key) {
		JSONArray array = null;
		try {
			// Without a has check, a missing key or a non-array value throws; the exception is
			// printed and null is returned.
			array = json.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}
}
