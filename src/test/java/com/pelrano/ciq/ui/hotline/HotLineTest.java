/*
 * Robolectric tests of the hotline screens, run against the server UserSession starts: the list
 * synced from it, the chat with one hotline, and the hotline settings. setUp stores a single
 * hotline, h_1, that is offline with a tip and lists the signed-in user among its admins.
 * chatWithOneMessage stores one message from h_1, opens ChatMainActivity with the extras the list
 * passes, and waits for that message to be listed. Tests wait with UserSession.until wherever a
 * screen loads in the background.
 */
package com.pelrano.ciq.ui.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.HotLineEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.HotLineEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UserSession;

/** Hotlines: the list synced from the server, the chat with one, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class HotLineTest {
    /**
     * Both are set again in setUp for every test.
     */
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        // isOnline 0 with tips gives the chat its offline bulletin, and adminIds holds the
        // signed-in user's id, which the settings test relies on for its manage entry.
        session.server.insert("hotlines", new JSONObject().put("hotlineId", "h_1").put("hotlineName", "Help desk")
                .put("summary", "Ask us").put("iconUrl", "").put("sortId", "1").put("status", "1")
                .put("isOnline", 0).put("tips", "We are away").put("adminIds", String.valueOf(session.user.getInt("id")))
                .put("adminUrl", "http://127.0.0.1/admin"));
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theListShowsTheSyncedHotlinesAndOpensTheChat() throws Exception {
        HotLineActivity activity = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        UserSession.until(() -> list.getAdapter().getCount() == 1);
        // Builds the first row straight from the adapter instead of laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Help desk", ((TextView) row.findViewById(R.id.txt_hotline_name)).getText().toString());

        // The click only records the chat intent, which carries the hotline's id as jid.
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("h_1", chat.getStringExtra("jid"));
    }

    @Test
    public void theChatShowsTheHistoryAndTheOfflineTipAndSendsText() throws Exception {
        // A message of type 0, plain text here.
        ChatMainActivity activity = chatWithOneMessage(0, "Welcome");
        ListView list = activity.findViewById(R.id.listview);
        TextView tips = activity.findViewById(R.id.hotline_bulletin_offline);
        // The hotline is offline, so its tip fills the bulletin.
        UserSession.until(() -> "We are away".equals(tips.getText().toString()));

        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("Hello there");
        activity.findViewById(R.id.btn_send).performClick();
        // The stored message plus the one just sent.
        UserSession.until(() -> session.server.table("hotline_messages").size() == 2);
        boolean sent = false;
        for (JSONObject m : session.server.table("hotline_messages").values()) {
            // Accumulated over every row, so one row matching both text and recipient is enough.
            sent |= "Hello there".equals(m.optString("content")) && "h_1".equals(m.optString("to"));
        }
        assertTrue(sent);
        // The sent message is also listed next to the stored one.
        UserSession.until(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aVoiceMessageInTheHistoryIsShownWithItsTime() throws Exception {
        // A message of type 2 with empty content, which must still show its time.
        ChatMainActivity activity = chatWithOneMessage(2, "");
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.time).getVisibility());
    }

    /** Help desk's chat, opened as the hotline list opens it, once its one stored message is listed. */
    private ChatMainActivity chatWithOneMessage(int msgType, String content) throws Exception {
        // to is the user's id as text, and extra is an empty JSON object.
        session.server.insert("hotline_messages", new JSONObject().put("msgId", "m1").put("from", "h_1")
                .put("to", String.valueOf(session.user.getInt("id"))).put("msgType", msgType).put("type", 0)
                .put("content", content).put("addTime", 1000).put("extra", "{}"));
        Intent intent = new Intent(app, ChatMainActivity.class).putExtra("jid", "h_1").putExtra("username", "Help desk")
                .putExtra("avatar", "").putExtra("if_hot_line", true);
        ChatMainActivity activity = Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The adapter may not be set yet, so it is checked for null first.
        UserSession.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return activity;
    }

    @Test
    public void theChatOpensWhereTheSystemChecksTheExportFlagOfItsReceiver() throws Exception {
        // as Android 14 does for an app that targets it; the chat's receiver takes the app's own messages only
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The property is cleared in finally so no later test runs with the check on.
        try {
            // Passes as long as opening the chat, with its receiver, throws nothing.
            chatWithOneMessage(0, "Welcome");
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void theSettingsShowTheManageEntryToAnAdmin() throws Exception {
        HotLineEntity hotLine = new HotLineEntity();
        hotLine.setHotline_id("h_1");
        hotLine.setHotline_name("Help desk");
        hotLine.setSummary("Ask us");
        // The settings screen reads the hotline from the local database, so it is stored there
        // first; its intent key is JID, not jid.
        new HotLineEntityDaoHelper(app).addData(hotLine);
        Intent intent = new Intent(app, HotLineSettingActivity.class).putExtra("JID", "h_1");
        HotLineSettingActivity activity = Robolectric.buildActivity(HotLineSettingActivity.class, intent).setup().get();
        assertEquals("Help desk", ((TextView) activity.findViewById(R.id.widget_name)).getText().toString());
        View manage = activity.findViewById(R.id.manage_hotline_bar);
        // The manage entry shows only once loaded; the signed-in user is among the adminIds stored
        // in setUp.
        UserSession.until(() -> manage.getVisibility() == View.VISIBLE);
    }
}
