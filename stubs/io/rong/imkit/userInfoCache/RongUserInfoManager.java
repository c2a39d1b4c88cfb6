// Stand-in for RongCloud IMKit's RongUserInfoManager (io.rong.imkit.userInfoCache), which no registry here serves: caches users, groups and group members, and asks the app's providers for missing ones.
package io.rong.imkit.userInfoCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    RongIM.UserInfoProvider userInfoProvider;
    RongIM.GroupInfoProvider groupInfoProvider;
    RongIM.GroupUserInfoProvider groupUserInfoProvider;
    boolean cacheUsers = true;
    boolean cacheGroups = true;
    boolean cacheGroupUsers = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCache) {
        userInfoProvider = provider;
        cacheUsers = isCache;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCache) {
        groupInfoProvider = provider;
        cacheGroups = isCache;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider, boolean isCache) {
        groupUserInfoProvider = provider;
        cacheGroupUsers = isCache;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = cacheUsers ? users.get(userId) : null;
        if (info == null && userInfoProvider != null) {
            // The provider is called on the caller's thread and its answer is returned at once;
            // IMKit runs providers on a worker thread and fills its cache later.
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) setUserInfo(info);
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            users.put(info.getUserId(), info);
            RongIMClient.notifyStoreChanged();
        }
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        Group group = cacheGroups ? groups.get(groupId) : null;
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) setGroupInfo(group);
        }
        return group;
    }

    public void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
            RongIMClient.notifyStoreChanged();
        }
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        if (info != null) {
            groupUsers.put(info.getGroupId() + "|" + info.getUserId(), info);
            RongIMClient.notifyStoreChanged();
        }
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) return null;
        GroupUserInfo info = cacheGroupUsers ? groupUsers.get(groupId + "|" + userId) : null;
        if (info == null && groupUserInfoProvider != null) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null) setGroupUserInfo(info);
        }
        return info;
    }

    /** This local IM has no public service accounts. */
    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        return null;
    }
}
