/*
 * Downloads menu data only when the server-side version in AppHelper.SERVICE_MENU_VERSION is newer
 * than the menu version stored locally. The response is stored through MenuHelper.handlerMenuData
 * in onPreSuccess. When no download is needed, the task reports success right away so the sync
 * chain keeps moving.
 */
package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.helper.MenuHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class MenuSyncTask extends SyncTask {

	public MenuSyncTask(Context context) {
		super(context);
		taskName = context.getString(R.string.sync_menu);
	}

	@Override
	public void sync() {
		int localMenuVersion = new CompanyParametersDaoHelper(context).getMenuVersion();
		// For example, a local version of 3 and a service version of 5 trigger a fetch, while 5
		// and 5 skip straight to success.
		if(AppHelper.SERVICE_MENU_VERSION > localMenuVersion) {
			MenuHelper.getMenuData(context, new HttpRequestCallback() {
				
				@Override
				public void onSuccess(Object entity) {
					if(callBack != null) {
						callBack.onSuccess();
					}
				}
				
				@Override
				public Object onPreSuccess(HttpResult result) {
					MenuHelper.handlerMenuData(context, result);
					return null;
				}
				
				@Override
				public void onFailure(int status, String msg) {
					// Runs the base callback's own failure handling before logging and forwarding
					// the message.
					super.onFailure(status, msg);
					LogUtil.i("SyncData syncMenuData fail " + msg);
					if(callBack != null) {
						callBack.onFailed(msg);
					}
				}
			});
		} else {
			// Success has to be reported even without a request, or SyncHelper would never start
			// the next task.
			if(callBack != null) {
				callBack.onSuccess();
			}
		}
	}

	@Override
	public boolean ifNeedRetry() {
		return true;
	}
}
