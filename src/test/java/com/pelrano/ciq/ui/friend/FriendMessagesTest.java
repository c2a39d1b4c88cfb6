/*
 * Robolectric tests of the friend message screens, run against the local server that UserSession
 * starts and stops around each test. setUp stores 16 messages from Bob, each kept twice in
 * friendMessages, once per owner, so a delete on one side can be checked by counting rows by
 * owner. Each test opens FriendActivity on its message tab and waits with UserSession.until for
 * the asynchronous loads. It then clicks rows or calls the screens' callbacks and checks both the
 * adapters and the server table. Started activities are only recorded by Robolectric, so the test
 * reads the captured intent and builds the next screen itself.
 */
package com.pelrano.ciq.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendChatAdapter;
import com.pelrano.ciq.adapter.FriendMsgAdapter;
import com.pelrano.ciq.bean.FriendChatEntity;
import com.pelrano.ciq.bean.FriendMsgEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.UserSession;

/** Friend messages: the conversation list, a chat's pages, sending, and deleting a message or a conversation. */
@RunWith(RobolectricTestRunner.class)
public class FriendMessagesTest {
    /**
     * The Robolectric application, used as the context for intents and for the throwaway parent in
     * row.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created again in setUp, so each test gets its own server tables and signed-in user.
     */
    private UserSession session;
    private JSONObject bob;

