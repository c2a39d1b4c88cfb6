/*
 * Receives WeChat SDK callbacks: each incoming intent, whether on create or on a new intent, goes
 * to IWXAPI.handleIntent, which calls onReq or onResp here. onResp turns a response into a
 * WXCallbackEntity with status 0 (cancel), 1 (success) or 2 (fail) and posts it on RxBus, where
 * WXVerifyHelper listens. A successful login trades the returned code for user data through
 * LoginApi.getWXToken, while error codes 42001 and 42002 work with a refresh token stored in
 * ConfigUtil. Each branch that posts a result also calls finish(), so the activity lasts for one
 * callback.
 */
package com.pelrano.ciq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.RxBus;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.LoginApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 *  微信SDK的回调
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created and registered in onCreate; onNewIntent relies on it already being set.
     */
    public IWXAPI api;

    /**
     * Holds the refresh token under WX_REFRESH_TOKEN, read on error 42001 and blanked on 42002.
     */
    public ConfigUtil configUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        configUtil = new ConfigUtil(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        api.registerApp("YOUR_WX_APP_ID");

        // Dispatches the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest intent when the running activity is
        // reused for another callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the two message types sent from WeChat are handled, and both end in finish(); any
        // other request type is ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // get message from WeChat
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // show message from WeChat
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        WXCallbackEntity entity = new WXCallbackEntity();
       // Denied and cancelled auth both post status 0 with no state; ERR_OK goes to handleOkResp,
       // and any other code goes to handleErroCode.
       switch (resp.errCode){
           case BaseResp.ErrCode.ERR_AUTH_DENIED:
           case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
               // finish() only schedules the close, so the status and post below still run.
               finish();
               entity.setStatus(0);
               RxBus.getDefault().post(entity);
               break;
           case BaseResp.ErrCode.ERR_OK:
               handleOkResp(resp);
               break;
           default:
               handleErroCode(resp.errCode);
               break;
       }
        // response to a message sent to WeChat
        if(resp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            // Covers ERR_OK share responses, which handleOkResp ignores because they are not
            // SendAuth.Resp.
            this.finish();
        }
    }

    /**
     * 42001 tries a refresh with the stored refresh token, 42002 clears that token so later 42001
     * codes skip the refresh, and anything else posts status 2. With no stored token, a 42001
     * posts status 2.
     */
    public final void handleErroCode(int errCode){
        if(errCode ==42001){
            String refreshToken = configUtil.get("WX_REFRESH_TOKEN");
            if(!TextUtils.isEmpty(refreshToken)){
                // The refresh is asynchronous: the activity stays open until onSuccess or
                // onFailure posts a result and finishes.
                WXApiHelper.refreshToken(this, refreshToken, new IHttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return null;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // With a null obj nothing is posted and the activity is not finished here.
                        if(obj !=null){
                            WXTokenEntity wxTokenEntity = new WXTokenEntity();
                            JSONObject json = (JSONObject)obj;
                            // This response is read with the lowercase keys unionid and openid,
                            // unlike the openId and unionId keys in handleSendAuthResp, and the
                            // entity posted from it has no reqState.
                            wxTokenEntity.setNickName(JSONUtils.getString(json, "nickName"));
                            wxTokenEntity.setUnionid(JSONUtils.getString(json, "unionid"));
                            wxTokenEntity.setOpenid(JSONUtils.getString(json, "openid"));

                            WXCallbackEntity entity = new WXCallbackEntity();
                            entity.setStatus(1);
                            entity.setWxTokenEntity(wxTokenEntity);
                            RxBus.getDefault().post(entity);
                            WXEntryActivity.this.finish();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int failureCode, String content) {
                        WXCallbackEntity entity = new WXCallbackEntity();
                        entity.setStatus(2);
                        RxBus.getDefault().post(entity);
                        WXEntryActivity.this.finish();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }else{
                WXCallbackEntity entity = new WXCallbackEntity();
                entity.setStatus(2);
                RxBus.getDefault().post(entity);
                this.finish();
            }

        }else if (errCode== 42002){
            configUtil.put("WX_REFRESH_TOKEN", "");
            WXCallbackEntity entity = new WXCallbackEntity();
            entity.setStatus(2);
            RxBus.getDefault().post(entity);
            this.finish();
        }else {
            WXCallbackEntity entity = new WXCallbackEntity();
            entity.setStatus(2);
            RxBus.getDefault().post(entity);
            this.finish();
        }
    }

    /**
     * Only auth responses are acted on; other successful responses fall through to the type check
     * at the end of onResp.
     */
    public final void handleOkResp(BaseResp resp) {
        if(resp instanceof SendAuth.Resp) {
            handleSendAuthResp((SendAuth.Resp) resp);
        }
    }

    public final void handleSendAuthResp(final SendAuth.Resp response){

        // A state without the shared prefix closes the activity without posting anything. Example:
        // WXVerifyHelper in an activity named LoginActivity in the app's root package sends
        // ciq_LoginActivity, which contains ciq_ and passes.
        if(!response.state.contains(WXApi.REQUEST_STATE)){
            this.finish();
        }else{
            // Exchanges the one-time response.code through LoginApi.getWXToken; every result below
            // carries response.state so WXVerifyHelper can match it to its request.
            LoginApi.getWXToken(this, response.code, new IHttpRequestCallback() {
                        @Override
                        public WXTokenEntity onPreSuccess(HttpResult result) {
                            WXTokenEntity wxAccessToken = null;
                            try {
                                WXTokenEntity wxTokenEntity = new WXTokenEntity();
                                JSONObject jsonObject = result.Data;
                                // Builds an entity only when the errCode field is empty; a
                                // non-empty errCode returns null, and a missing key makes
                                // getString throw, which the catch also turns into null.
                                if(jsonObject.getString("errCode").equals("")){
                                    wxTokenEntity.setNickName(jsonObject.getString("nickName"));
                                    wxTokenEntity.setOpenid(jsonObject.getString("openId"));
                                    wxTokenEntity.setUnionid(jsonObject.getString("unionId"));
                                    return wxTokenEntity;
                                }
                                return wxAccessToken;
                            }
                            catch (Exception ex){
                                return wxAccessToken;
                            }
                        }

                        @Override
                        public void onSuccess(final Object entity) {
                            // The toast, the RxBus post and finish() all run as one task on
                            // mainHandler's thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null entity is reported as status 2 with an empty
                                    // WXTokenEntity and the original state, so a waiting
                                    // subscriber still matches it.
                                    if(entity == null){
                                        PageUtil.DisplayToast(R.string.get_wx_access_token_failed);
                                        WXCallbackEntity callbackEntity = new WXCallbackEntity();
                                        callbackEntity.setStatus(2);
                                        callbackEntity.setWxTokenEntity(new WXTokenEntity());
                                        callbackEntity.setReqState(response.state);
                                        RxBus.getDefault().post(callbackEntity);
                                        WXEntryActivity.this.finish();
                                        return;
                                    }
                                    WXTokenEntity obj = (WXTokenEntity)entity;
                                    if(obj == null)
                                        return;
                                    WXCallbackEntity callbackEntity = new WXCallbackEntity();
                                    callbackEntity.setStatus(1);
                                    callbackEntity.setWxTokenEntity(obj);
                                    callbackEntity.setReqState(response.state);
                                    RxBus.getDefault().post(callbackEntity);
                                    WXEntryActivity.this.finish();
                                }
                            });
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(int failureCode, String content) {
                            // The toast is shown directly on the calling thread, while the post
                            // and finish() are queued on mainHandler.
                            PageUtil.DisplayToast(R.string.get_wx_access_token_failed);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WXCallbackEntity callbackEntity = new WXCallbackEntity();
                                    callbackEntity.setStatus(2);
                                    callbackEntity.setWxTokenEntity(new WXTokenEntity());
                                    callbackEntity.setReqState(response.state);
                                    RxBus.getDefault().post(callbackEntity);
                                    WXEntryActivity.this.finish();
                                }
                            });

                        }

                        @Override
                        public void onFinish() {
                        }
                    }
            );
        }
    }

    public final void goToGetMsg() {
        finish();
    }

    public final void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Casts mediaObject to WXAppExtendObject, so any other media type throws
        // ClassCastException here before finish() is reached.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        finish();
    }
}
