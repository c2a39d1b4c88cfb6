/*
 * Fetches the current user's profile with ProfileApi.getUserInfo and hands the reply to
 * ProfileApiParser.handlerCurrentUserInfoResult. The outcome is then reported to callBack. Unlike
 * most sibling tasks, both callbacks call callBack directly instead of posting through
 * IHttpRequestCallback.mainHandler.
 */
package com.pelrano.ciq.helper.sync;

import android.content.Context;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;
import com.pelrano.ciq.webapi.parser.ProfileApiParser;

public class UserInfoSyncTask extends SyncTask {

    public UserInfoSyncTask(Context context) {
        super(context);
        taskName = context.getString(R.string.sync_user_info);
    }

    @Override
    public void sync() {

        ProfileApi.getUserInfo(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {

                // The parser's return value becomes the onPreSuccess result, though onSuccess does
                // not read it.
                return ProfileApiParser.handlerCurrentUserInfoResult(context, httpResult);
            }

            @Override
            public void onSuccess(Object data) {

                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int failureCode, String message) {
                // The message is logged, then forwarded unchanged to callBack.
                LogUtil.i("SyncData syncUserInfo fail " + message);

                if (callBack != null) {
                    callBack.onFailed(message);
                }
            }
        });
    }

    @Override
    public boolean ifNeedRetry() {
        return true;
    }
}
