// Stand-in for the pomelo client (com.netease.pomelo), which no registry here serves: a listener of messages pushed on a route.
package com.netease.pomelo;

public interface DataListener {
    void receiveData(DataEvent event);
}
