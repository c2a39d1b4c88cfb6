/*
 * Exercises several profile editors against the session's in-memory server: signature, identity
 * number, password and home town. Each test builds the activity, fills fields through type, and
 * clicks the confirm or top-bar button. Client-side checks are proved by a toast or field error
 * with no change in session.server.requests. Server-side ones are proved by waiting for a toast or
 * for the activity to finish, then reading session.user. The password tests depend on the session
 * user's stored password being the MD5 of "secret", as the last assertion of the failing-password
 * test shows.
 */
package com.pelrano.ciq.ui.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserSession;

/** Signature, id number and password editors against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFieldsTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Fully qualified Activity because only this helper needs it; it sets text, which also fires
     * any TextWatcher the screen has attached.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void signatureIsSavedAndItsCounterShowsTheWordsLeft() throws Exception {
        // The SIGNATURE extra carries the current value the editor opens with.
        Intent intent = new Intent(app, EditSignatureActivity.class).putExtra("SIGNATURE", "old");
        EditSignatureActivity activity = Robolectric.buildActivity(EditSignatureActivity.class, intent).setup().get();
        type(activity, R.id.edit_text, "Keep learning");
        // "Keep learning" has 13 characters and the counter shows 87, which implies a limit of
        // 100.
        assertEquals("87", ((android.widget.TextView) activity.findViewById(R.id.max_length_words)).getText().toString());

        activity.findViewById(R.id.right_btn_top_bar).performClick();
        UserSession.until(activity::isFinishing);
        // 198 matches the result code the e-mail editor uses on success.
        assertEquals(198, shadowOf(activity).getResultCode());
        assertEquals("Keep learning", session.user.getString("signature"));
    }

    @Test
    public void identityNumberIsSavedAndAnEmptyOneIsNotSent() throws Exception {
        EditIdentityNumActivity activity = Robolectric.buildActivity(EditIdentityNumActivity.class).setup().get();
        int before = session.server.requests.size();
        // Pressing confirm with the field still empty must be stopped before any request.
        activity.findViewById(R.id.btn_ensure_change).performClick();
        assertEquals(app.getString(R.string.please_input_identity_num), ShadowToast.getTextOfLatestToast());
        assertEquals(before, session.server.requests.size());

        type(activity, R.id.edit_info, "110101199001011234");
        activity.findViewById(R.id.btn_ensure_change).performClick();
        UserSession.until(activity::isFinishing);
        // The server keeps the identity number under mbIdNumber, not under the field's own name.
        assertEquals("110101199001011234", session.user.getString("mbIdNumber"));
    }

    /**
     * All three fields are filled before the click, so each case tests one rule at a time; the
     * activity is returned for later checks.
     */
    private EditPasswordActivity changePassword(String old, String next, String again) {
        EditPasswordActivity activity = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(activity, R.id.edit_old_pwd, old);
        type(activity, R.id.edit_new_pwd, next);
        type(activity, R.id.edit_ensure_new_pwd, again);
        activity.findViewById(R.id.btn_ensure_change).performClick();
        return activity;
    }

    @Test
    public void passwordIsChangedWhenTheOldOneIsRight() throws Exception {
        changePassword("secret", "newsecret", "newsecret");
        String relogin = app.getString(R.string.change_password_success_please_relogin);
        UserSession.until(() -> relogin.equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the MD5 of the new password, so the test compares Utils.md5 output and
        // not the plain text.
        assertEquals(Utils.md5("newsecret"), session.user.getString("password"));
    }

    @Test
    public void passwordChecksLengthConfirmationAndTheOldPassword() throws Exception {
        int before = session.server.requests.size();
        // "abc" is too short, so the size-limit toast appears without a request.
        changePassword("secret", "abc", "abc");
        assertEquals(app.getString(R.string.password_size_limit_tips), ShadowToast.getTextOfLatestToast());
        // The length is fine but the confirmation differs, so the mismatch toast appears, again
        // without a request.
        changePassword("secret", "newsecret", "another1");
        assertEquals(app.getString(R.string.two_times_new_pwd_not_same), ShadowToast.getTextOfLatestToast());
        // Neither failed case sent anything.
        assertEquals(before, session.server.requests.size());

        // This case passes the client checks and is refused by the server, which answers "wrong
        // password".
        EditPasswordActivity wrongOld = changePassword("guess", "newsecret", "newsecret");
        UserSession.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrongOld.isFinishing());
        // The stored hash still matches the old password.
        assertEquals(Utils.md5("secret"), session.user.getString("password"));
    }

    @Test
    public void aHomeTownIsChosenByProvinceThenCityAndSaved() throws Exception {
        EditHomeTownActivity provinces = Robolectric.buildActivity(EditHomeTownActivity.class).setup().get();
        ((android.widget.ListView) provinces.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        Intent cityScreen = shadowOf(provinces).getNextStartedActivity();
        assertEquals(440000, cityScreen.getIntExtra("provinceId", 0));

        // The started Intent is reused to build the city list, just as the real navigation would.
        EditHomeTownActivity cities = Robolectric.buildActivity(EditHomeTownActivity.class, cityScreen).setup().get();
        ((android.widget.ListView) cities.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        UserSession.until(cities::isFinishing);
        // 999 is the result the city screen returns after saving; the server user then holds the
        // city name as address and its id as cityId.
        assertEquals(999, shadowOf(cities).getResultCode());
        assertEquals("深圳", session.user.getString("address"));
        assertEquals(440300, session.user.getInt("cityId"));
    }
}
