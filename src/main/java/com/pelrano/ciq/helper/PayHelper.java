/*
 * Starts Alipay or WeChat payments requested by a web page and reports the result to that page by
 * calling a named JavaScript function. The codes are 0 cancelled, 1 success and 2 failure, plus 3
 * unknown from Alipay only. Alipay runs payV2 on a worker thread and hands the raw result to the
 * BaseWebActivity through sendMessage. WeChat is opened through WXApi, and its result arrives
 * later through postHandlerTenMessage, which posts on RxBus. In both cases handlePayResponse maps
 * the raw status and calls the JavaScript function.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.pelrano.ciq.utils.RxBus;
import com.pelrano.ciq.webview.BaseWebActivity;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.wxapi.WXApi;
import com.pelrano.ciq.wxapi.WXPayCallbackEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付帮助类
 */
public class PayHelper {

    /**
     * The message code the web activity receives with an Alipay result.
     */
    public static final int MSG_PAY_ALIPAY_RESPONSE = 20001;
    /**
     * Holds the JavaScript function name until the WeChat result arrives. It is shared across
     * calls, so the latest non-null name wins.
     */
    public static String callBackFun = "";

    /**
     * 打开支付控制器
     *
     * @param payType     支付类型
     * @param payInfo     支付请求字段
     * @param callBackFun 回调函数
     */
    public static void openPay(Activity context, PAYTYPE payType, String payInfo, String callBackFun) {
        switch (payType) {
            case ALIPAY:
                makeAliPay(context, payInfo, callBackFun);
                break;
            case TENPAY:
                makeTenPay(context, payInfo, callBackFun);
                break;
            default:
                break;
        }
    }

    /**
     * 处理支付返回结果
     */
    public static void handlePayResponse(WebView mWebView, WXPayCallbackEntity wxPayCallbackEntity) {
        // Routes by the pay type stored in the entity, which decides how its resultStatus is read.
        switch (wxPayCallbackEntity.getPayType()) {
            case ALIPAY:
                handleAliPayResponse(mWebView, wxPayCallbackEntity.getResponse(), wxPayCallbackEntity.getCallbackFunc());
                break;
            case TENPAY:
                handleTenPayResponse(mWebView, wxPayCallbackEntity.getResponse(), wxPayCallbackEntity.getCallbackFunc());
                break;
            default:
                break;
        }
    }

    //************************************支付宝支付**********************************************
    private static void makeAliPay(final Activity context, final String payInfo, final String callBackFun) {
        // A null name keeps the previous one. The Alipay result still carries the parameter as
        // passed, not this field.
        PayHelper.callBackFun = callBackFun != null ? callBackFun : PayHelper.callBackFun; // 重新赋值
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes paying, which is why it runs on its own
                // thread. The true argument shows the SDK's loading indicator.
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(payInfo, true);
                // The result goes back through sendMessage, so context must be a BaseWebActivity
                // or the cast throws ClassCastException.
                WXPayCallbackEntity wxPayCallbackEntity = new WXPayCallbackEntity();
                wxPayCallbackEntity.setResponse(result);
                wxPayCallbackEntity.setCallbackFunc(callBackFun);
                wxPayCallbackEntity.setPayType(PAYTYPE.ALIPAY);

                ((BaseWebActivity) context).sendMessage(MSG_PAY_ALIPAY_RESPONSE, wxPayCallbackEntity);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void handleAliPayResponse(WebView mWebView, Map<String, String> response, String callbackFunc) {
        // Every branch overwrites the initial value: 6001 gives 0, 9000 gives 1, 5000 gives 3, and
        // anything else, such as 8000, gives 2. A missing or non-numeric resultStatus makes
        // parseInt throw.
        int retCode = 1;
        /**
         * 返回码 --0：取消支付 1：支付成功 2：支付失败 3:未知状态
         */
        switch (Integer.parseInt(response.get("resultStatus"))) {
            case 6001:
                retCode = 0;
                break;
            case 9000:
                retCode = 1;
                break;
            case 5000:
                retCode = 3;
                break;
            default:
                retCode = 2;
                break;
        }

        // The code is passed to the page's function as a string argument.
        WebJSFunctionHelper.loadJsFunction(mWebView, callbackFunc, "" + retCode);
    }

    //*******************************************微信支付*****************************************
    private static void makeTenPay(final Activity context, final String weixinReq, final String callBackFun) {
        PayHelper.callBackFun = callBackFun == null ? PayHelper.callBackFun : callBackFun;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // openPay only launches the request. The outcome comes back separately through
                // postHandlerTenMessage.
                WXApi wxApi = new WXApi(context);
                wxApi.openPay(context, weixinReq);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付回调js
     */
    public static void postHandlerTenMessage(int retCode) {
        // Uses the same "resultStatus" key as the Alipay map, so handleTenPayResponse can read it
        // the same way. It takes the static callBackFun because this runs outside the call that
        // started the payment.
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", "" + retCode);
        WXPayCallbackEntity wxPayCallbackEntity = new WXPayCallbackEntity();
        wxPayCallbackEntity.setResponse(map);
        wxPayCallbackEntity.setCallbackFunc(callBackFun);
        wxPayCallbackEntity.setPayType(PAYTYPE.TENPAY);
        // Whatever subscribes to the default RxBus must pass this entity to handlePayResponse for
        // the page to be told.
        RxBus.getDefault().post(wxPayCallbackEntity);
    }

    /**
     * 返回码 --0：取消支付 1：支付成功 2：支付失败
     */
    public static void handleTenPayResponse(WebView mWebView, Map<String, String> result, String callbackFunc) {

        int retCode = 2;

        // 0 maps to 1, -2 maps to 0, and any other code, such as -1, maps to 2.
        switch (Integer.parseInt(result.get("resultStatus"))) {
            case 0:
                retCode = 1;
                break;
            case -2:
                retCode = 0;
                break;
            default:
                retCode = 2;
                break;
        }

        WebJSFunctionHelper.loadJsFunction(mWebView, callbackFunc, "" + retCode);
    }

    /**
     * toString returns the lower-case name, so the values print as "alipay" and "tenpay".
     */
    public enum PAYTYPE {
        ALIPAY("alipay"), TENPAY("tenpay");

        public String name;

        PAYTYPE(String value) {
            name = value;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }
    }
}
