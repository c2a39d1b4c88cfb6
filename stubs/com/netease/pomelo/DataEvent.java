// Stand-in for the pomelo client (com.netease.pomelo), which no registry here serves: a message pushed on a route.
package com.netease.pomelo;

import org.json.JSONObject;

public class DataEvent {
    private final JSONObject message;

    public DataEvent(JSONObject message) {
        this.message = message;
    }

    public JSONObject getMessage() {
        return message;
    }
}
