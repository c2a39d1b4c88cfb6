// Stand-in for RongCloud IMKit's RongContext (io.rong.imkit), which no registry here serves: the IM's application context, its event bus and its user cache.
package io.rong.imkit;

import android.app.Application;
import android.content.ContextWrapper;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

    private static RongContext instance;
    private final EventBus eventBus = new EventBus();

    private RongContext(Application application) {
        super(application);
    }

    /** The app never hands the IM its context, so the running application is looked up. */
    public static synchronized RongContext getInstance() {
        if (instance == null) {
            try {
                instance = new RongContext((Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The cached user, or what the app's user info provider answers at once (null while it fetches). */
    public UserInfo getUserInfoFromCache(String userId) {
        return RongUserInfoManager.getInstance().getUserInfo(userId);
    }

    /** Events posted here (messages whose state changed, upload progress) make the IM's screens refresh. */
    public static class EventBus {
        public void post(Object event) {
            RongIMClient.notifyStoreChanged();
        }
    }
}
