/*
 * Checks the topic screen against the session's in-memory server. setUp builds a UserSession,
 * copies its user's id and companyId into a UserEntity and publishes it through the static
 * MBApplication.currentUserEntity, which tearDown clears before stopping the session. One test
 * seeds two topics, waits for the adapter to fill, lays the list out by hand so rows exist, and
 * clicks the first one to read the Intent it starts. The other test seeds nothing and waits for
 * the empty view.
 */
package com.pelrano.ciq.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.ui.ReplyListActivity;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.entities.user.UserEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** The topics: the list from the server, and a topic opening its replies. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown; its server table and user
     * record are what the tests seed and read.
     */
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        UserEntity me = new UserEntity();
        // The entity takes the session user's server id, so requests the screen makes on behalf of
        // the current user match the seeded account.
        me.setId((long) session.user.getInt("id"));
        me.setName("Alice");
        me.setCompanyId(session.user.getInt("companyId"));
        me.setCompanyEnName("company7");
        // This is a static field, so it outlives the test unless tearDown resets it.
        MBApplication.currentUserEntity = me;
    }

    @After
    public void tearDown() {
        // Cleared first so the next test cannot see this test's user.
        MBApplication.currentUserEntity = null;
        session.stop();
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no rows and
     * findViewHolderForAdapterPosition returns null. Exact specs of 720 by 1280 give it a fixed
     * size, so at least the first row is bound.
     */
    private static RecyclerView laidOut(TopicActivity activity) {
        RecyclerView recycler = ((SuperRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        return recycler;
    }

    @Test
    public void theTopicsAreListedAndATopicOpensItsReplies() throws Exception {
        // Inserted before the activity is built so that the first load already finds both rows.
        session.server.insert("topics", new JSONObject().put("topicId", "t1").put("title", "Safety week").put("description", "Share a tip"));
        session.server.insert("topics", new JSONObject().put("topicId", "t2").put("title", "New canteen").put("description", "What do you think?"));
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recycler_view);
        // Loading is asynchronous, so the test waits for the adapter count to reach two before it
        // reads anything.
        UserSession.until(() -> list.getRecyclerView().getAdapter().getItemCount() >= 2);
        assertTrue(list.ifRecyclerShowing());
        RecyclerView recycler = laidOut(activity);
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Safety week", ((TextView) first.findViewById(R.id.txt_topic_title)).getText().toString());

        // The click has to start ReplyListActivity with the clicked row's topicId, here t1 for the
        // first row.
        first.performClick();
        Intent replies = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyListActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("t1", replies.getStringExtra("topicId"));
    }

    @Test
    public void withoutTopicsTheEmptyViewShows() throws Exception {
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recycler_view);
        // The SuperRecyclerView's second child is used as its empty view; it is captured before
        // waiting because the lambda reads it.
        View emptyView = list.getChildAt(1);
        UserSession.until(() -> emptyView.getVisibility() == View.VISIBLE);
        // The empty view becoming visible is only meaningful when the adapter really holds no
        // entities.
        assertEquals(0, activity.topicAdapter.getEntityList().size());
    }
}
