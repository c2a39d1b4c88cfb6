/*
 * Runs one WeChat login for an activity and reports the result through WxVerifyCallback. verify()
 * first checks that the WeChat app is installed; without it, the helper shows a toast and reports
 * cancel. Otherwise it subscribes to WXCallbackEntity events on RxBus and then sends the auth
 * request with a state built from the activity's class name. The first event or error that arrives
 * is mapped to success, cancel or failure, after which the subscription is dropped.
 */
package com.pelrano.ciq.wxapi;

import android.app.Activity;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.RxBus;

import rx.Subscription;
import rx.functions.Action1;

public class WXVerifyHelper {
    /**
     * The active RxBus subscription; replaced on each subscribe() and released after the first
     * event or error.
     */
    public Subscription wxSubscription;

    public Activity activity;

    public WxVerifyCallback callback;

    public String noWeChatString;

    public WXVerifyHelper(Activity activity, WxVerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.noWeChatString = activity.getString(R.string.no_we_chat);
    }

    public void verify(){
        WXApi wxApi = new WXApi(activity);
        if(wxApi.isWxAppInstalled()){
            // Subscribing comes before the auth request is sent.
            subscribe();
            //authorize
            wxApi.getAccessToken(getRequestState());
        }else{
            PageUtil.DisplayToast(noWeChatString);
            callback.onWXVerifyCancel();
        }
    }

    public final String getRequestState(){
        // The shared prefix plus this activity's local class name, e.g. ciq_LoginActivity for
        // LoginActivity in the app's root package; WXEntryActivity echoes it back in its results.
        return WXApi.REQUEST_STATE + activity.getLocalClassName();
    }

    public void subscribe(){
        // Drops any earlier subscription so a repeated verify() leaves only one listener.
        unSubscribe();
        wxSubscription = RxBus.getDefault().toObserverable(WXCallbackEntity.class)
                .subscribe(new Action1<WXCallbackEntity>(){
                    @Override
                    public void call(WXCallbackEntity wxCallbackEntity) {
                        // Events with a null or different state, such as the cancel and error-code
                        // posts that carry none, still report cancel for 0 and failure for any
                        // other status.
                        if(wxCallbackEntity.getReqState()!=null
                                &&wxCallbackEntity.getReqState().equals(getRequestState())){
                            if(wxCallbackEntity.getStatus()==1){
                                callback.onWXVerifySuccess(wxCallbackEntity.getWxTokenEntity());
                            }else if(wxCallbackEntity.getStatus() ==0){
                                callback.onWXVerifyCancel();
                            }else {
                                callback.onWXVerifyFailed();
                            }
                        }else{
                            if(wxCallbackEntity.getStatus() ==0){
                                callback.onWXVerifyCancel();
                            }else {
                                callback.onWXVerifyFailed();
                            }
                        }
                        // After the first event, later posts such as a second response reach no
                        // callback.
                        unSubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onWXVerifyFailed();
                        unSubscribe();
                    }
                }
        );
    }

    public void unSubscribe(){
        if(wxSubscription != null && !wxSubscription.isUnsubscribed()){
            wxSubscription.unsubscribe();
        }
    }
}
