package server;

import android.content.Context;

import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** For the IM tests: UserSession's server, logged-in user and fresh app databases, and that user connected to the RongCloud stand-in. */
public final class IMSession {
    public final Context context;
    public final UserSession userSession;
    public final ReplacementServer server;
    public final String uid;

    public IMSession() throws Exception {
        context = RuntimeEnvironment.getApplication();
        userSession = new UserSession(context);
        server = userSession.server;
        // the IM keeps its user cache in a static: each test starts on a fresh one, as a fresh start does
        java.lang.reflect.Field users = RongUserInfoManager.class.getDeclaredField("users");
        users.setAccessible(true);
        ((java.util.Map<?, ?>) users.get(RongUserInfoManager.getInstance())).clear();
        uid = userSession.user.getInt("id") + "";
        connect(uid);
    }

    /** A new user of the server; as a friend it is also in the app's friends table. */
    public String addUser(String name, boolean friend) throws Exception {
        long id = userSession.addUser("u" + server.nextId(), name).getInt("id");
        if (friend) {
            UserEntity user = new UserEntity(id);
            user.setName(name);
            user.setAvatar("");
            new UserEntityDaoHelper(context).addData(user);
            new FriendsEntityDaoHelper(context).addData(new FriendsEntity(id, 1L));
        }
        return id + "";
    }

    /** A group on the server; members are pairs of user id and role (2 owner, 1 admin, 0 member). */
    public String addGroup(String name, Object... members) throws Exception {
        String gid = server.insert("groups", new JSONObject().put("name", name).put("portraitUri", "")).getInt("id") + "";
        for (int i = 0; i < members.length; i += 2) {
            server.insert("group_members", new JSONObject().put("groupId", gid).put("userId", Integer.parseInt((String) members[i]))
                    .put("role", (int) members[i + 1]).put("isGag", 0));
        }
        return gid;
    }

    /** The member's row, or null. */
    public JSONObject member(String gid, String userId) {
        for (JSONObject m : server.table("group_members").values()) {
            if (m.optString("groupId").equals(gid) && (m.optInt("userId") + "").equals(userId)) return m;
        }
        return null;
    }

    public static void connect(String userId) throws Exception {
        RongIM.connect(userId, null);
        UserSession.until(() -> userId.equals(RongIM.getInstance().getCurrentUserId()));
    }

    /** Sends a private message from another user (as the app's server does through RongCloud), then reconnects this user. */
    public void receive(String fromUserId, MessageContent content) throws Exception {
        connect(fromUserId);
        RongIMClient.getInstance().sendMessage(Message.obtain(uid, Conversation.ConversationType.PRIVATE, content), null, null, null);
        UserSession.until(() -> true);
        connect(uid);
    }

    public void stop() {
        userSession.stop();
    }
}
