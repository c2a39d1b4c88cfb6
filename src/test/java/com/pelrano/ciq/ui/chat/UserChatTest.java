/*
 * Robolectric tests drive the chat screens against the in-process server held by UserSession. The
 * tests fill its tables, then read them back to check what the screens wrote. Each test starts
 * from the chat built in setUp: bob, the signed-in user and one unread text from bob. The list,
 * chat, report and system message screens are each started directly with string extras. Each is
 * then waited on with UserSession.until, because their loads finish after setup returns.
 */
package com.pelrano.ciq.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.bean.chat.UserChatListBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserSession;
import server.Screen;

/** The conversation list, reading and sending messages, and reporting a chat. */
@RunWith(RobolectricTestRunner.class)
public class UserChatTest {
    private UserSession session;
    private Application app;
    /**
     * bob is the other side of the chat and the sender of its first message.
     */
    private JSONObject bob;
    private JSONObject chat;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        bob = session.addUser("bob", "Bob");
        // The chat pairs bob with the signed-in user; the system-message test builds a second chat
        // with chatType 2 instead of 1.
        chat = session.server.insert("chats", new JSONObject().put("userA", bob.getInt("id"))
                .put("userB", session.user.getInt("id")).put("chatType", 1).put("updateTime", 1000L));
        // bob's message starts unread, which gives the list row its count of 1 and lets the chat
        // test check that reading marks it.
        session.server.insert("chatMessages", new JSONObject().put("chatId", chat.getInt("id")).put("senderId", bob.getInt("id"))
                .put("createTime", 1000L).put("message", new JSONObject().put("type", "text").put("content", "Hi Alice")));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * The ids travel as strings, so each int is joined to an empty string; the chat and the report
     * screens take the same three extras.
     */
    private Intent chatIntent(Class<?> screen) throws Exception {
        return new Intent(app, screen).putExtra("USER_ID", "" + bob.getInt("id")).putExtra("USER_NAME", "Bob")
                .putExtra("CHAT_ID", "" + chat.getInt("id"));
    }

    @Test
    public void theConversationListShowsTheChatWithItsUnreadCountAndOpensIt() throws Exception {
        // The fragment needs a host activity; commitNow attaches it at once, so its load is under
        // way before the wait below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListFragment fragment = new ChatListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        UserSession.until(() -> fragment.chatListAdapter.getItemCount() == 1);
        UserChatListBean row = fragment.chatListAdapter.getData().get(0);
        assertEquals("Bob", row.getUsername());
        assertEquals("Hi Alice", row.getMessage());
        // One unread message from bob, so the count is 1.
        assertEquals(1, row.getMessageCount());

        // Calling the adapter's listener stands in for a tap on the row.
        fragment.chatListAdapter.onClickListen.onClick(row);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("" + bob.getInt("id"), opened.getStringExtra("USER_ID"));
    }

    @Test
    public void aChatShowsItsMessagesAndSendsANewOne() throws Exception {
        // The user's own reply is newer than bob's greeting, 1500 against 1000.
        session.server.insert("chatMessages", new JSONObject().put("chatId", chat.getInt("id")).put("senderId", session.user.getInt("id"))
                .put("createTime", 1500L).put("message", new JSONObject().put("type", "text").put("content", "Hi Bob")));
        UserChatActivity activity = Robolectric.buildActivity(UserChatActivity.class, chatIntent(UserChatActivity.class)).setup().get();
        UserSession.until(() -> activity.listAllMessageBeans.size() == 2);
        // Newest first: item 0 is the reply at 1500 and item 1 the greeting at 1000, the same
        // order that puts the sent message at index 0 below.
        assertEquals("Hi Alice", activity.listAllMessageBeans.get(1).getDetailBean().getContent());
        // reading marked Bob's message read
        assertTrue(session.server.table("chatMessages").values().iterator().next().optBoolean("read"));

        // Tapping the bottom bar opens the input, which has to happen before text can be typed and
        // sent.
        activity.findViewById(R.id.txt_bottom_input).performClick();
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("Hello Bob");
        activity.findViewById(R.id.txt_send).performClick();
        UserSession.until(() -> activity.listAllMessageBeans.size() == 3);
        ChatMessageBean sent = activity.listAllMessageBeans.get(0);
        assertEquals("Hello Bob", sent.getDetailBean().getContent());
        assertEquals(session.user.getInt("id"), sent.getUserId());
        // Three rows on the server: the greeting, the reply and the message just sent.
        assertEquals(3, session.server.table("chatMessages").size());
        // Idling the main looper runs queued UI work, so the list is current before it is laid out
        // and its rows read.
        shadowOf(Looper.getMainLooper()).idle();
        Screen.layOut(activity.recyclerView, "chat");
        Screen.row(activity.recyclerView, 1);
        Screen.row(activity.recyclerView, 2);
    }

