/*
 * Handles token expiry and logout by posting messages to its handler, so retry and logout run in
 * handleMessage. onGetToken clears the stored session, starts automatic login, and then posts
 * either a retry, which BaseAsyncHttpClient implements by reissuing the request, or a logout. The
 * shared MBApplication.IF_GETTING_TOKEN flag marks a token fetch in progress and is cleared by
 * each auto-login outcome.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;

public abstract class MBHttpResponseHandler extends MBBaseHttpResponseHandler {
    public MBHttpResponseHandler(Context context) {
        super(context);
    }

    /**
     * Message codes dispatched in handleMessage below.
     */
    protected static final int LOG_OUT_MESSAGE = 7;
    protected static final int NEED_RELOAD_MESSAGE = 8;

    public abstract void onNeedRetry();

    @Override
    public void onLogOut() {
        Message reloadMessage = Message.obtain(handler, LOG_OUT_MESSAGE);
        sendMessage(reloadMessage);
    }

    @Override
    public void handleMessage(Message message) {
        // Messages known to the base handler are processed first; these two codes are then
        // checked.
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
            }
        } catch (Throwable t) {
            onUserException(t);
        }
    }

    private void logOut() {
        PageUtil.DisplayToast(R.string.handle_data_failed);
        // The toast is always shown, but the user is logged out only when the context is an
        // Activity.
        if (context instanceof Activity) {
            UserHelper.logOut(context);
        }
    }

    @Override
    public boolean onGetToken() {
        LogUtil.i("onGetToken");
        // Only a caller that finds no fetch running clears the session id in memory and in stored
        // config; autoLogin is called either way.
        if (!MBApplication.IF_GETTING_TOKEN) {
            MBApplication.USER_SESSION_ID = "";
            UserHelper.saveSessionId(new ConfigUtil(context), "");
            MBApplication.IF_GETTING_TOKEN = true;
        }
        UserHelper.autoLogin(context, new IAutoGetToken() {
            @Override
            public void onGetTokenSuccess() {
                // A non-empty session id after auto-login leads to a retry of the request; an
                // empty one leads to logout.
                if (!TextUtils.isEmpty(MBApplication.USER_SESSION_ID)) {
                    Message msgRetry = Message.obtain(handler, NEED_RELOAD_MESSAGE);
                    sendMessage(msgRetry);
                } else {
                    Message message = Message.obtain(handler, LOG_OUT_MESSAGE);
                    sendMessage(message);
                }
                MBApplication.IF_GETTING_TOKEN = false;
            }

            @Override
            public void onGetTokenFailed() {
                Message message = Message.obtain(handler, LOG_OUT_MESSAGE);
                sendMessage(message);
                MBApplication.IF_GETTING_TOKEN = false;
            }

            @Override
            public void onHaveNotGet() {
                if (!TextUtils.isEmpty(MBApplication.USER_SESSION_ID)) {
                    Message msgRetry = Message.obtain(handler, NEED_RELOAD_MESSAGE);
                    sendMessage(msgRetry);
                } else {
                    Message message = Message.obtain(handler, LOG_OUT_MESSAGE);
                    sendMessage(message);
                }
                MBApplication.IF_GETTING_TOKEN = false;
            }
        });
        // Returns false in every case, after auto-login has been started.
        return false;
    }
}
