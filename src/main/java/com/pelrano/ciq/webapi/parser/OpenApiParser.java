/*
 * Reads the message and status from a validation response's Data into a JSAuthResultBean. Any
 * exception is printed, and the bean is still returned with whatever fields were set before it.
 */
package com.pelrano.ciq.webapi.parser;

import com.pelrano.ciq.bean.JSAuthResultBean;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import org.json.JSONObject;

public class OpenApiParser {

    public static JSAuthResultBean parserValidConfig(HttpResult result) {
        JSAuthResultBean bean = new JSAuthResultBean();
        try {
            JSONObject data = result.Data;
            bean.setMessage(JSONUtils.getString(data, "message"));
            bean.setStatus(JSONUtils.getInt(data, "status"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
