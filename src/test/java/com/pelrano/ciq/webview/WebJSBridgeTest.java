package com.pelrano.ciq.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.SharePopwindow;
import com.pelrano.ciq.helper.ShareHelper;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.display.ZoomImageShowActivity;
import com.pelrano.ciq.ui.function.FunctionReviewActivity;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webview.jsmessage.JSMessageKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import server.UserSession;
import server.Screen;

/** A function page in the web view and the JS bridge calls it makes; a partner page's JS-SDK config. */
@RunWith(RobolectricTestRunner.class)
public class WebJSBridgeTest {
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        // The bridge reads the user from currentUserEntity, so its id and company id are copied
        // from the server's user so that both sides agree.
        session = new UserSession(RuntimeEnvironment.getApplication());
        UserEntity me = new UserEntity();
        me.setId((long) session.user.getInt("id"));
        me.setName("Alice");
        me.setCompanyId(session.user.getInt("companyId"));
        me.setCompanyEnName("company7");
        MBApplication.currentUserEntity = me;
    }

    @After
    public void tearDown() {
        // currentUserEntity is static, so it is cleared to keep the user out of the next test.
        MBApplication.currentUserEntity = null;
        session.stop();
    }

    private WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", url).putExtra("TITLE", "Handbook");
        // setup() takes the activity through create, start and resume, so the web view is loaded
        // with the URL extra.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** What the page's prompt gets back: the confirmed text, or null when it was cancelled. */
    private static String prompt(WebViewActivity activity, String message, String data) throws Exception {
        WebView webView = activity.getWebView();
        AtomicBoolean done = new AtomicBoolean();
        // done is set only when the result's receiver is called; a cancel is read from the shadow
        // instead.
        JsPromptResult result = new JsPromptResult(r -> done.set(true));
        // Passes the page's current url to the chrome client, as the web view does for a JS
        // prompt; the tests for another site show that this url decides whether the bridge
        // answers.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, data, result);
        ShadowJsResult shadow = Shadow.extract(result);
        // Polls until either outcome happens; if the receiver never ran, the answer counts as
        // null.
        UserSession.until(() -> done.get() || shadow.wasCancelled());
        return done.get() ? result.getStringResult() : null;
    }

    @Test
    public void anAppPageReadsTheUserAndSetsItsButton() throws Exception {
        WebViewActivity activity = open("http://" + session.server.host() + "/handbook");
        // GET_USER_INFO answers with JSON whose name and userId come from the current user.
        JSONObject user = new JSONObject(prompt(activity, JSMessageKey.GET_USER_INFO, ""));
        assertEquals("Alice", user.getString("name"));
        assertEquals(session.user.getInt("id"), user.getInt("userId"));

        // SET_RIGHT_BUTTON gives no answer text but sets the top bar's right button to buttonName.
        assertNull(prompt(activity, JSMessageKey.SET_RIGHT_BUTTON, "{\"buttonName\":\"Share\",\"buttonClickHandle\":\"share()\"}"));
        assertEquals("Share", ((TextView) activity.findViewById(R.id.right_btn_top_bar)).getText().toString());
    }

    @Test
    public void aPagesShareCallShowsTheShareMenu() throws Exception {
        WebViewActivity activity = open("http://" + session.server.host() + "/handbook");
        shadowOf(activity).setCurrentFocus(activity.getWebView()); // the page a person touches, where the menu hangs
        prompt(activity, JSMessageKey.SHARE_PLATFORM, "{\"title\":\"Handbook\",\"desc\":\"\",\"image\":\"\",\"url\":\"http://a/b\"}");
        // The menu is kept in a static on ShareHelper, which is how the test reaches it.
        SharePopwindow menu = ShareHelper.menuWindow;
        assertTrue(menu.isShowing());
        // Lays out the menu's content so the buttons get real sizes and positions.
        Screen.layOut(menu.getContentView(), "share-menu");
        View before = null;
        for (View button : new View[] {menu.btnWx, menu.btnWxNews, menu.btnCiq, menu.btnMore, menu.btnCancel}) {
            // Each button must be shown with a positive width and a height under 1280, and must
            // start at or below the bottom of the previous button.
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0 && button.getHeight() < 1280);
            assertTrue(before == null || button.getTop() >= before.getBottom());
            before = button;
        }
        // Cancel closes the menu.
        menu.btnCancel.performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void aShareCallBeforeAnyViewHasFocusShowsTheShareMenu() throws Exception {
        WebViewActivity activity = open("http://" + session.server.host() + "/handbook");
        // Unlike the test above, no view has been given focus, and the menu must still show.
        prompt(activity, JSMessageKey.SHARE_PLATFORM, "{\"title\":\"Handbook\",\"desc\":\"\",\"image\":\"\",\"url\":\"http://a/b\"}");
        assertTrue(ShareHelper.menuWindow.isShowing());
    }

    @Test
    public void aPageOpenedWithABackActionRunsItWhenTheUserComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "http://" + session.server.host() + "/handbook").putExtra("TITLE", "Handbook");
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // OPEN_WEB with actionWhenBack starts another WebViewActivity and keeps the action for
        // when this one resumes.
        prompt(web.get(), JSMessageKey.OPEN_WEB, "{\"url\":\"http://a/b\",\"actionWhenBack\":\"refresh\"}");
        assertEquals(WebViewActivity.class.getName(), shadowOf(web.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming, as on coming back, loads javascript:refresh(''), which is the
        // action called with an empty string.
        web.pause().resume();
        assertEquals("javascript:refresh('')", shadowOf(web.get().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aPageOpensTheReviewOfAFunctionPageByItsId() throws Exception {
        // A function page with a skin colour and an empty list; the server assigns its id.
        int id = session.server.insert("functionPage", new JSONObject().put("page", new JSONObject()
                .put("skin", new JSONObject().put("bgColor", "#3366cc")).put("list", new JSONArray()))).getInt("id");
        WebViewActivity web = open("http://" + session.server.host() + "/handbook");
        // OPEN_PAGE named FUNCTION_PAGE_REVIEW carries the page id and type 1.
        prompt(web, JSMessageKey.OPEN_PAGE, "{\"pageName\":\"FUNCTION_PAGE_REVIEW\",\"data\":{\"id\":" + id + ",\"type\":1}}");
        Intent review = shadowOf(web).getNextStartedActivity();
        assertEquals(FunctionReviewActivity.class.getName(), review.getComponent().getClassName());

        FunctionReviewActivity activity = Robolectric.buildActivity(FunctionReviewActivity.class, review).setup().get();
        // The review activity loads the page from the server; it must set functionPageBean and
        // stay open.
        UserSession.until(() -> activity.functionPageBean != null);
        assertFalse(activity.isFinishing());
        // The first theme-preview request must carry the inserted page's id.
        assertEquals(String.valueOf(id), session.server.requests.stream().filter(r -> r.path.equals("system/system/theme-preview"))
                .findFirst().get().param("id"));
    }

    @Test
    public void anImageListOpensAtTheTappedPicturePastAnEmptyEntry() throws Exception {
        WebViewActivity web = open("http://" + session.server.host() + "/handbook");
        // The list starts with an empty entry before the two pictures.
        prompt(web, JSMessageKey.OPEN_IMAGE_LIST, "{\"currImgUrl\":\"http://a/2.png\",\"data\":[\"\",\"http://a/1.png\",\"http://a/2.png\"]}");
        Intent viewer = shadowOf(web).getNextStartedActivity();
        assertEquals(ZoomImageShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://a/2.png", viewer.getStringArrayListExtra("pic_array").get(viewer.getIntExtra("pic_cur", -1)));
    }

    @Test
    public void aPageOfAnotherSiteGetsNothingFromTheBridge() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/handbook");
        assertNull(prompt(activity, JSMessageKey.GET_USER_INFO, ""));
    }

    @Test
    public void aPageOfAnotherSiteOpensNothingThroughTheMobileInterface() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/handbook");
        ((WebViewHelper.MobileJavaScriptInterface) shadowOf(activity.getWebView()).getJavascriptInterface("mobile")).openWeb("http://a/b");
        // A direct call to the "mobile" JavaScript interface from that page must start no
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A partner's JS-SDK config, signed as the server checks it: md5 of its sorted fields and the secret. */
    private static String config(String nonce, String secret) throws Exception {
        // The fields are joined in name order (appId, nonceStr, timestamp) with & and the secret
        // is appended; for example, nonce n1 and secret guess hash
        // "appId=partner&nonceStr=n1&timestamp=1700000000&guess".
        String signature = Utils.md5("appId=partner&nonceStr=" + nonce + "&timestamp=1700000000&" + secret);
        return new JSONObject().put("appId", "partner").put("nonceStr", nonce).put("timestamp", "1700000000")
                .put("signature", signature).toString();
    }

    @Test
    public void aPartnersPageIsLetUseTheBridgeOnceTheServerHasCheckedItsConfig() throws Exception {
        // Registers the partner and its secret in the server's store.
        session.server.insert("jssdkApps", new JSONObject().put("appId", "partner").put("secret", "s3cret"));
        String url = "http://127.0.0.1:1/partner";
        WebViewActivity activity = open(url);
        // Signed with a wrong secret: the server rejects it, the app toasts "invalid signature"
        // and the url stays unauthorised.
        prompt(activity, "OPEN_JS_BRIDGE_CHECK_WEBCONFIG", config("n1", "guess"));
        UserSession.until(() -> "invalid signature".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isJsAuthSuccess(url));

        // A config signed with the stored secret makes the url authorised.
        prompt(activity, "OPEN_JS_BRIDGE_CHECK_WEBCONFIG", config("n2", "s3cret"));
        UserSession.until(() -> activity.isJsAuthSuccess(url));
    }
}