    @Test
    public void aReportNeedsAReasonAndIsSentWithIt() throws Exception {
        UserChatReportActivity activity = Robolectric.buildActivity(UserChatReportActivity.class, chatIntent(UserChatReportActivity.class)).setup().get();
        // Submitting with no reason chosen is refused with a toast and stores nothing.
        activity.selSubmitEvent(null);
        assertEquals(app.getString(R.string.choose_report_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(session.server.table("reports").isEmpty());

        // The second reason is stored as the text of report_reason_sex, not as an index.
        activity.selReason2Event(null);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("rude");
        activity.selSubmitEvent(null);
        // The screen finishes once the report is sent, so after this wait the report row is there
        // to read.
        UserSession.until(activity::isFinishing);
        JSONObject report = session.server.table("reports").values().iterator().next();
        assertEquals(app.getString(R.string.report_reason_sex), report.getString("reportReason"));
        assertEquals("rude", report.getString("reportRemark"));
        assertEquals("" + bob.getInt("id"), report.getString("beReportedUserId"));
    }

    @Test
    public void systemMessagesAreListedAndOneWithALinkOpensIt() throws Exception {
        JSONObject system = session.server.insert("chats", new JSONObject().put("userA", bob.getInt("id"))
                .put("userB", session.user.getInt("id")).put("chatType", 2).put("updateTime", 2000L));
        session.server.insert("chatMessages", new JSONObject().put("chatId", system.getInt("id")).put("senderId", bob.getInt("id"))
                .put("createTime", 2000L).put("message", new JSONObject().put("type", "link").put("title", "Notice")
                        .put("content", "Read me").put("url", "http://127.0.0.1/notice")));
        session.server.insert("chatMessages", new JSONObject().put("chatId", system.getInt("id")).put("senderId", bob.getInt("id"))
                .put("createTime", 1000L).put("message", new JSONObject().put("type", "link").put("title", "Old notice")
                        .put("content", "Read me too").put("url", "http://127.0.0.1/old")));
        Intent intent = new Intent(app, SystemMessagesActivity.class).putExtra("CHAT_ID", "" + system.getInt("id"));
        SystemMessagesActivity activity = Robolectric.buildActivity(SystemMessagesActivity.class, intent).setup().get();
        UserSession.until(() -> activity.adapter.getItemCount() == 2);
        ChatMessageBean second = activity.adapter.getData().get(1);
        // The expected link comes from the title of item 1, so the check holds whichever of the
        // two notices the screen puts second.
        String url = second.getDetailBean().getTitle().equals("Notice") ? "http://127.0.0.1/notice" : "http://127.0.0.1/old";

        shadowOf(Looper.getMainLooper()).idle();
        Screen.layOut(activity.recyclerView, "system-messages");
        // Tapping row 1 must start a screen whose URL extra is that notice's link.
        Screen.row(activity.recyclerView.getRecyclerView(), 1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, web.getStringExtra("URL"));
    }
}
