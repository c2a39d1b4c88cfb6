/*
 * Reloads the current user's profile through UserHelper as one sync step. The response is stored
 * by UserHelper.handlerCurrentUserInfoResult in onPreSuccess, and success or failure is passed to
 * SyncHelper's callback.
 */
package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class UserInfoSyncTask extends SyncTask {

	public UserInfoSyncTask(Context context) {
		super(context);
		taskName = context.getString(R.string.sync_user_info);
	}

	@Override
	public void sync() {
		UserHelper.getUserInfo(context, new HttpRequestCallback() {
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// Returning null passes no entity on, and onSuccess does not use one.
				UserHelper.handlerCurrentUserInfoResult(context, result);
				return null;
			}
			@Override
			public void onSuccess(Object entity) {
				if(callBack != null) {
					callBack.onSuccess();
				}
			}
			@Override
			public void onFailure(int status, String msg) {
				LogUtil.i("SyncData syncUserInfo fail " + msg);
				if(callBack != null) {
					callBack.onFailed(msg);
				}
			}
		});
	}

	@Override
	public boolean ifNeedRetry() {
		return true;
	}

}
