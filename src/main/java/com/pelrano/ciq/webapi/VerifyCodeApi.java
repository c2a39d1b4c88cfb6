/*
 * Sends and checks phone verification codes through MBHttpClient's asynchronous POST. send picks
 * the voice-call or the text endpoint from isVoice. validate posts the entered code along with
 * type and phone, under the same keys that send uses.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodeApi {

    public static void send(Context context, boolean isVoice, int type, String phone, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("phone", phone);

        // When isVoice is true the code is requested through the voice URL; when it is false,
        // through the send URL.
        String url = isVoice ?
                MBApiInterface.openUser.getVoiceVerifyCodeUrl() : MBApiInterface.openUser.getSendVerifyCodeUrl();
        MBHttpClient.getInstance().asyncPost(context, url, data, callback);
    }

    public static void validate(Context context, int type, String phone, String verifyCode, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("phone", phone);
        // The code goes under verify_code, the only snake_case key in this file.
        data.put("verify_code", verifyCode);
        MBHttpClient.getInstance().asyncPost(context, MBApiInterface.openUser.getValidateVerifyCodeUrl(), data, callback);
    }
}
