/*
 * Syncs the hotline list as a retryable SyncTask. The response is handled inside onPreSuccess,
 * where handlerHotLineListResult uses the same UserConfigWithCompanyUtil instance given to the
 * request. onPreSuccess returns null, so onSuccess only logs and reports success to callBack.
 * Failures are logged with their message and passed to callBack.onFailed.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.HotLineApi;

public class HotLineSyncTask extends SyncTask {
	/**
	 * Created once in the constructor and shared by the request and its result handler.
	 */
	private UserConfigWithCompanyUtil userConfigUtil;

	public HotLineSyncTask(Context context) {
		super(context);
		userConfigUtil = new UserConfigWithCompanyUtil(context);
		taskName = context.getString(R.string.sync_hotline);
	}

	@Override
	public void sync() {
		HotLineApi.getHotLineList(context, userConfigUtil,
				new HttpRequestCallback() {
					@Override
					public Object onPreSuccess(HttpResult result) {
						HotLineApi.handlerHotLineListResult(context,
								userConfigUtil, result);
						return null;
					}

					@Override
					public void onSuccess(Object entity) {
						LogUtil.i("syncHotline Success");
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
					}

					@Override
					public void onFailure(int status, String msg) {
						LogUtil.i("SyncHotline syncMenuData fail " + msg);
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
