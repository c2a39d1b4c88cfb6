/*
 * Types a QQ number into the edit screen and confirms. It then waits for the value to reach the
 * session's user record on the server, and after that for the local UserEntity row with the same
 * id. The two waits are needed because the server update and the local write are asynchronous.
 */
package com.pelrano.ciq.ui.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** Editing the QQ number: it is sent to the server and kept in the local profile. */
@RunWith(RobolectricTestRunner.class)
public class EditQQActivityTest {
    private UserSession session;
    /**
     * Kept so the test can open a UserEntityDaoHelper on the same application as the activity.
     */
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

    @Test
    public void theNumberIsSavedOnTheServerAndLocally() throws Exception {
        EditQQActivity activity = Robolectric.buildActivity(EditQQActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_qq)).setText("123456");
        activity.findViewById(R.id.btn_ensure_change).performClick();
        // The server copy is checked first; only then is the local copy expected.
        UserSession.until(() -> "123456".equals(session.user.optString("qq")));
        // getInt is widened to long because the DAO looks rows up by a long id.
        long uid = session.user.getInt("id");
        // A new DAO helper is built on each poll, so the wait sees the stored row and not one
        // cached object.
        UserSession.until(() -> "123456".equals(new UserEntityDaoHelper(app).getDataById(uid).getQq()));
    }
}
