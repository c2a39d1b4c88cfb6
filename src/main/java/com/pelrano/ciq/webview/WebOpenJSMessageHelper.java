/*
 * Answers JavaScript prompt messages from a WebView. The token request is confirmed with the text
 * "token=" plus the session id, DES-encrypted and Base64-encoded; any other message cancels the
 * prompt.
 */
package com.pelrano.ciq.webview;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.DESUtil;
import com.pelrano.ciq.utils.LogUtil;

public class WebOpenJSMessageHelper {
    public static void handlerJSMessage(Activity context,String message, String webData, WebView webView, JsPromptResult result) {
        LogUtil.d("On open Js EMIT ::: message = " + message + ";webData = " + webData);

        if (message.equals("OPEN_JS_BRIDGE_GET_TOKEN")) {
            jsFunctionGetToken(context, result);
        } else {
            result.cancel();
        }
    }

    private static void jsFunctionGetToken(Activity context, JsPromptResult result) {
        try {
            String tokenString = "token=" + UserHelper.getSessionId(context);
            String encodeString = DESUtil.encodeDESToBase64Str(tokenString, "DES_KEY_PLACEHOLDER");
            result.confirm(encodeString);
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling on failure still completes the prompt, so the page gets a cancel instead
            // of a token.
            result.cancel();
        }
    }
}
