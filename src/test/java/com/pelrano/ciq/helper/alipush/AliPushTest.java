/*
 * Drives the app's push receiver through MessageReceiver: an im notice must set the chat list's
 * needRefresh flag, and opening a module notice for TASK must start TaskListActivity from the main
 * page. Each test logs in through UserSession as alice, with company 7 stored on the user row.
 */
package com.pelrano.ciq.helper.alipush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.ui.chat.ChatListFragment;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.ui.task.TaskListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.UserSession;

/** Aliyun push: the app's receiver hands a notice and its tap to PushMessageHandler. */
@RunWith(RobolectricTestRunner.class)
public class AliPushTest {
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
        new ConfigUtil(app).setCurrentUserAccount("alice");
        UserEntity me = new UserEntityDaoHelper(app).getDataById(session.user.getInt("id"));
        me.setCompanyId(7);
        // The changed user is written back through addData so that code reading it from the
        // database sees company 7.
        new UserEntityDaoHelper(app).addData(me);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void anImNoticeMarksTheChatListStaleAndATappedNoticeOpensItsModule() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatListFragment chats = activity.getFriendFragment().friendMsgFragment;
        // Waiting until the list is loaded and not stale means the flag turning true below comes
        // from the notice.
        UserSession.until(() -> chats.chatListAdapter != null && !chats.needRefresh);
        Map<String, String> im = new HashMap<>();
        im.put("type", "im");
        MessageReceiver.postNotification(app, "Chat", "Bob wrote", im);
        UserSession.until(() -> chats.needRefresh);

        Map<String, String> module = new HashMap<>();
        module.put("type", "module");
        module.put("module", "TASK");
        module.put("moduleParams", "{}");
        // The module name and empty parameters go in the notice's extras, and the main page's
        // shadow is polled until the started activity is TaskListActivity.
        MessageReceiver.openNotification(app, "Tasks", "A new task", module);
        UserSession.until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && TaskListActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
