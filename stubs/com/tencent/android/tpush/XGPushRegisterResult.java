// Stand-in for the XinGe push SDK (com.tencent.android.tpush), which no registry here serves: the result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final long accessId;
    private final String token;

    XGPushRegisterResult(long accessId, String token) {
        this.accessId = accessId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [accessId=" + accessId + ", token=" + token + "]";
    }
}
