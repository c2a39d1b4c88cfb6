/*
 * Follows one reward from the task list to the user's profile. A daily task with one status 1
 * sub-task is seeded on the server, and its receive button is clicked in the laid-out list. After
 * the task is marked claimed, the home page and MBApplication.currentUserEntity must show 5 golds,
 * and the cached user 2 diamonds. setUp sets company id 7 on the current user; tearDown clears
 * currentUserEntity and then stops the session.
 */
package com.pelrano.ciq.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.mainV2.UserHomePageFragment;
import com.pelrano.ciq.ui.user.info.UserHomePageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;
import server.Screen;

/** A task's rewards, received from its row in the list, reach the user's golds and diamonds, as the home page and the user's info show them. */
@RunWith(RobolectricTestRunner.class)
public class TaskRewardsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(app);
        UserHelper.getCurrentUserEntity(app).setCompanyId(7); // as the login's sync keeps it
    }

    @After
    public void tearDown() {
        // Clears the cached current user, so the golds and company id set in this test do not stay
        // in MBApplication for later tests.
        MBApplication.currentUserEntity = null;
        session.stop();
    }

    @Test
    public void theReceivedGoldsShowOnTheHomePage() throws Exception {
        JSONObject task = session.server.insert("tasks", new JSONObject().put("kind", "daily").put("taskName", "Read a course")
                .put("goldNum", 5).put("diamondNum", 2).put("taskType", 1).put("description", ""));
        // A single sub-task with status 1 is enough here for the row to offer its reward.
        session.server.insert("subtasks", new JSONObject().put("taskId", task.getInt("id")).put("title", "Read").put("status", 1));
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        UserSession.until(() -> listView.getAdapter().getCount() == 1);
        // The list is laid out so the row's receive view gets a real size. The assert then checks
        // it is shown and wider than zero before it is clicked.
        Screen.layOut(listView, "task-list");
        View receive = listView.getChildAt(0).findViewById(R.id.txt_receive);
        assertTrue(receive.isShown() && receive.getWidth() > 0);
        receive.performClick();
        // The test waits until the seeded task object's claimed flag is set.
        UserSession.until(() -> task.optBoolean("claimed"));

        Intent home = new Intent(app, UserHomePageActivity.class).putExtra("USER_ID", session.user.getInt("id"));
        UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class, home).setup().get();
        // The profile content is a UserHomePageFragment in the container of UserHomePageActivity,
        // which is opened for the session user's id.
        UserHomePageFragment fragment = (UserHomePageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        UserSession.until(() -> "5".equals(((TextView) fragment.getView().findViewById(R.id.txt_gold_num)).getText().toString()));
        // The gold count must reach both the page's text and the cached current user; diamonds are
        // checked only on the cached user.
        UserSession.until(() -> MBApplication.currentUserEntity != null && Integer.valueOf(5).equals(MBApplication.currentUserEntity.getGoldsum()));
        assertEquals(2, MBApplication.currentUserEntity.getDiamondsum().intValue());
    }
}
