// Stand-in for the pomelo client (com.netease.pomelo), which no registry here serves; the PK game server is not rebuilt: the client connects to nothing, so it stays disconnected, requests get no answer and no message is ever pushed.
package com.netease.pomelo;

import org.json.JSONObject;

public class PomeloClient {

    public PomeloClient(String host, int port) {
    }

    public void init(ConnectCallBack callBack) {
    }

    public boolean isConnected() {
        return false;
    }

    public void request(String route, JSONObject msg, DataCallBack callBack) {
    }

    public void inform(String route, JSONObject msg) {
    }

    public void on(String route, DataListener listener) {
    }

    public void disconnect() {
    }
}
