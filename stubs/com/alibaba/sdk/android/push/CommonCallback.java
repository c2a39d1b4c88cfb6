// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which no registry here serves: the result callback of push operations.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
