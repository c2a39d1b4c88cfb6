/*
 * Seeds one shake_pages row for major 3 and minor 7, then opens the shake screen. Instead of
 * scanning, it calls onScanSuccess directly with a beacon of the same major and minor. The test
 * then waits for a started activity and checks that it is the web view with the row's URL and
 * title.
 */
package com.pelrano.ciq.ui.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelrano.ciq.bean.MyIBeaconEntity;
import com.pelrano.ciq.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** Shake nearby: a found beacon is sent to the server, which names the page to open. */
@RunWith(RobolectricTestRunner.class)
public class ShakeNearbyActivityTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        session.server.insert("shake_pages", new JSONObject().put("major", 3).put("minor", 7)
                .put("title", "Lobby").put("url", "http://127.0.0.1/lobby"));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aFoundBeaconOpensItsPage() throws Exception {
        Intent intent = new Intent(app, ShakeNearbyActivity.class).putExtra("DATA", "hall");
        ShakeNearbyActivity activity = Robolectric.buildActivity(ShakeNearbyActivity.class, intent).setup().get();
        MyIBeaconEntity beacon = new MyIBeaconEntity();
        beacon.major = 3;
        beacon.minor = 7;
        activity.onScanSuccess(beacon);
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity can still take it.
        UserSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/lobby", page.getStringExtra("URL"));
        assertEquals("Lobby", page.getStringExtra("TITLE"));
    }
}
