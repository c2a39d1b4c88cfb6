/*
 * Puts FriendListFragment into a plain FragmentActivity and reads its adapter twice: before and
 * after a friend deletes the user over HTTP. Two friendships are stored in both directions. The
 * deletion is then posted as Bob under his own session. A second fragment's sync must drop Bob and
 * send a non-zero updateTime.
 */
package com.pelrano.ciq.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendListAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.UserSession;

/** The friend list's sync asks for the changes since the last one, and a friend removed meanwhile leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class FriendListSyncTest {
    /**
     * The application is read once when the test object is built, before setUp creates the session
     * with it.
     */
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
     * Builds a fresh host and commits the fragment with commitNow, so its view exists at once.
     * Because the list wraps its adapter in a HeaderViewListAdapter, the FriendListAdapter is
     * unwrapped from it.
     */
    private FriendListAdapter shownFriends() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendListFragment fragment = new FriendListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.listview);
        return (FriendListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aFriendWhoRemovedTheUserLeavesTheListOnTheNextSync() throws Exception {
        int me = session.user.getInt("id");
        for (String name : new String[]{"Bob", "Carol"}) {
            JSONObject other = session.addUser(name.toLowerCase(), name);
            // Each friendship is inserted in both directions.
            session.server.insert("friends", new JSONObject().put("userId", me).put("friendId", other.getInt("id")));
            session.server.insert("friends", new JSONObject().put("userId", other.getInt("id")).put("friendId", me));
        }
        FriendListAdapter first = shownFriends();
        UserSession.until(() -> first.getCount() == 2);

        // Bob removes the user from his own phone
        int bob = session.server.users().values().stream().filter(u -> u.optString("name").equals("Bob")).findFirst().get().getInt("id");
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + session.server.host() + "/friend/friend/delete").openConnection();
        // A separate session for Bob makes the deletion come from his device rather than from the
        // user's.
        post.setRequestProperty("sessionId", session.server.openSession(bob, "bobs-phone"));
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("userId=" + me).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        FriendListAdapter next = shownFriends();
        UserSession.until(() -> next.getCount() == 1);
        assertEquals("Carol", next.getAllData().get(0).getName());
        // The last friend/friend/list request must carry an updateTime other than "0", showing
        // that the second sync asked only for the changes since the first.
        assertNotEquals("0", session.server.requests.stream().filter(r -> r.path.equals("friend/friend/list")).reduce((a, b) -> b).get().param("updateTime"));
    }
}
