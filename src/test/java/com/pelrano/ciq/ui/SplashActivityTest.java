/*
 * Checks where SplashActivity sends the user: to PhoneLoginStep1Activity when no UserSession
 * exists, and to SyncDataActivity when one was created before the splash starts.
 */
package com.pelrano.ciq.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Waits until the splash has started some activity, then takes that intent off Robolectric's
     * record of started activities.
     */
    private static Intent next(SplashActivity splash) throws Exception {
        UserSession.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutASavedSessionTheSplashGoesToTheLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PhoneLoginStep1Activity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void withASavedSessionTheSplashGoesToTheSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the session before building the splash gives it a saved session; try/finally
        // stops the session even when the assertion fails.
        UserSession session = new UserSession(app);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(SyncDataActivity.class.getName(), next(splash).getComponent().getClassName());
        } finally {
            session.stop();
        }
    }
}
