/*
 * Drives the phone binding screen against the session's server: enter a phone, ask for a captcha,
 * type the code the server recorded for that phone, and bind. The test then checks the server's
 * accounts table and the current user's phone. It also checks that a later phone login with the
 * same number is accepted by PhoneLoginStep2Activity. setUp creates the session and loads the
 * current user before any activity is built, and tearDown stops the session.
 */
package com.pelrano.ciq.ui.settting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.login.PhoneLoginStep2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CoreRoutes;
import server.UserSession;

/** Binding a new phone: the code sent to the phone proves it, the phone is bound and logs in. */
@RunWith(RobolectricTestRunner.class)
public class NewBindPhoneActivityTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        // as after a login: the logged-in user is loaded
        UserHelper.getCurrentUserEntity(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theCodeSentToThePhoneBindsItAndThePhoneLogsIn() throws Exception {
        NewBindPhoneActivity activity = Robolectric.buildActivity(NewBindPhoneActivity.class).setup().get();
        String phone = "+86 13900000001";
        ((EditText) activity.findViewById(R.id.edit_phone_num)).setText(phone);
        activity.findViewById(R.id.btn_get_captcha).performClick();
        // The code is read back from the server for this phone, so the test never fixes its value;
        // the wait ends once a code for this phone exists.
        UserSession.until(() -> CoreRoutes.sentCode(session.server, phone) != null);
        ((EditText) activity.findViewById(R.id.edit_captcha)).setText(CoreRoutes.sentCode(session.server, phone));
        activity.findViewById(R.id.btn_bind_phone).performClick();
        // A successful bind leaves an account of type 1 on the server whose key is the phone;
        // every account is scanned until one matches.
        UserSession.until(() -> {
            for (JSONObject a : session.server.table("accounts").values()) {
                if (a.optInt("type") == 1 && phone.equals(a.optString("key"))) return true;
            }
            return false;
        });
        UserSession.until(activity::isFinishing);
        // The bind also updates the phone of the user cached in MBApplication.currentUserEntity.
        assertEquals(phone, MBApplication.currentUserEntity.getPhone());

        // a phone login with the new phone finds the user
        session.server.insert("verifyCodes", new JSONObject().put("phone", phone).put("type", "5").put("code", "246810"));
        Intent login = new Intent(app, PhoneLoginStep2Activity.class).putExtra("PHONE_NUM", phone);
        PhoneLoginStep2Activity step2 = Robolectric.buildActivity(PhoneLoginStep2Activity.class, login).setup().get();
        ((EditText) step2.findViewById(R.id.edit_captcha)).setText("246810");
        step2.findViewById(R.id.btn_verification).performClick();
        UserSession.until(step2::isFinishing);
        // The test waits for step 2 to finish and then reads its result code. This checks that the
        // new phone is accepted for login, not merely that the screen closed.
        assertEquals(222, shadowOf(step2).getResultCode());
    }
}
