/*
 * Checks that both older login screens, OldLoginActivity and LoginActivity, log in with a name and
 * password and then open the sync screen. setUp starts a UserSession and blanks the stored session
 * id, so a non-empty id afterwards shows that this login saved one. Both tests share logIn, which
 * types, clicks and waits for the sync screen's intent.
 */
package com.pelrano.ciq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.sync.SyncDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** The older login screens: user name and password log in and open the sync screen. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginScreensTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        UserHelper.saveSessionId(new com.pelrano.ciq.common.sharedperference.ConfigUtil(app), "");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private void logIn(android.app.Activity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.username_edit)).setText("alice");
        ((EditText) activity.findViewById(R.id.password_edit)).setText("secret");
        activity.findViewById(R.id.login_btn).performClick();
        // A one-slot array lets the lambda keep the intent it found across polls.
        Intent[] next = new Intent[1];
        UserSession.until(() -> {
            // the screen may ask for permissions first; the sync screen is the one with a class
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are taken off the queue and the wait goes on. The first
            // intent with a class is kept.
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null;
        });
        assertEquals(SyncDataActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(UserHelper.getSessionId(app).isEmpty());
    }

    @Test
    public void oldLoginLogsIn() throws Exception {
        logIn(Robolectric.buildActivity(OldLoginActivity.class).setup().get());
    }

    @Test
    public void firstLoginLogsIn() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }
}