    @Before
    public void setUp() throws Exception {
        session = new UserSession(app);
        bob = session.addUser("bob", "Bob");
        // Bob has sent 16 messages, a second apart: one more than a chat page
        for (int i = 0; i < 16; i++) {
            // Each message gets two rows, 32 in all: one owned by Bob and one owned by the
            // signed-in user, with otherId pointing at the other side.
            for (JSONObject owner : new JSONObject[]{bob, session.user}) {
                JSONObject other = owner == bob ? session.user : bob;
                // Times step by 1000 ms, so i = 15 is the newest message and i = 0 the oldest;
                // read is true only on Bob's copy, so all 16 copies the user owns are unread.
                session.server.insert("friendMessages", new JSONObject().put("ownerId", owner.getInt("id")).put("otherId", other.getInt("id"))
                        .put("senderId", bob.getInt("id")).put("message", "hello " + i).put("sendTime", 1700000000000L + i * 1000).put("read", owner == bob));
            }
        }
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Counts the rows owned by the signed-in user, which is 16 right after setUp.
     */
    private long mine() {
        return session.server.table("friendMessages").values().stream().filter(m -> m.optInt("ownerId") == session.user.optInt("id")).count();
    }

    /**
     * Finds the message tab's fragment and takes its adapter from the inner RecyclerView of its
     * SuperRecyclerView; fails the test if no such fragment is attached.
     */
    private FriendMsgAdapter conversations(FriendActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendMsgFragment) {
                return (FriendMsgAdapter) ((SuperRecyclerView) f.getView().findViewById(R.id.recycler_view)).getRecyclerView().getAdapter();
            }
        }
        throw new AssertionError("no message tab");
    }

    /**
     * Creates and binds a holder by hand, since the list is not laid out here, and gives its view
     * a parent as a laid-out row would have.
     */
    private RecyclerView.ViewHolder row(FriendMsgAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(app);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        parent.addView(holder.itemView);
        return holder;
    }

    @Test
    public void aConversationOpensItsChatWhosePagesAndMessagesComeFromTheServer() throws Exception {
        // curTab 1 opens the activity on the message tab.
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, new Intent(app, FriendActivity.class).putExtra("curTab", 1)).setup().get();
        FriendMsgAdapter adapter = conversations(friends);
        // Every seeded message is with Bob, so exactly one conversation is listed.
        UserSession.until(() -> adapter.getEntityList().size() == 1);
        FriendMsgEntity conversation = (FriendMsgEntity) adapter.getEntityList().get(0);
        assertEquals("Bob", conversation.getName());
        // The conversation shows its newest message, hello 15.
        assertEquals("hello 15", conversation.getMsg());
        assertEquals(1, conversation.getStatus());

        row(adapter, 0).itemView.performClick();
        // The click only records the chat intent; the chat is then built from it.
        Intent open = shadowOf(friends).getNextStartedActivity();
        assertEquals(bob.getInt("id") + "", open.getStringExtra("uid"));
        FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        FriendChatAdapter messages = (FriendChatAdapter) list.getAdapter();
        // A page holds 15 of the 16 messages, oldest first: hello 1 to hello 15, which leaves
        // hello 0 for the next page.
        UserSession.until(() -> messages.getCount() == 15);
        assertEquals("hello 1", ((FriendChatEntity) messages.getItem(0)).getMsg());
        // Pulling down loads the older page, which puts hello 0 at the top.
        chat.onRefresh();
        UserSession.until(() -> messages.getCount() == 16);
        assertEquals("hello 0", ((FriendChatEntity) messages.getItem(0)).getMsg());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi Bob");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent message is added to the list, and the server must also store a copy owned by
        // Bob that is unread.
        UserSession.until(() -> messages.getCount() == 17);
        assertTrue(session.server.table("friendMessages").values().stream().anyMatch(m ->
                m.optInt("ownerId") == bob.optInt("id") && m.optString("message").equals("hi Bob") && !m.optBoolean("read")));

        // A long press opens a menu screen for a result; the test replays that result as a delete
        // of position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowActivity.IntentForResult menu = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(menu.intent, FriendChatActivity.RESULT_CODE_DELETE, new Intent().putExtra("position", 0));
        UserSession.until(() -> messages.getCount() == 16);
        // The user owned 16 seeded rows plus the sent one, minus the deleted one; Bob's 17 rows
        // are untouched.
        assertEquals(16, mine());
        assertEquals(17, session.server.table("friendMessages").values().stream().filter(m -> m.optInt("ownerId") == bob.optInt("id")).count());
    }

    @Test
    public void aNextPageOfConversationsThatFailedIsAskedForAgain() throws Exception {
        // 15 more conversations, so 16 in all: one more than a page
        for (int i = 0; i < 15; i++) {
            JSONObject other = session.addUser("user" + i, "User " + i);
            // Each of these conversations holds one message, sent before any of Bob's.
            session.server.insert("friendMessages", new JSONObject().put("ownerId", session.user.getInt("id")).put("otherId", other.getInt("id"))
                    .put("senderId", other.getInt("id")).put("message", "hi").put("sendTime", 1600000000000L + i * 1000).put("read", true));
        }
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, new Intent(app, FriendActivity.class).putExtra("curTab", 1)).setup().get();
        FriendMsgAdapter adapter = conversations(friends);
        // The first page shows 15 of the 16 conversations.
        UserSession.until(() -> adapter.getEntityList().size() == 15);
        FriendMsgFragment fragment = (FriendMsgFragment) friends.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendMsgFragment).findFirst().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first request for more cannot load; the saved network info is
        // put back before the same call is repeated, which must then bring the 16th conversation.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // 15 items loaded, last visible position 14.
        fragment.onMoreAsked(15, 0, 14);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        fragment.onMoreAsked(15, 0, 14);
        UserSession.until(() -> adapter.getEntityList().size() == 16);
    }

    @Test
    public void aConversationIsDeletedOnTheUsersSideOnly() throws Exception {
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, new Intent(app, FriendActivity.class).putExtra("curTab", 1)).setup().get();
        FriendMsgAdapter adapter = conversations(friends);
        UserSession.until(() -> adapter.getEntityList().size() == 1);
        // A long press on the row asks for confirmation in a dialog.
        row(adapter, 0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        UserSession.until(() -> adapter.getEntityList().isEmpty());
        // The user's 16 rows are gone, while Bob's 16 copies stay in the table.
        assertEquals(0, mine());
        assertFalse(session.server.table("friendMessages").isEmpty());
    }
}
