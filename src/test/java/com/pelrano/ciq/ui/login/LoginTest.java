/*
 * Drives the login screens in Robolectric against a ReplacementServer that setUp starts and points
 * the app at. The server holds one user row (phone PHONE, account bob / secret1) that the tests
 * log in as. Each test builds an activity, types into its fields and clicks, then waits through
 * UserSession.until for the server's answer to show as a finishing activity, a started intent or a
 * toast. Success is read back from ConfigUtil, which holds the current uid and session id after a
 * login, and from the server's tables and request log.
 */
package com.pelrano.ciq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.ui.pk.PkChooseKindsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CoreRoutes;
import server.ReplacementServer;
import server.UserSession;
import server.Screen;

/** Log in by phone and code, by account and password, bind a company, choose a phone area. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The phone in the form step one must produce: the +86 code from setUp, a space, then the
     * digits typed as "139 0000 0001" without their spaces.
     */
    private static final String PHONE = "+86 13900000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        server.pointApp(app);
        // The server's row for the test user. Its id is what a successful login must leave as
        // ConfigUtil's current uid, and its phone field is read again after a bind.
        user = CoreRoutes.addUser(server, 3, PHONE, "bob", "secret1", "Bob");
        // Marks the agreement as checked and selected and the area as chosen, with CN and +86 as
        // current. The CN area is what makes step one show the phone field, as the last test
        // checks.
        ConfigUtil config = new ConfigUtil(app);
        config.setCheckedAgreement(true);
        config.setSelectedAgreement(true);
        config.setHaveChosenArea(true);
        config.setCurrentAreaCode("CN");
        config.setCurrentPhoneCode("+86");
    }

    @After
    public void tearDown() {
        // A login keeps the user and the session in static fields; the next test starts without.
        MBApplication.currentUserEntity = null;
        MBApplication.USER_SESSION_ID = "";
        server.stop();
    }

    /**
     * Replaces the whole text of the EditText with that id. Callers use it before a click so the
     * screen reads these values.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A code "sent by SMS" for the phone login (type 5), as the first step has it sent. */
    private String sentCode(String phone) throws Exception {
        // Stores the code straight in the verifyCodes table under type "5", so step two can be
        // tested without step one's request. The same fixed code is returned for typing.
        server.insert("verifyCodes", new JSONObject().put("phone", phone).put("type", "5").put("code", "246810"));
        return "246810";
    }

    /**
     * Resolves a string resource, so toast checks compare against the app's own text.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void thePhoneGetsACodeAndTheCodeLogsIn() throws Exception {
        PhoneLoginStep1Activity step1 = Robolectric.buildActivity(PhoneLoginStep1Activity.class).setup().get();
        while (shadowOf(step1).getNextStartedActivity() != null) ;
        type(step1, R.id.edit_phone_num, "139 0000 0001");
        step1.findViewById(R.id.btn_next_step).performClick();
        // The next step asks for confirmation in a dialog, and only its confirm button leads on to
        // step two.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        // Peeking leaves the intent in the queue, so getNextStartedActivity can take it on the
        // next line.
        UserSession.until(() -> shadowOf(step1).peekNextStartedActivity() != null);
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals(PhoneLoginStep2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("PHONE_NUM"));

        // Step two is built from the very intent step one started, so it carries PHONE_NUM.
        PhoneLoginStep2Activity step2 = Robolectric.buildActivity(PhoneLoginStep2Activity.class, next).setup().get();
        // Types the code the server holds for PHONE after step one's request.
        type(step2, R.id.edit_captcha, CoreRoutes.sentCode(server, PHONE));
        step2.findViewById(R.id.btn_verification).performClick();
        UserSession.until(step2::isFinishing);
        // 222 is the same result code the account login sets on success. The stored uid and a
        // non-empty session id show the login was saved.
        assertEquals(222, shadowOf(step2).getResultCode());
        assertEquals(user.getInt("id"), new ConfigUtil(app).getCurrentUid());
        assertFalse(TextUtils.isEmpty(new ConfigUtil(app).getSessionId()));
    }

    @Test
    public void anEmptyPhoneSendsNothingAndAWrongCodeDoesNotLogIn() throws Exception {
        PhoneLoginStep1Activity step1 = Robolectric.buildActivity(PhoneLoginStep1Activity.class).setup().get();
        // Spaces only. The toast and the empty verifyCodes table show that such a number counts as
        // empty and that no code was requested.
        type(step1, R.id.edit_phone_num, "   ");
        step1.findViewById(R.id.btn_next_step).performClick();
        assertEquals(string(R.string.phone_num_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("verifyCodes").size());

        // Step two is built directly here, with a stored code that the typed 135790 does not
        // match.
        Intent intent = new Intent(app, PhoneLoginStep2Activity.class).putExtra("PHONE_NUM", PHONE);
        PhoneLoginStep2Activity step2 = Robolectric.buildActivity(PhoneLoginStep2Activity.class, intent).setup().get();
        sentCode(PHONE);
        type(step2, R.id.edit_captcha, "135790");
        step2.findViewById(R.id.btn_verification).performClick();
        UserSession.until(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code keeps step two open and saves no session id.
        assertFalse(step2.isFinishing());
        assertTrue(TextUtils.isEmpty(new ConfigUtil(app).getSessionId()));
    }

    @Test
    public void anUnboundPhoneBindsToTheCompanyAccount() throws Exception {
        // No user row has this number, so a correct code leads to the company bind screen instead
        // of a login.
        String phone = "+86 13900000002";
        Intent intent = new Intent(app, PhoneLoginStep2Activity.class).putExtra("PHONE_NUM", phone);
        PhoneLoginStep2Activity step2 = Robolectric.buildActivity(PhoneLoginStep2Activity.class, intent).setup().get();
        type(step2, R.id.edit_captcha, sentCode(phone));
        step2.findViewById(R.id.btn_verification).performClick();
        UserSession.until(() -> shadowOf(step2).peekNextStartedActivity() != null);
        Intent bind = shadowOf(step2).getNextStartedActivity();
        assertEquals(CompanyBindActivity.class.getName(), bind.getComponent().getClassName());

        CompanyBindActivity activity = Robolectric.buildActivity(CompanyBindActivity.class, bind).setup().get();
        type(activity, R.id.username_edit, "bob");
        // A wrong password is refused and leaves the row's phone as it was.
        type(activity, R.id.password_edit, "wrong");
        activity.findViewById(R.id.add_btn).performClick();
        UserSession.until(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PHONE, user.getString("phone"));

        type(activity, R.id.password_edit, "secret1");
        activity.findViewById(R.id.add_btn).performClick();
        UserSession.until(activity::isFinishing);
        // With the right password, the bind moves the new phone onto bob's row and logs bob in.
        // The check reads the row addUser returned and expects to see the server's change there.
        assertEquals(phone, user.getString("phone"));
        assertEquals(user.getInt("id"), new ConfigUtil(app).getCurrentUid());
    }

    @Test
    public void theAccountAndPasswordLogIn() throws Exception {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(activity, R.id.username_edit, "bob");
        type(activity, R.id.password_edit, "secret1");
        activity.findViewById(R.id.login_btn).performClick();
        UserSession.until(activity::isFinishing);
        assertEquals(222, shadowOf(activity).getResultCode());
        assertEquals(user.getInt("id"), new ConfigUtil(app).getCurrentUid());
    }

    @Test
    public void anExpiredSessionIsRenewedWithTheStoredPasswordAndTheRequestRetried() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(login, R.id.username_edit, "bob");
        type(login, R.id.password_edit, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        UserSession.until(login::isFinishing);
        // Kept so the test can show afterwards that the renewal stored a different session id.
        String expired = new ConfigUtil(app).getSessionId();
        JSONObject carol = CoreRoutes.addUser(server, 3, "+86 13900000009", "carol", "secret", "Carol");
        // A received challenge from carol to the test user, so the list has a row to show once the
        // request succeeds.
        server.insert("pk_matches", new JSONObject().put("pkId", "77").put("categoryId", "3").put("categoryName", "History")
                .put("sponsorUid", carol.getInt("id")).put("rightUid", user.getInt("id")));
        // Emptying the sessions table makes the server no longer know the stored id.
        server.table("sessions").clear();

        // the received challenges meet the expired session (490): a new login, then the same request again
        PkChooseKindsActivity pk = Robolectric.buildActivity(PkChooseKindsActivity.class).setup().get();
        ListView list = pk.findViewById(R.id.listview);
        UserSession.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("Carol", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        // Two logins in all: the first by the screen, the second by the renewal. Two received
        // requests: the refused one and its retry.
        assertEquals(2, server.requests.stream().filter(r -> r.path.equals("openUser/user/username-login")).count());
        assertEquals(2, server.requests.stream().filter(r -> r.path.equals("pk/pk/received")).count());
        assertFalse(expired.equals(new ConfigUtil(app).getSessionId()));
        assertEquals(user.getInt("id"), new ConfigUtil(app).getCurrentUid());
    }

    @Test
    public void anEmptyAccountIsNotSentAndAWrongPasswordIsRefused() throws Exception {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // A single space counts as no account. The toast appears and the request log stays empty,
        // so this check happens before any call.
        type(activity, R.id.username_edit, " ");
        type(activity, R.id.password_edit, "secret1");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(string(R.string.please_input_account), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        type(activity, R.id.username_edit, "bob");
        // secret2 differs from the stored secret1, so the server's refusal shows as a toast and
        // the screen stays open.
        type(activity, R.id.password_edit, "secret2");
        activity.findViewById(R.id.login_btn).performClick();
        UserSession.until(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theChosenPhoneAreaIsKept() throws Exception {
        ChoosePhoneAreaActivity activity = Robolectric.buildActivity(ChoosePhoneAreaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Holds the index of the entry whose phone code is +1, or -1 if there is none. The assert
        // makes a missing entry fail instead of clicking position -1.
        int us = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+1".equals(((com.pelrano.ciq.bean.CountryAreaEntity) list.getAdapter().getItem(i)).getPhoneCode())) us = i;
        }
        assertTrue(us >= 0);
        // Choosing the entry finishes the screen with result 223 and replaces the +86 set in
        // setUp.
        list.performItemClick(null, us, us);
        assertTrue(activity.isFinishing());
        assertEquals(223, shadowOf(activity).getResultCode());
        assertEquals("+1", new ConfigUtil(app).getCurrentPhoneCode());
    }

    @Test
    public void theChinaServerShowsOnlyThePhoneAndOthersOnlyTheAccount() throws Exception {
        // With area CN from setUp, step one shows only the phone field. Screen.layOut runs before
        // the visibility checks.
        PhoneLoginStep1Activity phone = Robolectric.buildActivity(PhoneLoginStep1Activity.class).setup().get();
        Screen.layOut(phone.findViewById(R.id.btn_next_step), "login-phone");
        assertTrue(phone.findViewById(R.id.edit_phone_num).isShown());
        assertFalse(phone.findViewById(R.id.username_edit).isShown());
        assertFalse(phone.findViewById(R.id.password_edit).isShown());

        // Switching the area to US before building a new step one makes it show the account and
        // password fields instead, with the password masked.
        new ConfigUtil(app).setCurrentAreaCode("US");
        PhoneLoginStep1Activity account = Robolectric.buildActivity(PhoneLoginStep1Activity.class).setup().get();
        type(account, R.id.username_edit, "bob");
        type(account, R.id.password_edit, "secret1");
        Screen.layOut(account.findViewById(R.id.btn_next_step), "login-account");
        assertFalse(account.findViewById(R.id.edit_phone_num).isShown());
        assertTrue(account.findViewById(R.id.username_edit).isShown());
        assertTrue(account.findViewById(R.id.password_edit).isShown());
        assertTrue(((EditText) account.findViewById(R.id.password_edit)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
