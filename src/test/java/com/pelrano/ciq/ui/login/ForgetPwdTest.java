/*
 * Robolectric tests of the three-screen password reset: the account name, a code sent to its
 * phone, then the new password. They use a bare ReplacementServer with CoreRoutes rather than a
 * signed-in UserSession, and build each next screen from the intent the previous one started. The
 * first test follows the whole path and checks the stored password. The second checks that empty
 * or mismatched input is stopped on the device and never reaches the server.
 */
package com.pelrano.ciq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CoreRoutes;
import server.ReplacementServer;
import server.UserSession;

/** Reset a forgotten password: a code to the account's phone, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    /**
     * Expected back unchanged in the PHONE_NUM extra.
     */
    private static final String PHONE = "+86 13900000003";
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Points the app's requests at this server, which tearDown stops.
        server.pointApp(app);
        // The returned user row is checked for the new password at the end.
        user = CoreRoutes.addUser(server, 3, PHONE, "carol", "oldpass", "Carol");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The next screen starts only after the server answers, so this waits with peek, which leaves
     * the intent in place, then takes it.
     */
    private static Intent next(Activity activity) throws Exception {
        UserSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCodeSentToTheAccountsPhoneSetsTheNewPassword() throws Exception {
        ForgetPwdActivity start = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(start, R.id.edit_user_name, "carol");
        start.findViewById(R.id.btn_confirm).performClick();
        Intent step2Intent = next(start);
        assertEquals(PHONE, step2Intent.getStringExtra("PHONE_NUM"));

        ForgetPwdStep2Activity step2 = Robolectric.buildActivity(ForgetPwdStep2Activity.class, step2Intent).setup().get();
        // The code is read from what the server recorded as sent to PHONE.
        type(step2, R.id.edit_captcha, CoreRoutes.sentCode(server, PHONE));
        step2.findViewById(R.id.btn_verification).performClick();
        Intent resetIntent = next(step2);
        assertEquals(ForgetPwdResetActivity.class.getName(), resetIntent.getComponent().getClassName());

        ForgetPwdResetActivity reset = Robolectric.buildActivity(ForgetPwdResetActivity.class, resetIntent).setup().get();
        type(reset, R.id.edit_new_pwd, "newpass1");
        type(reset, R.id.edit_ensure_new_pwd, "newpass1");
        reset.findViewById(R.id.btn_confirm).performClick();
        // The reset screen finishes once the server accepts the new password.
        UserSession.until(reset::isFinishing);
        assertEquals(ForgetPwdResetActivity.RESULT_CODE_FOR_RESET_PWD_SUCCESS, shadowOf(reset).getResultCode());
        // The server keeps the MD5 of the password, as Utils.md5 makes it.
        assertEquals(Utils.md5("newpass1"), user.getString("password"));
    }

    @Test
    public void anEmptyAccountAndTwoDifferentPasswordsAreNotSent() throws Exception {
        ForgetPwdActivity start = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // With the account left empty, a toast asks for it.
        start.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.please_input_account), ShadowToast.getTextOfLatestToast());

        // The reset screen is opened straight from its extras; its code is never checked, since
        // nothing gets sent.
        Intent intent = new Intent(app, ForgetPwdResetActivity.class).putExtra("PHONE_NUM", PHONE).putExtra("VERIFY_CODE", "123456");
        ForgetPwdResetActivity reset = Robolectric.buildActivity(ForgetPwdResetActivity.class, intent).setup().get();
        type(reset, R.id.edit_new_pwd, "newpass1");
        type(reset, R.id.edit_ensure_new_pwd, "newpass2");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.two_times_new_pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // Neither the empty account nor the mismatched passwords produced a request.
        assertEquals(0, server.requests.size());
    }
}
