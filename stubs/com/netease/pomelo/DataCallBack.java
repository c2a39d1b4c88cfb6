// Stand-in for the pomelo client (com.netease.pomelo), which no registry here serves: the answer to a request.
package com.netease.pomelo;

import org.json.JSONObject;

public interface DataCallBack {
    void responseData(JSONObject message);
}
