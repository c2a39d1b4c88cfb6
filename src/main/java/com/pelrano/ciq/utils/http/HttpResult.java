/*
 * Holds a parsed server reply: status, message, an object or array payload and server time. Any
 * status outside 200–299 counts as an error, and 490 and 491 are checked as session cases.
 */
package com.pelrano.ciq.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResult {
	public int Status = 200;
	public String Message = "";
	public JSONObject Data = null;
	public JSONArray DataList = null;
	public int ServerTime = 0;

	public HttpResult() {
	}

	public static HttpResult createError(String msg) {
		HttpResult m = new HttpResult();
		// 500 marks a locally built error; the Exception overload uses the exception's message.
		m.Status = 500;
		m.Message = msg;
		return m;
	}

	public static HttpResult createError(Exception ex) {
		return createError(ex.getMessage());
	}

	public boolean hasError() {
		return Status > 299 || Status < 200;
	}

	public MBHttpDataException getError() {
		return new MBHttpDataException(Message, Status);
	}

	public boolean ifSessionValid() {
		return Status != 490;
	}
	
	public boolean ifAnotherDeviceLogin(){
		return Status == 491;
	}
}
