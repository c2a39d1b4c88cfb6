/*
 * Carries the outcome of one WeChat callback over RxBus from WXEntryActivity to WXVerifyHelper: a
 * status code, the token data on success, and the auth state when known.
 */
package com.pelrano.ciq.wxapi;

public class WXCallbackEntity {

    //  0:cancel  1:success  2:fail
    public  int status;

    public WXTokenEntity wxTokenEntity;

    /**
     * Left null by the cancel and error-code paths in WXEntryActivity, which sends WXVerifyHelper
     * down its state-mismatch branch.
     */
    public String reqState;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public WXTokenEntity getWxTokenEntity() {
        return wxTokenEntity;
    }

    public void setWxTokenEntity(WXTokenEntity wxTokenEntity) {
        this.wxTokenEntity = wxTokenEntity;
    }

    public String getReqState() {
        return reqState;
    }

    public void setReqState(String reqState) {
        this.reqState = reqState;
    }
}
