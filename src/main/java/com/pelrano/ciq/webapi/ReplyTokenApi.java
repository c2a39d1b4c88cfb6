/*
 * Fetches a token with the client's synchronous GET, then stores it in ReplyHelper.token as well
 * as returning it.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.cyririo.help.ReplyHelper;

public class ReplyTokenApi {

    public static String getToken(Context context) {
        String token = "";
        HttpResult result = MBHttpClient.getInstance().syncGet(context, MBApiInterface.CourseV2.getTokenUrl(), null);
        // Any status other than 200 leaves token empty, and that empty value still overwrites
        // ReplyHelper.token.
        if (result.Status == 200) {
            token = JSONUtils.getString(result.Data, "token");
        }
        ReplyHelper.token = token;
        return token;
    }
}
