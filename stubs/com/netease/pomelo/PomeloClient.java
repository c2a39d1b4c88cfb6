// Stand-in for the pomelo client (com.netease.pomelo), which no registry here serves. The PK game server is not rebuilt: this plain stand-in for it connects at once and answers each request as a game server with no other player online would: the entry and every other request succeed ({"code":200}), and an invitation answers status "2", the other player is offline, so the app's offline PK goes on over HTTP. Nothing is ever pushed, and a request made while disconnected gets no answer.
package com.netease.pomelo;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloClient {
    private boolean connected;

    public PomeloClient(String host, int port) {
    }

    public void init(ConnectCallBack callBack) {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public void request(String route, JSONObject msg, DataCallBack callBack) {
        if (!connected) return;
        try {
            JSONObject answer = new JSONObject().put("code", 200);
            if (route.equals("pk.pkHandler.invite")) answer.put("status", "2");
            callBack.responseData(answer);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void inform(String route, JSONObject msg) {
    }

    public void on(String route, DataListener listener) {
    }

    public void disconnect() {
        connected = false;
    }
}
