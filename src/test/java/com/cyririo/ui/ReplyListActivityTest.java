/*
 * Robolectric tests of the comment list for topic Course_5. setUp seeds one comment by another
 * user, Bob, into the test server. open() launches the list as the session's user and waits until
 * that comment's text shows. The tests then reply and like through the row buttons, load a next
 * page against a stopped server, and report the comment through the long-press menu and the report
 * screen. Each step is checked by counting requests or table rows on the server.
 */
package com.cyririo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyririo.entity.UserEntity;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CourseData;
import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class ReplyListActivityTest {
    private UserSession session;
    private JSONObject comment;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(RuntimeEnvironment.getApplication());
        // the comment module starts once the user has agreed to the policy
        new ConfigUtil(RuntimeEnvironment.getApplication()).setCheckedAgreement(true);
        MBApplication.getInstance().registerThirdPartySDK();
        MBApplication.currentUserEntity = null;
        JSONObject bob = session.addUser("bob", "Bob");
        // insert returns the stored object with its id, which the report test compares against.
        comment = session.server.insert("comments", new JSONObject().put("topicId", "Course_5").put("userId", bob.getInt("id") + "")
                .put("nickname", "Bob").put("avatar", "").put("content", "Nice course").put("commentType", 0)
                .put("resources", new JSONArray()).put("createTime", System.currentTimeMillis()));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private ReplyListActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyListActivity.class).putExtra("topicId", "Course_5")
                .putExtra("title", "Optics").putExtra("userEntity", new UserEntity(session.user.getInt("id") + "", "Alice", ""));
        ReplyListActivity list = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
        // Loading is asynchronous; once the seeded text is visible, the rows are ready for
        // clicking.
        UserSession.until(() -> CourseData.texts(list).contains("Nice course"));
        return list;
    }

    /**
     * Returns the first view with this id among the rows the ListView currently shows, and fails
     * the test if no row has one.
     */
    private static View row(ReplyListActivity list, int id) {
        ListView lv = list.findViewById(R.id.lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no row");
    }

    @Test
    public void commentsAreReadRepliedToAndLiked() throws Exception {
        ReplyListActivity list = open();
        int before = session.server.requests.size();
        row(list, R.id.replyBtn).performClick();
        list.findViewById(R.id.btn_send).performClick();
        // Sending with the reply field still empty must not reach the server.
        assertEquals(before, session.server.requests.size());

        ((EditText) list.findViewById(R.id.et_sendmessage)).setText("Thanks");
        list.findViewById(R.id.btn_send).performClick();
        // The reply shows as "name: Thanks", so only the ending is matched.
        UserSession.until(() -> CourseData.texts(list).stream().anyMatch(t -> t.endsWith(": Thanks")));
        assertEquals(1, session.server.table("replies").size());

        // Liking is asynchronous, so the test waits for one row to appear in the likes table.
        row(list, R.id.goodBtn).performClick();
        UserSession.until(() -> session.server.table("likes").size() == 1);
    }

    @Test
    public void aNextPageThatFailsToLoadLeavesTheFooterReadyForAnotherTry() throws Exception {
        // Together with the seeded comment this makes pageSize comments, a full first page, so the
        // list offers to load more.
        for (int i = 1; i < ReplyListActivity.pageSize; i++) {
            session.server.insert("comments", new JSONObject(comment.toString()).put("content", "Comment " + i).put("createTime", 1000 + i));
        }
        ReplyListActivity list = open();
        ListView lv = list.findViewById(R.id.lv);
        // The last adapter position is taken as the footer; getView builds it so its views can be
        // clicked and checked.
        View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        // With the server stopped, the next-page request fails.
        session.stop();
        foot.findViewById(R.id.footer_tips).performClick();
        // After the failure the tip shows again and the progress bar is gone, so the user can tap
        // for another try.
        UserSession.until(() -> foot.findViewById(R.id.footer_tips).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, foot.findViewById(R.id.footer_progress_bar).getVisibility());
    }

    @Test
    public void aCommentIsReportedThroughItsMenu() throws Exception {
        ReplyListActivity list = open();
        // A long press on the comment text opens ContextMenuActivity rather than a system menu.
        row(list, R.id.content).performLongClick();
        Intent menuIntent = shadowOf(list).getNextStartedActivity();
        ContextMenuActivity menu = Robolectric.buildActivity(ContextMenuActivity.class, menuIntent).setup().get();
        CourseData.clickText(menu, "Report");
        // The menu's result is passed back by hand, which makes the list start ReportActivity.
        shadowOf(list).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        CourseData.clickText(report, report.getString(R.string.report));
        // Pressing report with no reason chosen stores nothing.
        assertTrue(session.server.table("reports").isEmpty());
        CourseData.clickText(report, report.getString(R.string.report_reason_ad));
        CourseData.clickText(report, report.getString(R.string.report));
        UserSession.until(() -> session.server.table("reports").size() == 1);
        JSONObject saved = session.server.table("reports").values().iterator().next();
        // The report refers to the comment by its id, as a string, with topicType "comment".
        assertEquals(comment.getInt("id") + "", saved.getString("topicId"));
        assertEquals("comment", saved.getString("topicType"));
    }
}
