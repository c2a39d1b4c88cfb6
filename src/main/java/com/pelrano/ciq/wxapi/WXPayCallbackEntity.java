/*
 * Plain holder for a pay callback. It keeps the callback function name, the payment type and a
 * response map, each set and read through a matching setter and getter with no checks.
 */
package com.pelrano.ciq.wxapi;

import com.pelrano.ciq.helper.PayHelper;

import java.util.Map;

public class WXPayCallbackEntity {
    private String callbackFunc;
    private PayHelper.PAYTYPE payType;
    private Map<String, String> response;

    public void setCallbackFunc(String callbackFunc) {
        this.callbackFunc = callbackFunc;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }

    public void setPayType(PayHelper.PAYTYPE payType) {
        this.payType = payType;
    }

    public PayHelper.PAYTYPE getPayType() {
        return payType;
    }

    public void setResponse(Map<String, String> response) {
        this.response = response;
    }

    public Map<String, String> getResponse() {
        return response;
    }
}
