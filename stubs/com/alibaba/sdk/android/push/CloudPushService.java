// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which no registry here serves: the push service's operations.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);
}
