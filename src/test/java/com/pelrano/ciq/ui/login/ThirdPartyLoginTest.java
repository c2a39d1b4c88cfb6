/*
 * Drives WeChat and QQ sign-in from the phone login's first step against a ReplacementServer,
 * handing each provider's answer straight to the app's callbacks. setUp starts the server, marks
 * the agreement and area as done, and builds the one PhoneLoginStep1Activity that every test
 * shares. started waits on that activity's queue of launched screens. A login shows as the uid
 * stored in ConfigUtil, and a bind as the openId written onto the user row.
 */
package com.pelrano.ciq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CoreRoutes;
import server.ReplacementServer;
import server.UserSession;

/** WeChat and QQ login: the sign-in's answer goes to the app's server, which logs in by openId or asks for a company bind. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;
    private PhoneLoginStep1Activity step1;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        server.pointApp(app);
        ConfigUtil config = new ConfigUtil(app);
        config.setCheckedAgreement(true);
        config.setSelectedAgreement(true);
        config.setHaveChosenArea(true);
        step1 = Robolectric.buildActivity(PhoneLoginStep1Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MBApplication.currentUserEntity = null;
        MBApplication.USER_SESSION_ID = "";
        server.stop();
    }

    /**
     * Waits until the next started intent names className. Every other intent is taken off the
     * queue so a later one can surface; the match is then removed and returned.
     */
    private Intent started(String className) throws Exception {
        UserSession.until(() -> {
            Intent next = shadowOf(step1).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(className)) shadowOf(step1).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(className);
        });
        return shadowOf(step1).getNextStartedActivity();
    }

    @Test
    public void weChatsCodeLogsInTheAccountBoundToItsOpenId() throws Exception {
        // Bob's row gets the openId that the stored WeChat code resolves to, so the login finds
        // him without a bind.
        JSONObject bob = CoreRoutes.addUser(server, 3, "+86 13900000005", "bob", "secret1", "Bob").put("wxOpenId", "wx-open-1");
        server.insert("wxCodes", new JSONObject().put("code", "code-1").put("openId", "wx-open-1").put("unionId", "union-1").put("nickName", "Bob W"));
        // A package named com.tencent.mm is registered in the shadow package manager before
        // openWeixinLogin is called.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        step1.openWeixinLogin(null);

        // WeChat answers the sign-in request through the app's WXEntryActivity
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "code-1";
        // The state names step one by its local class name, after the ciq_ prefix.
        answer.state = "ciq_" + step1.getLocalClassName();
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);

        // Success means SyncDataActivity opens after the code is exchanged and bob's uid is
        // stored.
        started(SyncDataActivity.class.getName());
        assertEquals(bob.getInt("id"), new ConfigUtil(app).getCurrentUid());
    }

    @Test
    public void anExpiredWeChatAnswerWithNoRefreshTokenClosesTheEntry() {
        SendAuth.Resp answer = new SendAuth.Resp();
        // The answer carries only the error code, with no auth code, and the entry activity
        // finishes.
        answer.errCode = 42001;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anUnboundQQOpenIdIsBoundToTheCompanyAccount() throws Exception {
        JSONObject carol = CoreRoutes.addUser(server, 3, "+86 13900000006", "carol", "secret2", "Carol");
        // Carol's row has no qqOpenId, so the QQ answer leads to a bind.
        step1.openQQLogin(null);
        // QQ answers the sign-in with the user's openId and token
        step1.loginHelper.qqVerifyHelper.qqListener.onComplete(new JSONObject().put("access_token", "qq-token")
                .put("expires_in", "7776000").put("openid", "qq-open-9"));

        Intent bind = started(CompanyBindActivity.class.getName());
        // The bind screen receives the openId in its KEY extra. Binding with carol's account
        // writes the openId to her row and logs her in.
        assertEquals("qq-open-9", bind.getStringExtra("KEY"));
        CompanyBindActivity activity = Robolectric.buildActivity(CompanyBindActivity.class, bind).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit)).setText("carol");
        ((EditText) activity.findViewById(R.id.password_edit)).setText("secret2");
        activity.findViewById(R.id.add_btn).performClick();
        UserSession.until(activity::isFinishing);
        assertEquals("qq-open-9", carol.getString("qqOpenId"));
        assertEquals(carol.getInt("id"), new ConfigUtil(app).getCurrentUid());
    }
}
