package com.pelrano.ciq.webview;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import server.S3Session;

/** A partner's page is let use the JS bridge once the server has checked its JS-SDK config. */
@RunWith(RobolectricTestRunner.class)
public class JsSdkConfigTest {
    private S3Session session;

    @Before
    public void setUp() throws Exception {
        session = new S3Session(RuntimeEnvironment.getApplication());
        UserEntity me = new UserEntity();
        me.setId((long) session.user.getInt("id"));
        me.setName("Alice");
        me.setCompanyId(session.user.getInt("companyId"));
        MBApplication.currentUserEntity = me;
        session.server.insert("jssdkApps", new JSONObject().put("appId", "partner").put("secret", "s3cret"));
    }

    @After
    public void tearDown() {
        MBApplication.currentUserEntity = null;
        session.stop();
    }

    /** Sends the page's prompt; answers the confirmed text, or null once it is cancelled. */
    private static String prompt(WebViewActivity activity, String message, String data) throws Exception {
        WebView webView = activity.getWebView();
        AtomicBoolean done = new AtomicBoolean();
        JsPromptResult result = new JsPromptResult(r -> done.set(true));
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, data, result);
        ShadowJsResult shadow = Shadow.extract(result);
        S3Session.until(() -> done.get() || shadow.wasCancelled());
        return done.get() ? result.getStringResult() : null;
    }

    private static String config(String nonce, String secret) throws Exception {
        String signature = Utils.md5("appId=partner&nonceStr=" + nonce + "&timestamp=1700000000&" + secret);
        return new JSONObject().put("appId", "partner").put("nonceStr", nonce).put("timestamp", "1700000000")
                .put("signature", signature).toString();
    }

    @Test
    public void aCorrectlySignedConfigOpensTheBridgeAndAWrongOneDoesNot() throws Exception {
        String url = "http://127.0.0.1:1/partner";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", url).putExtra("TITLE", "Partner");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        prompt(activity, "OPEN_JS_BRIDGE_CHECK_WEBCONFIG", config("n1", "guess"));
        S3Session.until(() -> "invalid signature".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isJsAuthSuccess(url));

        prompt(activity, "OPEN_JS_BRIDGE_CHECK_WEBCONFIG", config("n2", "s3cret"));
        S3Session.until(() -> activity.isJsAuthSuccess(url));
    }
}
