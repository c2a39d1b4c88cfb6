/*
 * Adds log-out and reload messages to the base response handler. onGetToken clears the stored
 * session and starts an automatic login. From the result it posts either a reload message, which
 * calls the subclass's onNeedRetry, or a log-out message, which shows a toast and logs the user
 * out. Both go through sendMessage and are handled in handleMessage after the base class has seen
 * them.
 */
package com.mb.ciq.utils.http;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.mb.ciq.MBApplication;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;

public abstract class MBHttpResponseHandler
	extends MBBaseHttpResponseHandler {
	public MBHttpResponseHandler(Context _context) {
		super(_context);
	}

	@Override
	public void onLogOut() {
		// 把退出登录指令加入到队列
		sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
	}

	protected static final int	LOG_OUT_MESSAGE			= 7;
	protected static final int	NEED_RELOAD_MESSAGE	= 8;
	

	@Override
	protected void handleMessage(android.os.Message msg)
	{
		super.handleMessage(msg);
		
		// Errors thrown by logOut or onNeedRetry go to onUserException rather than out of the
		// handler.
		try {
			switch (msg.what) {
				case LOG_OUT_MESSAGE:
					LogUtil.i("onNeedLogOut");
					logOut();
					break;
				case NEED_RELOAD_MESSAGE:
					LogUtil.i("onNeedRetry");
					onNeedRetry();
					break;
			}
		} catch (Throwable error) {
			onUserException(error);
		}

	}

	private void logOut() {
		PageUtil.DisplayToast(R.string.handle_data_failed);
		// The toast always shows, but UserHelper.logOut runs only when the handler was built with
		// an Activity context.
		if (context instanceof Activity) {
			UserHelper.logOut(context);
		}
	}

	@Override
	public boolean onGetToken() {
		LogUtil.i("onGetToken");
		// 重新获取Token
		MBApplication.USER_SESSION_ID = "";
		// The id is cleared in memory and in config before autoLogin, so the isEmpty checks below
		// pass only for an id set after this point.
		ConfigUtil _cu = new ConfigUtil(context);
		UserHelper.saveSessionId(_cu, "");
		MBApplication.IF_GETTING_TOKEN = true;
		UserHelper.autoLogin(context, new IAutoGetToken() {

			@Override
			public void onGetTokenSuccess() {
				if(!TextUtils.isEmpty(MBApplication.USER_SESSION_ID)) {
					sendMessage(Message.obtain(handler, NEED_RELOAD_MESSAGE));
				}else {
					sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
				}
			}

			@Override
			public void onGetTokenFailed() {
				sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
			}

			@Override
			public void onHaveNotGet() {
				if(!TextUtils.isEmpty(MBApplication.USER_SESSION_ID)) {
					sendMessage(Message.obtain(handler, NEED_RELOAD_MESSAGE));
				}else {
					sendMessage(Message.obtain(handler, LOG_OUT_MESSAGE));
				}
			}
		});
		// Always false; the outcome arrives later through the posted messages.
		return false;
	}

	/**
	 * Runs for NEED_RELOAD_MESSAGE; MBAsyncHttpClient implements it by sending the same request
	 * again.
	 */
	public abstract void onNeedRetry();
}
