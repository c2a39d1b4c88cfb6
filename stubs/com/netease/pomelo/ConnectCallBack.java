// Stand-in for the pomelo client (com.netease.pomelo), which no registry here serves: told when the connection fails.
package com.netease.pomelo;

import io.socket.SocketIOException;

public interface ConnectCallBack {
    void onError(SocketIOException exception);
}
