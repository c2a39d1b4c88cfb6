/*
 * Syncs the zone category list through CategoryHelper for the user current at construction, as one
 * step of a SyncHelper run. onPreSuccess stores the result with handlerZoneCategoryListResult,
 * using the same per-user config as the request. Completion and failure are forwarded to the
 * callback SyncHelper installed.
 */
package com.mb.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.CategoryHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class ZoneCategorySyncTask extends SyncTask {

	private UserConfigUtil userConfigUtil;

	public ZoneCategorySyncTask(Context context) {
		super(context);
		// The uid is read once here, so the request and the stored result both use this user's
		// config.
		userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		taskName = context.getString(R.string.sync_zone_category);
	}

	@Override
	public void sync() {
		CategoryHelper.syncZoneCategoryData(context, userConfigUtil, new HttpRequestCallback() {
			@Override
			public void onSuccess(Object entity) {
				if (callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// The request and the stored result share the same userConfigUtil.
				CategoryHelper.handlerZoneCategoryListResult(context, userConfigUtil, result);
				return null;
			}

			@Override
			public void onFailure(int status, String msg) {
				LogUtil.i("SyncData syncMenuData fail " + msg);
				if (callBack != null) {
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
