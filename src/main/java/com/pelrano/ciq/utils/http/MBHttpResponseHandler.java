/*
 * Extends the base response handler with session recovery. When the base class asks for a token,
 * the stored session is cleared, an automatic login runs, and its outcome is posted as a message.
 * handleMessage turns that message either into onNeedRetry, which subclasses implement to repeat
 * their request, or into a logout with a toast. Logout requests from onLogOut take the same
 * message path.
 */
package com.pelrano.ciq.utils.http;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.ConfigUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;

/**
 * 接口返回数据的处理接口，主要用于根据不同的接口错误码进行统一处理
 */
public abstract class MBHttpResponseHandler extends MBBaseHttpResponseHandler {
    /** 重新登录消息 */
    protected static final int LOG_OUT_MESSAGE          = 7;
    /**
     * Posted when automatic login leaves a non-empty session id; it is handled by calling
     * onNeedRetry.
     */
    protected static final int NEED_RELOAD_MESSAGE      = 8;

    public MBHttpResponseHandler(Context context) {
        super(context);
    }

    @Override
    public void onLogOut() {
        // Routed through the handler so that logOut runs inside handleMessage, where any error
        // reaches onUserException.
        sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
    }
    
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        
        try {
            switch (message.what) {
                case LOG_OUT_MESSAGE:
                    LogUtil.i("onNeedLogOut");
                    logOut();
                    break;
                    
                case NEED_RELOAD_MESSAGE:
                    LogUtil.i("onNeedRetry");
                    onNeedRetry();
                    break;
                default:
                    break;
            }
        } catch (Throwable error) {
            onUserException(error);
        }
        
    }
    
    /**
     * 重新登录
     */
    private void logOut() {
        // The toast is always shown, but the user is logged out only when the context is an
        // Activity.
        PageUtil.DisplayToast(R.string.handle_data_failed);
        
        if (context instanceof Activity) {
            UserHelper.logOut(context);
        }
    }
    
    @Override
    public boolean onGetToken(){
        LogUtil.i("onGetToken");
        // Clearing both the in-memory and the saved session id first means the emptiness checks
        // below only see a value that automatic login has set.
        MBApplication.USER_SESSION_ID = "";
        UserHelper.saveSessionId(new ConfigUtil(context),"");
        
        MBApplication.IF_GETTING_TOKEN = true;
        UserHelper.autoLogin(context,new IAutoGetToken() {
            @Override
            public void onHaveNotGet() {
                // A reported result alone is not enough: the reload is sent only if a session id
                // was actually set, and otherwise the user is logged out.
                if(!TextUtils.isEmpty(MBApplication.USER_SESSION_ID)){
                    sendMessage(Message.obtain(handler, NEED_RELOAD_MESSAGE));
                }else{
                    sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
                }
            }
            
            @Override
            public void onGetTokenSuccess() {
                if(!TextUtils.isEmpty(MBApplication.USER_SESSION_ID)){
                    sendMessage(Message.obtain(handler, NEED_RELOAD_MESSAGE));
                }else{
                    sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
                } 
            }
            
            @Override
            public void onGetTokenFailed() {
                sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
            }
        });
        // Returns before login finishes; the result arrives later as one of the two messages.
        return false;
    }
    
    /**
     * 重新设置session后，需要重新加载数据
     */
    public abstract void onNeedRetry();
}
