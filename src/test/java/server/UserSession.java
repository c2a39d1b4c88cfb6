package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.base.CommonDatabaseLoader;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.UserHelper;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** For the tests of the friend, chat, profile and settings screens: a server, fresh databases and a logged-in user. */
public final class UserSession {
    public final ReplacementServer server;
    public final JSONObject user;

    /** Starts the server, points the app at it, and stores a session of a new user as a login does. */
    public UserSession(Context context) throws Exception {
        // the app keeps its databases in statics: each test starts on fresh ones, as a fresh start does
        UserDatabaseLoader.daoMaster = null;
        UserDatabaseLoader.daoSession = null;
        CommonDatabaseLoader.daoMaster = null;
        CommonDatabaseLoader.daoSession = null;
        // and androidx's FileProvider keeps its roots (in each test's own data folder) in a static cache
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = ReplacementServer.start();
        server.pointApp(context);
        user = CoreRoutes.addUser(server, 7, "+86 13800000000", "alice", "secret", "Alice");
        ConfigUtil config = new ConfigUtil(context);
        UserHelper.saveSessionId(config, server.openSession(user.getInt("id"), null));
        config.setCurrentUid(user.getInt("id"));
        MBApplication.GLOBAL_LOGIN_STATUS = 1;
        UserEntity entity = new UserEntity((long) user.getInt("id"));
        entity.setName(user.getString("name"));
        entity.setCompanyId(user.getInt("companyId"));
        entity.setCompanyEnName("company7");
        entity.setGender(0);
        entity.setCityId(0);
        entity.setSecretQuestion(0);
        entity.setCourseQuizRightNum(0);
        entity.setCourseQuizExperience(0);
        entity.setQuizMapRightNum(0);
        entity.setQuizMapExperience(0);
        new UserEntityDaoHelper(context).addData(entity);
        MBApplication.currentUserEntity = null;
    }

    public JSONObject addUser(String username, String name) throws Exception {
        return CoreRoutes.addUser(server, 7, "+86 1380000" + (1000 + server.nextId()), username, "secret", name);
    }

    /** Runs the main looper until the condition holds (answers come back from other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public void stop() {
        server.stop();
    }
}
