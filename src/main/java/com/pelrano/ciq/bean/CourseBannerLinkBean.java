/*
 * Holds a module name and its JSON parameters as public fields, read and written through plain
 * getters and setters.
 */
package com.pelrano.ciq.bean;

import org.json.JSONObject;

public class CourseBannerLinkBean {

    public String module;
    public JSONObject params;


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
