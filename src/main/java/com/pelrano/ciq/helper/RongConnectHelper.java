/*
 * Keeps the app connected to the Rong IM service using a token stored locally under "RongToken".
 * reConnect is the entry point: it needs a session and a client that is not connected, and it uses
 * isGetToken to avoid starting a second attempt while one is being started. getTokenAndConnect
 * uses the stored token or fetches one from the server, saves it on the main thread and then calls
 * connectRongIM. A rejected token is cleared and triggers a fresh fetch. Other connect errors only
 * clear the token, so the next reConnect fetches a new one.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.db.daohelper.user.KVConstDaoHelper;
import com.pelrano.ciq.db.entities.user.KVConstEntity;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongConnectHelper {
    /**
     * True while a token lookup or fetch is being started; reConnect sets it, and the paths below
     * reset it.
     */
    private static boolean isGetToken = false;

    private static void connectRongIM(final Context context, String token) {
        // Cleared as soon as the connect is requested, so a later reConnect may start again while
        // this connect is still pending.
        isGetToken = false;
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                LogUtil.i("RongIMHelper", "--onSuccess" + userId);
                // The chat tab (MainFriendFragment's message list) reloads once connected.
                if (MainActivity.getInstance() != null && MainActivity.getInstance().getFriendFragment() != null) {
                    MainActivity.getInstance().getFriendFragment().refreshMessageList();
                }
                SealAppContext.refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorcode) {
                // A rejected token is blanked in storage before getTokenAndConnect is called, so
                // that call takes the network branch and fetches a new token.
                if (errorcode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                    LogUtil.i("RongIMHelper", "--onTokenIncorrect");
                    KVConstDaoHelper helper = new KVConstDaoHelper(context);
                    KVConstEntity entity = new KVConstEntity();
                    entity.setKey("RongToken");
                    entity.setValue("");
                    helper.addData(entity);
                    getTokenAndConnect(context);

                } else {
                    LogUtil.i("RongIMHelper", "--onError" + errorcode);
                    // Other errors also blank the token but do not retry; the next reConnect
                    // fetches a new one.
                    KVConstDaoHelper helper = new KVConstDaoHelper(context);
                    KVConstEntity entity = new KVConstEntity();
                    entity.setKey("RongToken");
                    entity.setValue("");
                    helper.addData(entity);
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
            }
        });
    }

    /**
     * synchronized on the class, so two callers cannot run the stored-token check at the same
     * time; the network callbacks run after the lock is released.
     */
    private synchronized static void getTokenAndConnect(final Context context) {

        KVConstDaoHelper dao = new KVConstDaoHelper(context);
        String token = null;

        token = dao.getValueByKey("RongToken");
        LogUtil.d("Local Rong Token:" + (token == null || token.equals("") ? "none" : "present"));

        // Both null and empty mean no usable token, and empty is also how the error paths mark it.
        if (token == null || token.equals("")) {
            LogUtil.i("RongIMHelper", "from net");
            IMHttpApi.getRongToken(context, new HttpRequestCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return IMHttpApi.handlerGetToken(context, result);
                }

                @Override
                public void onSuccess(final Object token) {
                    // Posted to the main handler so saving and connecting run there; the token is
                    // stored before connecting so a later attempt can reuse it.
                    IHttpRequestCallback.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            KVConstDaoHelper helper = new KVConstDaoHelper(context);
                            KVConstEntity entity = new KVConstEntity();
                            entity.setKey("RongToken");
                            entity.setValue((String) token);
                            helper.addData(entity);
                            connectRongIM(context, (String) token);
                        }
                    });
                }

                @Override
                public void onFailure(int errorno, String strMsg) {
                    // Failure and finish both reset the flag so reConnect can try again; the
                    // server message is shown as a toast.
                    isGetToken = false;
                    PageUtil.DisplayToast(strMsg);
                }

                @Override
                public void onFinish() {
                    isGetToken = false;
                }
            });
        } else {
            LogUtil.i("RongIMHelper", "token from local");
            isGetToken = false;
            connectRongIM(context, token);
        }
    }

    public static void reConnect(final Context context) {

        // Called before the session id is read; its result is not used here.
        UserHelper.getCurrentUserEntity(context, false);
        String sessionId = UserHelper.getSessionId(context);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        // Proceeds only when the client exists, is not CONNECTED and no attempt is being started;
        // the flag is set before the call, so repeat calls are ignored until it is reset.
        if (RongIM.getInstance() != null && !RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) && !isGetToken) {
            isGetToken = true;
            getTokenAndConnect(context);
        }
    }
}
