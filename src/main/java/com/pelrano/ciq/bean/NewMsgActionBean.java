/*
 * Holds a message action's module type and JSON parameters, which NewMsgBean stores as text and
 * uses to open pages.
 */
package com.pelrano.ciq.bean;

import org.json.JSONObject;

public class NewMsgActionBean {

    public String moduleType;

    public JSONObject params;


    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
