/*
 * Tests the task list and task detail screens against the session's server. The helper task seeds
 * a task worth 5 golds and 1 diamond, with one sub-task for each status given. When all of a
 * task's sub-tasks have status 1, its rewards can be received. When one has status 0, the reward
 * bar stays hidden and its button disabled. The first test goes from a list row to the detail and
 * claims the reward; the second checks the blank view for an empty list and then an unfinished
 * task.
 */
package com.pelrano.ciq.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.TaskBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** The task list, a task's sub-tasks, and receiving its rewards. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Inserts the task first, then one sub-task for each entry of subStatus, each pointing at the
     * new task's id and course 1. With no statuses the task gets no sub-tasks.
     */
    private JSONObject task(String kind, String name, int... subStatus) throws Exception {
        JSONObject task = session.server.insert("tasks", new JSONObject().put("kind", kind).put("taskName", name)
                .put("goldNum", 5).put("diamondNum", 1).put("taskType", 1).put("description", name + " description"));
        for (int status : subStatus) {
            session.server.insert("subtasks", new JSONObject().put("taskId", task.getInt("id"))
                    .put("title", name + " step").put("status", status).put("courseId", "1"));
        }
        return task;
    }

    @Test
    public void theListOpensATaskWhoseRewardsAreReceived() throws Exception {
        // Both sub-tasks of the daily task have status 1; the special task has one status 0
        // sub-task.
        JSONObject daily = task("daily", "Read a course", 1, 1);
        task("special", "Pass a quiz", 0, 1);
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        UserSession.until(() -> listView.getAdapter().getCount() == 2);
        assertEquals("Read a course", ((TaskBean) listView.getAdapter().getItem(0)).getTaskName());
        assertEquals(View.GONE, list.findViewById(R.id.blank_view).getVisibility());

        // getView with no recycled view builds the row directly, so its click can be fired without
        // laying out the list.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Read a course", ((TextView) row.findViewById(R.id.title_task_item)).getText().toString());
        row.findViewById(R.id.item_ll).performClick();
        // The row click starts TaskDetailActivity, and that intent is used to build the detail
        // screen with the same extras.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());

        TaskDetailActivity activity = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // The test waits until the recycler holds more than one item before it checks the reward
        // bar.
        UserSession.until(() -> recycler.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_rewards_ll).getVisibility());
        activity.findViewById(R.id.get_rewards_btn).performClick();
        // After the claim, the reward bar hides and the server user's golds equal the task's 5.
        UserSession.until(() -> daily.optBoolean("claimed"));
        UserSession.until(() -> activity.findViewById(R.id.get_rewards_ll).getVisibility() == View.GONE);
        assertEquals(5, session.user.optInt("golds"));
    }

    @Test
    public void anUnfinishedTaskHasNoRewardsAndAnEmptyListShowsTheBlankView() throws Exception {
        // This list is built before any task exists, so it loads empty and must show the blank
        // view.
        TaskListActivity empty = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        UserSession.until(() -> empty.findViewById(R.id.blank_view).getVisibility() == View.VISIBLE);

        task("zone", "Finish a map", 0, 1);
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        UserSession.until(() -> listView.getAdapter().getCount() == 1);
        // Here the detail opens directly with the listed TaskBean as the TASK_ENTITY extra, not
        // through a row click.
        Intent detail = new Intent(app, TaskDetailActivity.class).putExtra("TASK_ENTITY", (TaskBean) listView.getAdapter().getItem(0));
        TaskDetailActivity activity = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        UserSession.until(() -> recycler.getAdapter().getItemCount() > 1);
        // Because one sub-task has status 0, the reward bar stays hidden and its button disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.get_rewards_ll).getVisibility());
        assertFalse(activity.findViewById(R.id.get_rewards_btn).isEnabled());
    }
}
