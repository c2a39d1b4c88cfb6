/*
 * Runs the friends API check-may-known request as a sync task. The request's outcome is posted
 * through mainHandler to the inherited callBack, so listeners run on the main thread.
 */
package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;

public class CheckMayKnownTask extends SyncTask {

	public CheckMayKnownTask(Context context) {
		super(context);
		this.taskName = "";
	}

	@Override
	public void sync() {
		
		FriendsApi.checkMayKnown(context, new HttpRequestCallback() {
			
			@Override
			public void onSuccess(Object result) {
				// callBack is checked inside the posted Runnable, so it may be cleared between the
				// response and the run.
				IHttpRequestCallback.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null)
							callBack.onSuccess();
					}
				});
			}
			
			@Override
			public void onFailure(int code, final String result) {
				LogUtil.i("SyncData check may known fail "+ result);
				IHttpRequestCallback.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null)
							callBack.onFailed(result);
					}
				});
			}
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// The response body is not parsed; success passes no data on to callBack.
				return null;
			}
		});
		
	}

	@Override
	public boolean ifNeedRetry() {
		// Always returns true, for both success and failure.
		return true;
	}

	
}
