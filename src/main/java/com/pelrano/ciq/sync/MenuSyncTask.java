/*
 * Syncs menu data only when the app's SERVICE_MENU_VERSION is above the menu version stored in
 * company parameters. With service version 3 and stored version 2, the menu is fetched and handled
 * in onPreSuccess. With a stored version of 3 or more, callBack hears success without any request
 * being made. The task asks to be retried.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.MenuApi;

public class MenuSyncTask extends SyncTask {

	public MenuSyncTask(Context context) {
		super(context);
		taskName = context.getString(R.string.sync_menu);
	}

	@Override
	public void sync() {
		// 是否需要更新menu数据
		CompanyParametersDaoHelper companyHelper = new CompanyParametersDaoHelper(
				context);
		int menuVersion = companyHelper.getMenuVersion();
		if (AppHelper.SERVICE_MENU_VERSION > menuVersion) {
			MenuApi.getMenuData(context, new HttpRequestCallback() {
				@Override
				public void onSuccess(Object entity) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
				}

				@Override
				public Object onPreSuccess(HttpResult result) {
					MenuApi.handlerMenuData(context, result);
					return null;
				}

				@Override
				public void onFailure(int status, String msg) {
					// A failure goes through the base callback first, then is logged and passed to
					// callBack.onFailed.
					super.onFailure(status, msg);

					LogUtil.i("SyncData syncMenuData fail " + msg);
                    if (callBack != null) {
                        callBack.onFailed(msg);
                    }
				}
			});
		} else {
            if (callBack != null) {
                callBack.onSuccess();
            }
		}
	}

	@Override
	public boolean ifNeedRetry() {
		return true;
	}
}
