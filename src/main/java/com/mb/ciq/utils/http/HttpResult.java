/*
 * Holds one decoded server response: a status (200 until set), a message, an object or array
 * payload and a server time, with checks that classify the status.
 */
package com.mb.ciq.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResult {
	public int	Status	= 200;

	public String Message = "";

	public JSONObject Data;

	public JSONArray DataList;

	public int ServerTime = 0;

	public static HttpResult createError(String msg) {
		HttpResult result = new HttpResult();
		result.Status = 500;
		result.Message = msg;
		return result;
	}

	public static HttpResult createError(Exception e) {
		return createError(e.getMessage());
	}

	/**
	 * True outside 200 to 299; for example 204 gives false, while 199 and 500 give true.
	 */
	public boolean hasError() {
		return Status > 299 || Status < 200;
	}

	public MBHttpDataException getError() {
		return new MBHttpDataException(Message, Status);
	}

	public boolean ifSessionValid() {
		return Status != 490;
	}

	public boolean ifAnotherDeviceLogin() {
		return Status == 491;
	}
}
