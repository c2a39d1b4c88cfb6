/*
 * Covers the e-mail editor against the session's server. submit builds a new activity, types the
 * text and presses confirm without waiting. A valid address must finish the screen with result
 * code 198 and update the server user. An empty address must show a toast and add no request to
 * session.server.requests. A malformed one must reach the server, which answers "invalid e-mail";
 * the screen then stays open and the stored address stays empty.
 */
package com.pelrano.ciq.ui.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelrano.ciq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserSession;

/**
 * tearDown stops each test's session so none of its state carries into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEmailActivityTest {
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
     * Each call builds a separate activity, so one test can submit several times without shared
     * screen state.
     */
    private EditEmailActivity submit(String email) {
        EditEmailActivity activity = Robolectric.buildActivity(EditEmailActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_info)).setText(email);
        activity.findViewById(R.id.btn_ensure_change).performClick();
        return activity;
    }

    @Test
    public void aNewEmailIsSavedOnTheServerAndTheScreenCloses() throws Exception {
        EditEmailActivity activity = submit("alice@example.com");
        UserSession.until(activity::isFinishing);
        // 198 is the result code the editor sets when it closes after a successful save.
        assertEquals(198, shadowOf(activity).getResultCode());
        assertEquals("alice@example.com", session.user.getString("email"));
    }

    @Test
    public void anEmptyEmailIsNotSentAndAnInvalidOneIsRefusedByTheServer() throws Exception {
        // Recording the request count first lets the test prove that the empty submit sent
        // nothing.
        int before = session.server.requests.size();
        EditEmailActivity empty = submit("");
        assertEquals(activityString(R.string.please_input_email_address), ShadowToast.getTextOfLatestToast());
        assertEquals(before, session.server.requests.size());

        EditEmailActivity invalid = submit("not an address");
        // The wait is needed because the server's refusal arrives asynchronously and is only then
        // shown as a toast.
        UserSession.until(() -> "invalid e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invalid.isFinishing());
        // optString gives an empty string when the key is absent, so this holds whether the field
        // was never set or left empty.
        assertTrue(session.user.optString("email").isEmpty());
    }

    /**
     * Reads resources through the application context, not an activity.
     */
    private static String activityString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
