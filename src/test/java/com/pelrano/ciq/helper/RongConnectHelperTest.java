/*
 * Checks how RongConnectHelper.reConnect connects the chat client. Without a stored token it asks
 * the server's api/rong/token and keeps the answer under the RongToken key; with a stored token it
 * connects without asking; the main page also connects on its own. Each test starts from a fresh
 * UserSession, with the cached user and the user database cleared and the client's status and
 * current user id reset through reflection.
 */
package com.pelrano.ciq.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.daohelper.user.KVConstDaoHelper;
import com.pelrano.ciq.db.entities.user.KVConstEntity;
import com.pelrano.ciq.ui.mainV2.MainActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import server.UserSession;

@RunWith(RobolectricTestRunner.class)
public class RongConnectHelperTest {
    private UserSession session;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the cached user and the user database session makes this session's uid the one
        // that is read.
        MBApplication.currentUserEntity = null;
        UserDatabaseLoader.daoMaster = null;
        UserDatabaseLoader.daoSession = null;
        session = new UserSession(context);
        // The device starts offline: the stand-in keeps its connection across tests.
        Field status = RongIMClient.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(RongIMClient.getInstance(), RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        Field user = RongIMClient.class.getDeclaredField("currentUserId");
        user.setAccessible(true);
        // Clearing the current user id too keeps the waits below from matching a user left
        // connected by an earlier test.
        user.set(RongIMClient.getInstance(), null);
    }

    @After
    public void tearDown() {
        // The session is stopped after every test so that the next test starts its own.
        session.stop();
    }

    @Test
    public void afterLoginTheTokenIsFetchedStoredAndUsedToConnect() throws Exception {
        String uid = session.user.getInt("id") + "";
        RongConnectHelper.reConnect(context);
        // The test expects the stored token to equal the uid, and the client to report that uid
        // once it is connected.
        UserSession.until(() -> uid.equals(RongIM.getInstance().getCurrentUserId()));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals(uid, new KVConstDaoHelper(context).getValueByKey("RongToken"));
    }

    @Test
    public void aStoredTokenConnectsWithoutAskingTheServer() throws Exception {
        KVConstEntity entity = new KVConstEntity();
        entity.setKey("RongToken");
        entity.setValue("4242");
        new KVConstDaoHelper(context).addData(entity);
        RongConnectHelper.reConnect(context);
        UserSession.until(() -> "4242".equals(RongIM.getInstance().getCurrentUserId()));
        // No request to the token path is expected, since the stored 4242 is used as it is.
        assertEquals(0, session.server.requests.stream().filter(r -> r.path.equals("api/rong/token")).count());
    }

    @Test
    public void theMainPageOfTheAccountWithoutAFriendsTabConnects() throws Exception {
        // On the weibang account the main page has no friends tab and getFriendFragment returns
        // null, yet the client still connects.
        new ConfigUtil(context).setCurrentUserAccount("weibang");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSession.until(() -> RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIM.getInstance().getCurrentConnectionStatus()));
        shadowOf(Looper.getMainLooper()).idle(); // the connection's answer
        assertNull(main.getFriendFragment());
    }
}
