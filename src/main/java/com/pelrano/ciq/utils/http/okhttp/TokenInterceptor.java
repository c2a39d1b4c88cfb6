/*
 * OkHttp interceptor that checks the body of each successful response for session state and logs
 * the user out when needed. It lets the request run first, then peeks at the body and parses it
 * into an HttpResult through HttpUtils. Because it peeks, the returned response still has its body
 * unread for the caller. An invalid session and a login from another device are checked
 * separately, so both logout paths can run on one response. Non-2xx responses skip all checks.
 */
package com.pelrano.ciq.utils.http.okhttp;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpUtils;
import com.pelrano.ciq.utils.http.MBHttpException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token拦截器：
 * token无效则退出到登录页
 *
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.isSuccessful()) {
            // peekBody copies at most 1 MB without consuming the real body; a larger body is cut
            // off, which usually makes the JSON parse fail so neither check runs.
            ResponseBody responseBody = response.peekBody(1024 * 1024);//最多读取1MB内容
            try {
                HttpResult result = HttpUtils.toHttpResult(new JSONObject(responseBody.string()));
                if (!result.ifSessionValid()) {
                    onGetToken();
                }
                if (result.ifAnotherDeviceLogin()) {
                    onkicked();
                }

            } catch (JSONException e) {
                // A body that is not JSON, or fails HttpResult conversion, is only logged; the
                // response is returned unchanged either way.
                e.printStackTrace();
            } catch (MBHttpException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public final void onGetToken() {
        UserHelper.logOut(MBApplication.getInstance().getBaseContext());
    }

    public final void onkicked() {
        UserHelper.logOut(MBApplication.getInstance().getBaseContext(), true);
    }
}
