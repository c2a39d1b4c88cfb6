/*
 * Fetches the current user's friend list through FriendsHelper as one step of a sync run driven by
 * SyncHelper. The HTTP result is handed to FriendsHelper.handlerFriendListResult in onPreSuccess,
 * and onSuccess only signals completion through the callback SyncHelper installed. A failure
 * forwards its message, and because ifNeedRetry returns true, SyncHelper then halts the chain
 * instead of skipping to the next task.
 */
package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class FriendsSyncTask extends SyncTask {
	private UserConfigUtil userConfigUtil;
	public FriendsSyncTask(Context context) {
		super(context);
		// The config is bound to the uid current at construction, so the task has to be built
		// after the user is known.
		userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		taskName = context.getString(R.string.sync_friends);
	}

	@Override
	public void sync() {
		FriendsHelper.getFriendList(context, userConfigUtil, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(Object entity) {
				LogUtil.i("syncFriends Success");
				// callBack stays null until setCallBack is called, so a task run on its own
				// finishes silently.
				if(callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				FriendsHelper.handlerFriendListResult(context, userConfigUtil, result);
				return null;
			}
			
			@Override
			public void onFailure(int status, String msg) {
				LogUtil.i("SyncData syncMenuData fail " + msg);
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
