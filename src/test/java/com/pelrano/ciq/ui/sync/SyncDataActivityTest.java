/*
 * Runs the post-login sync screen with needForceSync set, against the session's server, and waits
 * for it to start MainActivity. One test checks that the synced user, read back through
 * UserHelper.getCurrentUserEntity, carries the expected name. The other removes the user's company
 * so that one step fails and checks the error text shown. It then restores the company and presses
 * retry until the main tabs start.
 */
package com.pelrano.ciq.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.mainV2.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** Syncing the user's data after the login, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataActivityTest {
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Forces a full sync through the needForceSync extra and returns the created activity; callers
     * wait afterwards for what the sync leads to.
     */
    private SyncDataActivity sync() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncDataActivity.class).putExtra("needForceSync", true);
        return Robolectric.buildActivity(SyncDataActivity.class, intent).setup().get();
    }

    @Test
    public void theUsersDataIsStoredAndTheMainTabsOpen() throws Exception {
        SyncDataActivity activity = sync();
        UserSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Alice", UserHelper.getCurrentUserEntity(activity, true).getName());
    }

    @Test
    public void aFailedStepShowsItsErrorAndIsRetried() throws Exception {
        // Removing the company stored under the user's companyId makes a sync step fail; the
        // removed object is kept so it can be put back.
        JSONObject company = session.server.table("companies").remove(session.user.getInt("companyId"));
        SyncDataActivity activity = sync();
        // The failure text view is awaited until it exists, because it is absent before the error.
        UserSession.until(() -> activity.findViewById(R.id.failed_info) != null);
        assertEquals("no such company", ((TextView) activity.findViewById(R.id.failed_info)).getText().toString());

        session.server.table("companies").put(company.getInt("id"), company);
        // Once the company is restored, retry must get through to MainActivity.
        activity.findViewById(R.id.retry_btn).performClick();
        UserSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
