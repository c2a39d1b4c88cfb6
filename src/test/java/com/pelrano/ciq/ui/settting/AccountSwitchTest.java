/*
 * Checks switching from the account list to another employee account of the same owner and logging
 * in as it. Two accounts rows owned by the current user are seeded. The test clicks the list row
 * showing Worker, accepts its dialog, and then follows the started Intents through the phone login
 * step into the account login screen, building each screen from the Intent before it. Once that
 * screen finishes, the test checks its result code, the stored current uid, and that the old
 * session id is gone from the server.
 */
package com.pelrano.ciq.ui.settting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.ui.login.AccountLoginActivity;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.UserSession;

/** Switching to another account of the same person from the account list. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(app);
        ConfigUtil config = new ConfigUtil(app);
        // Agreement and area are marked as already chosen before any login screen is built.
        config.setCheckedAgreement(true);
        config.setHaveChosenArea(true);
    }

    @After
    public void tearDown() {
        // These are static fields and would outlive the test in the same JVM, so the logged-in
        // user and session id are reset here.
        MBApplication.currentUserEntity = null;
        MBApplication.USER_SESSION_ID = "";
        session.stop();
    }

    /**
     * Waits for an Intent to the named class, dropping any other Intents that were started on the
     * application before it, then takes it off the queue.
     */
    private static Intent started(String className) throws Exception {
        UserSession.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(className)) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(className);
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theOtherEmployeeAccountIsOfferedAndLogsIn() throws Exception {
        int me = session.user.getInt("id");
        JSONObject worker = session.addUser("e1001", "Worker");
        // Both rows are owned by the current user, as type 0 entries keyed by login name: one for
        // the user and one for Worker.
        session.server.insert("accounts", new JSONObject().put("ownerId", me).put("userId", me).put("type", 0)
                .put("key", "alice").put("nickName", "Alice").put("bindTime", 1));
        session.server.insert("accounts", new JSONObject().put("ownerId", me).put("userId", worker.getInt("id")).put("type", 0)
                .put("key", "e1001").put("nickName", "Worker").put("bindTime", 1));
        // The session id from before the switch, kept to check later that the server no longer has
        // it.
        String oldSession = new ConfigUtil(app).getSessionId();

        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        RecyclerView.Adapter adapter = activity.accountManageAdapter;
        int[] row = {-1};
        UserSession.until(() -> {
            // The last adapter position is skipped. Each other row is bound, and the one named
            // Worker is clicked and its index recorded.
            for (int i = 0; i < adapter.getItemCount() - 1; i++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                if ("Worker".equals(((TextView) holder.itemView.findViewById(R.id.account_name)).getText().toString())) {
                    row[0] = i;
                    holder.itemView.performClick();
                }
            }
            return row[0] >= 0;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = started(PhoneLoginStep1Activity.class.getName());
        // The phone login step must get Worker's key, e1001, as nextAccount.
        assertEquals("e1001", login.getStringExtra("nextAccount"));
        PhoneLoginStep1Activity step1 = Robolectric.buildActivity(PhoneLoginStep1Activity.class, login).setup().get();
        // Step one starts the account login screen for a result, and that screen is then built
        // from the same Intent.
        Intent change = shadowOf(step1).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), change.getComponent().getClassName());
        AccountLoginActivity switcher = Robolectric.buildActivity(AccountLoginActivity.class, change).setup().get();
        // Waits until the login ends and the screen finishes itself.
        UserSession.until(switcher::isFinishing);

        // The switcher must finish with result code 222, the current uid must become Worker's, and
        // no server session may still hold the old id.
        assertEquals(222, shadowOf(switcher).getResultCode());
        assertEquals(worker.getInt("id"), new ConfigUtil(app).getCurrentUid());
        assertFalse(session.server.table("sessions").values().stream().anyMatch(s -> s.optString("sessionId").equals(oldSession)));
    }
}
