/*
 * Drives the XinGe push integration end to end under Robolectric against a test server reached
 * through UserSession. Registration is checked in two places: the server's xinge_tokens table and
 * the per-user UserConfigUtil. Incoming messages are injected with XGPushManager.postTextMessage
 * and observed through the shadow NotificationManager. The tapped helper follows a notice's
 * content intent into MainActivity and returns the activity MainActivity then starts, so each
 * navigation test only names the custom content, the expected MODULENAME extra and the target
 * screen. Each test opens a fresh session in setUp and stops it in tearDown.
 */
package com.pelrano.ciq.helper.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;
import com.pelrano.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.ui.advance.GateListActivity;
import com.pelrano.ciq.ui.friend.FriendActivity;
import com.pelrano.ciq.ui.hotline.ChatMainActivity;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.ui.task.TaskListActivity;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.tencent.android.tpush.XGPushManager;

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

/** XinGe push: registering uploads and keeps the device's token; a pass-through message is handled. */
@RunWith(RobolectricTestRunner.class)
public class XinGePushTest {
    /**
     * Opened fresh before each test and stopped after it; session.user holds the signed-in user
     * whose id keys the local database rows and the per-user config.
     */
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        // Reads the session user's row from the local database, sets company id 7 on it and writes
        // it back, so every test runs with that company id stored.
        UserEntity me = new UserEntityDaoHelper(app).getDataById(session.user.getInt("id"));
        me.setCompanyId(7);
        new UserEntityDaoHelper(app).addData(me);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void registeringUploadsAndKeepsTheToken() throws Exception {
        XinGeHelper.initXinGe(app);
        // Registration gives no result to wait on here, so the test goes on only once the server
        // holds at least one token row; the row read next is the first value of that table.
        UserSession.until(() -> session.server.table("xinge_tokens").size() >= 1);
        JSONObject row = session.server.table("xinge_tokens").values().iterator().next();
        assertEquals(DeviceUuidFactory.getDeviceId(), row.getString("deviceId"));
        UserConfigUtil config = new UserConfigUtil(app, session.user.getInt("id"));
        // The token is kept in the per-user config with the device id as its key. Like the server
        // row, this condition is handed to UserSession.until rather than asserted once.
        UserSession.until(() -> row.getString("token").equals(config.get(DeviceUuidFactory.getDeviceId())));
    }

    @Test
    public void aTextMessagePostsANotificationAndMarksTheParametersForSync() throws Exception {
        SyncDataTimeConfigUtil syncTimes = new SyncDataTimeConfigUtil(app);
        // Starts from a nonzero last-sync time, 100, so the reset to 0 caused by the
        // sync_parameter handle is visible; starting from 0 would let the assertion pass with no
        // reset at all.
        syncTimes.setLastSyncCompanyParametersDataTime(100);
        XGPushManager.postTextMessage(app, "News", "Read it", "{\"type\":0,\"handle\":\"sync_parameter\"}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for the single message sent.
        UserSession.until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals(0L, syncTimes.getLastSyncCompanyParametersTime());
    }

    @Test
    public void aPushNoticeIsPostedOnAChannelOfTheApp() throws Exception {
        // Custom content with only a type and no handle or action, so the check is only about the
        // channel.
        XGPushManager.postTextMessage(app, "News", "Read it", "{\"type\":0}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UserSession.until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        String channel = shadowOf(notifications).getAllNotifications().get(0).getChannelId();
        // The notice must name a channel, and that channel must be registered with the
        // NotificationManager; a null channel id or an unregistered one both fail.
        assertTrue(channel != null && notifications.getNotificationChannel(channel) != null);
    }

    /** With the main page open, posts the message, waits for its notice to name the module, taps it and answers what the main page opens. */
    private Intent tapped(String customContent, String module) throws Exception {
        // Sets the static current user to the session user's local row before MainActivity is
        // built.
        MBApplication.currentUserEntity = new UserEntityDaoHelper(app).getDataById(session.user.getInt("id"));
        Robolectric.buildActivity(MainActivity.class).setup();
        XGPushManager.postTextMessage(app, "Title", "Text", customContent);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches only a single notification whose content intent, as Robolectric saved it,
        // carries MODULENAME equal to the expected module, for example TASK for the task action.
        UserSession.until(() -> shadowOf(notifications).getAllNotifications().size() == 1 && module.equals(shadowOf(
                shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("MODULENAME")));
        // Sending the PendingIntent acts as the user's tap on the notice.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still receives it.
        UserSession.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent the tap started is handed to a new MainActivity, and the activity that
        // MainActivity starts in turn is what the caller asserts on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingTheNotificationOpensThePushedModule() throws Exception {
        // A task action must give module TASK and end on TaskListActivity.
        assertEquals(TaskListActivity.class.getName(), tapped("{\"type\":0,\"action\":\"task\"}", "TASK").getComponent().getClassName());
    }

    @Test
    public void aConversationNoticeOpensTheFriendPageOnItsMessagesTab() throws Exception {
        Intent friends = tapped("{\"type\":0,\"action\":\"conversation\"}", "FRIEND");
        assertEquals(FriendActivity.class.getName(), friends.getComponent().getClassName());
        // The started intent builds the friend page, so its ViewPager's current tab can be
        // compared with tab_friend_message.
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class, friends).setup().get();
        assertEquals(FriendActivity.tab_friend_message, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aGateNoticeOpensItsGate() throws Exception {
        // the gates' menu, as the menu sync stores it, and the notice's extra on the server
        new MenuEntityDaoHelper(app).addData(new MenuEntity(1, "Gates", 1, "QUIZ_MAP", "", "", "", 0, 0, 0));
        // The extra is keyed by action and cid, matching the cid 5 in the notice's ext. Its mapId
        // string 5 must arrive as the int extra MAP_ID; the default of -1 would fail the check.
        session.server.insert("push_extras", new JSONObject().put("action", "QUIZ_MAP").put("cid", "5")
                .put("extra", new JSONObject().put("mapId", "5").put("name", "Reef").put("topicId", "1")));
        Intent gate = tapped("{\"type\":0,\"action\":\"quiz_map\",\"ext\":{\"cid\":\"5\"}}", "QUIZ_MAP_DETAIL");
        assertEquals(GateListActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(5, gate.getIntExtra("MAP_ID", -1));
    }

    @Test
    public void aHotlineNoticeOpensThatHotlinesChat() throws Exception {
        // without the hotlines' menu, as the menu sync stores it, MessageReceiver drops the notice; the extra is the server's hotline
        new MenuEntityDaoHelper(app).addData(new MenuEntity(2, "Hotlines", 1, "HOTLINE", "", "", "", 0, 0, 0));
        session.server.insert("hotlines", new JSONObject().put("hotlineId", "h_3").put("hotlineName", "Help desk")
                .put("summary", "Ask us").put("iconUrl", "").put("isOnline", 1));
        Intent chat = tapped("{\"type\":0,\"action\":\"hotline\",\"ext\":{\"cid\":\"3\"}}", "HOTLINE_CHATMAIN");
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        // jid must be the server hotline's hotlineId, h_3, and the chat's title bar must show its
        // hotlineName.
        assertEquals("h_3", chat.getStringExtra("jid"));
        ChatMainActivity activity = Robolectric.buildActivity(ChatMainActivity.class, chat).setup().get();
        TextView title = activity.findViewById(R.id.title_top_bar);
        Screen.layOut(title, "hotline-notice-chat");
        assertEquals("Help desk", title.getText().toString());
    }
}
