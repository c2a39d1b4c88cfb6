/*
 * Converts a parsed JSON response into an HttpResult, reading its status, message, time and data
 * fields.
 */
package com.pelrano.ciq.utils.http;

import com.pelrano.ciq.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

	public static HttpResult toHttpResult(JSONObject obj)
		throws MBHttpException {
		HttpResult result = new HttpResult();
		try {
			result.Status = JSONUtils.getInt(obj, "status");
			result.Message = JSONUtils.getString(obj, "message");
			result.ServerTime = JSONUtils.getInt(obj, "time");
			// A "data" value of any other type, such as a string or a number, also leaves both
			// Data and DataList null.
			Object data = obj.opt("data");
			if (data instanceof JSONObject)
				result.Data = (JSONObject) data;
			else if (data instanceof JSONArray)
				result.DataList = (JSONArray) data;
		} catch (Exception e) {
			// Any read failure becomes an MBHttpException; a missing "data" key leaves both null.
			throw new MBHttpException(e.getMessage());
		}
		return result;
	}
}
