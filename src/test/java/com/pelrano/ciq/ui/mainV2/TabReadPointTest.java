/*
 * Drives MainActivity against an IMSession to check the bottom bar's red point counters. setUp
 * logs in "alice" and saves a company id on her stored user row before SealAppContext.init runs.
 * The test seeds message rows with a status, opens the main screen and polls the red point
 * TextViews until their text and visibility match, because the counts are filled in after setup
 * returns. It then reads a message and an IM conversation and expects each count to drop by one.
 */
package com.pelrano.ciq.ui.mainV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.sdk.im.ui.ConversationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;
import server.IMSession;
import server.UserSession;

/** The bottom bar's red points: the unread messages on the messages tab, the IM unread total on the friends tab, which drops after reading. */
@RunWith(RobolectricTestRunner.class)
public class TabReadPointTest {
    /**
     * The IM session gives the context, uid and server; setUp creates a new one for each test and
     * tearDown stops it.
     */
    private IMSession im;

    @Before
    public void setUp() throws Exception {
        im = new IMSession();
        new ConfigUtil(im.context).setCurrentUserAccount("alice");
        // The lookup parses im.uid with Integer.parseInt, so the uid must be a decimal string or
        // setUp throws.
        UserEntity me = new UserEntityDaoHelper(im.context).getDataById(Integer.parseInt(im.uid));
        // The row is saved with company 7 before SealAppContext.init runs, so the init runs after
        // the change is stored.
        me.setCompanyId(7);
        new UserEntityDaoHelper(im.context).addData(me);
        SealAppContext.init(im.context);
    }

    @After
    public void tearDown() {
        im.stop();
    }

    /**
     * Inserts one message row with its id, status and time. The test gives m1 and m2 status 0 and
     * m3 status 1, and expects the messages tab to count 2.
     */
    private void message(String msgId, int status, int time) throws Exception {
        im.server.insert("messages", new JSONObject()
                .put("header", new JSONObject().put("title", "Notice").put("tplType", "tpl1").put("msgId", msgId)
                        .put("time", time).put("status", status))
                .put("content", new JSONObject().put("title", "Notice " + msgId).put("summary", ""))
                .put("action", new JSONObject().put("moduleType", "TASK").put("params", new JSONObject())));
    }

    /**
     * Looks up the red_point view inside the navigation bar child at the given index. Index 0 is
     * the messages tab here and index 2 the friends tab.
     */
    private static TextView redPoint(MainActivity activity, int tab) {
        return activity.mainView.navigationBar.getChildAt(tab).findViewById(R.id.red_point);
    }

    @Test
    public void theTabsCountTheUnreadMessagesAndTheUnreadImMessages() throws Exception {
        message("m1", 0, 3000);
        message("m2", 0, 2000);
        message("m3", 1, 1000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        TextView messages = redPoint(activity, 0);
        UserSession.until(() -> "2".contentEquals(messages.getText()) && messages.getVisibility() == View.VISIBLE);

        RecyclerView recycler = activity.getMsgFragment().getView().findViewById(R.id.recycler_view);
        // The list is measured and laid out at 720x1280 by hand so it creates child rows. Without
        // this, getChildAt(0) has no row to click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        // Clicking the first row reads one unread message, and the count goes from 2 to 1 without
        // any polling.
        recycler.getChildAt(0).performClick();
        assertEquals("1", messages.getText().toString());

        // Two new users each send one text message, which brings the friends tab to an IM unread
        // total of 2.
        String bob = im.addUser("Bob", true);
        im.receive(bob, TextMessage.obtain("hi"));
        im.receive(im.addUser("Carol", true), TextMessage.obtain("hello"));
        TextView friends = redPoint(activity, 2);
        UserSession.until(() -> "2".contentEquals(friends.getText()) && friends.getVisibility() == View.VISIBLE);

        // reading Bob's conversation lowers the friends tab's count once the main page shows again
        main.pause();
        RongIM.getInstance().startPrivateChat(activity, bob, "Bob");
        // The conversation is built from the Intent the main activity started, so it opens Bob's
        // chat while main is paused.
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        main.resume();
        // After main resumes, only Carol's message is still unread, so the count is expected to
        // reach 1.
        UserSession.until(() -> "1".contentEquals(friends.getText()));
    }
}
