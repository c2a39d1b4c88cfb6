/*
 * Fetches bulletins from the server as a SyncTask that ifNeedRetry marks as never retried.
 * BulletinApi.handlerBulletinData processes the result inside onPreSuccess. onSuccess ignores the
 * entity and only reports success to callBack, and a failure passes its message to
 * callBack.onFailed.
 */
package com.pelrano.ciq.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.BulletinApi;

public class BulletinSyncTask extends SyncTask {

	public BulletinSyncTask(Context context) {
		super(context);
		taskName = context.getString(R.string.get_bulletin);

	}

	@Override
	public void sync() {
		BulletinApi.getBulletinFromNet(context,
				new HttpRequestCallback() {
					@Override
					public void onSuccess(Object entity) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
					}

					@Override
					public Object onPreSuccess(HttpResult result) {
						return BulletinApi.handlerBulletinData(context,
								result);
					}

					@Override
					public void onFailure(int status, String msg) {
                        if (callBack != null) {
                            callBack.onFailed(msg);
                        }
					}
				});
	}

	@Override
	public boolean ifNeedRetry() {
		return false;
	}
}
