/*
 * Records a share event with the server and ignores the outcome. The type and payload are posted
 * asynchronously, and every callback step is an empty stub, so the caller gets neither a result
 * nor an error.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class ShareApi {


    public static void saveShare(Context context, String type, String data1) {

        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        // The caller's payload string goes under the key data, next to type.
        data.put("data", data1);

        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.User.getSaveShare(), data, new IHttpRequestCallback() {


            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }
}
