package com.pelrano.ciq.sdk.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.pelrano.ciq.db.entities.user.KVConstEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.IMHelper;
import com.pelrano.ciq.helper.RedPointNumHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.receiver.BroadcastManager;
import com.pelrano.ciq.sdk.im.message.ContactNotificationMessage;
import com.pelrano.ciq.sdk.im.message.GroupCardMessage;
import com.pelrano.ciq.sdk.im.message.GroupNoticeCardMessage;
import com.pelrano.ciq.sdk.im.message.SystemMessage;
import com.pelrano.ciq.sdk.im.message.TxtAndImageMessage;
import com.pelrano.ciq.sdk.im.message.TxtAndImageNativeMessage;
import com.pelrano.ciq.sdk.im.message.provider.GroupCardMessageProvider;
import com.pelrano.ciq.sdk.im.message.provider.GroupNoticeCardMessageProvider;
import com.pelrano.ciq.sdk.im.message.provider.SystemMessageProvider;
import com.pelrano.ciq.sdk.im.message.provider.TxtAndImageMessageProvider;
import com.pelrano.ciq.sdk.im.message.provider.TxtAndImageNativeMessageProvider;
import com.pelrano.ciq.sdk.im.module.MyIMExtensionModule;
import com.pelrano.ciq.sdk.im.ui.FilePreviewActivity;
import com.pelrano.ciq.sdk.im.ui.GroupRequestAdminActivity;
import com.pelrano.ciq.sdk.im.ui.PersonalProfileActivity;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.ui.friend.FriendNewFriendActivity;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.IMHttpApi;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as every RongIM listener and provider listed here. init creates it and
 * registers it with the SDK once.
 */
public class SealAppContext implements  RongIM.ConversationListBehaviorListener, RongIMClient.OnReceiveMessageListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.GroupUserInfoProvider,
        RongIMClient.ConnectionStatusListener, RongIM.LocationProvider, RongIM.ConversationBehaviorListener {

    public static final String UPDATEFRIEND = "updatefriend";

    public static final String UPDATEREDDOT = "updatereddot";

    public static String NETUPDATEGROUP = "netupdategroup";

    /**
     * Set only by init. getInstance returns null until init has run.
     */
    private static SealAppContext mRongCloudInstance;

    private Context mContext;

    private LocationCallback mLastLocationCallback;

    private Stack<Map<String,Activity>> mActivityStack;

    public SealAppContext(Context mContext) {
        this.mContext = mContext;
        initListener();
        initCustomMessage();
        mActivityStack = new Stack<Map<String, Activity>>();
        UserEntity userEntity = UserHelper.getCurrentUserEntity(mContext, true);
        if (userEntity != null) {
            // A null or empty avatar is replaced by a generated default built from the name and
            // id. id + "" turns the numeric id into the string id RongIM uses.
            if (userEntity.getAvatar() == null || userEntity.getAvatar().equals("")) {
                String generateDefaultAvatar = RongGenerate.generateDefaultAvatar(userEntity.getName(), userEntity.getId() + "");
                UserInfo currentUserInfo = new UserInfo(userEntity.getId() + "", userEntity.getName(), Uri.parse(generateDefaultAvatar));
                RongIM.getInstance().setCurrentUserInfo(currentUserInfo);
            } else {
                UserInfo currentUserInfo = new UserInfo(userEntity.getId() + "", userEntity.getName(), Uri.parse(userEntity.getAvatar()));
                RongIM.getInstance().setCurrentUserInfo(currentUserInfo);
            }
            // Sender info is attached to outgoing messages only when a current user was found.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
    }

    /**
     * 当前 receiver 的 conversationType 是否已经打开
     * @param type receiver 的 conversationType
     * @param targetId receiver 的 TargetId
     * @return 是否已经打开
     */
    public boolean containsInQue(Conversation.ConversationType type, String targetId) {
        if (type == null || targetId == null) {
            return  false;
        }
        // Keys are the type name followed directly by targetId, with no separator. Only the top
        // map of the stack is checked. On an empty stack peek throws, which is caught and yields
        // false.
        try {
            String name =  type.getName();
            name += targetId;
            boolean result =  mActivityStack.peek().containsKey(name);
            return result;
        } catch (Exception e) {
            return  false;
        }
    }

    /**
     * Called by the conversation screen when it opens; popActivity takes its entry off when it
     * closes.
     */
    public void pushActivity(Conversation.ConversationType type, String targetId, Activity activity) {
        mActivityStack.push(Collections.singletonMap(type.getName() + targetId, activity));
    }

    public void popActivity(Conversation.ConversationType type, String targetId, Activity activity) {
        mActivityStack.remove(Collections.singletonMap(type.getName() + targetId, activity));
    }

    public static void init(Context context) {
        // Double-checked creation: only the first call builds the instance, and later contexts are
        // ignored.
        if (mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(context);
                }
            }
        }
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    private void initListener() {
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConnectionStatusListener(this);
        // Passing true lets RongIM cache what these providers return.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setGroupUserInfoProvider(this, true);
        setMyExtensionModule();
        setUserInfoEngineListener();
    }

    private void initCustomMessage() {
        // Custom content types are registered so the SDK can send and receive them.
        RongIM.registerMessageType(GroupCardMessage.class);
        RongIM.registerMessageType(GroupNoticeCardMessage.class);
        RongIM.registerMessageType(ContactNotificationMessage.class);
        RongIM.registerMessageType(SystemMessage.class);
        RongIM.registerMessageType(TxtAndImageMessage.class);
        RongIM.registerMessageType(TxtAndImageNativeMessage.class);
        // Each custom content is shown in conversations by its provider.
        RongIM.registerMessageTemplate(new GroupCardMessageProvider());
        RongIM.registerMessageTemplate(new GroupNoticeCardMessageProvider());
        RongIM.registerMessageTemplate(new SystemMessageProvider());
        RongIM.registerMessageTemplate(new TxtAndImageMessageProvider());
        RongIM.registerMessageTemplate(new TxtAndImageNativeMessageProvider());
    }

    public void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // The stock module is swapped out only if it is present. With no default module,
            // MyIMExtensionModule is not registered at all.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyIMExtensionModule());
            }
        }
    }

    public void setUserInfoEngineListener() {
    }


    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Only contact notifications are handled here. Anything else returns false, and the SDK
        // opens the conversation as usual.
        MessageContent messageContent = uiConversation.getMessageContent();
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            try {
                // Unread status is cleared before parsing, so it is cleared even when the extra is
                // not valid JSON.
                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
                // The extra must be JSON with a "type" of GROUP or FRIEND. Any other type opens
                // nothing, and any exception is swallowed.
                JSONObject jsonObject = new JSONObject(contactNotificationMessage.getExtra());
                if (jsonObject.getString("type").equals("GROUP")) {
                    //显示群验证详情
                    Intent intent = new Intent(context, GroupRequestAdminActivity.class);
                    // The notification's sender id is passed on as "id".
                    intent.putExtra("id", uiConversation.getConversationSenderId());
                    context.startActivity(intent);

                } else if (jsonObject.getString("type").equals("FRIEND")) {
                    //显示好友验证详情
                    Intent intent = new Intent(context, FriendNewFriendActivity.class);
                    context.startActivity(intent);
                }
            } catch (Exception e) {

            }
            // Returns true even after an exception, so the SDK never opens this conversation
            // itself.
            return true;
        }
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onReceived(final Message message, int i) {
        // Sent for every incoming message. A friend or group request therefore produces two
        // UPDATEREDDOT broadcasts.
        BroadcastManager.getInstance(mContext).sendBroadcast(UPDATEREDDOT);
        refreshUnreadCount();
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            try {
                JSONObject jsonObject = new JSONObject(contactNotificationMessage.getExtra());
                if (jsonObject.getString("type").equals("GROUP")) {

                    if (contactNotificationMessage.getOperation().equals("Request")) {
                        BroadcastManager.getInstance(mContext).sendBroadcast(UPDATEREDDOT);
                    } else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {

                    }

                } else if (jsonObject.getString("type").equals("FRIEND")) {
                    if (contactNotificationMessage.getOperation().equals("Request")) {
                        BroadcastManager.getInstance(mContext).sendBroadcast(UPDATEREDDOT);
                    } else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {
                        // An accepted friend request refreshes both the friend list and the red
                        // dot.
                        BroadcastManager.getInstance(mContext).sendBroadcast(UPDATEFRIEND);//更新好友列表
                        BroadcastManager.getInstance(mContext).sendBroadcast(UPDATEREDDOT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(messageContent instanceof GroupNotificationMessage) {
            GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) messageContent;
            // Every operation, listed or not, ends in the same NETUPDATEGROUP broadcast below.
            if (groupNotificationMessage.getOperation().equals("Kicked")) {

            } else if (groupNotificationMessage.getOperation().equals("Add")) {

            } else if (groupNotificationMessage.getOperation().equals("Quit")) {

            } else if (groupNotificationMessage.getOperation().equals("Rename")){

            }
            BroadcastManager.getInstance(mContext).sendBroadcast(NETUPDATEGROUP);

        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.e("imageMessage", imageMessage.getRemoteUri().toString());
        } else if (messageContent instanceof GroupNoticeCardMessage) {
            KVConstEntity entity = new KVConstEntity();
            // One red-point flag per group target. For example, target "7" gives the key
            // groupnotice_redpoint_7 with value "1".
            entity.setKey("groupnotice_redpoint_"+message.getTargetId());
            entity.setValue("1");
            RedPointNumHelper.addSpecialRedPointNum(mContext,entity);
        }
        return false;
    }


    /**
     * Shows the IM unread total on the main bottom bar's friends tab.
     */
    public static void refreshUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().refreshTabReadPoint(2, count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public UserInfo getUserInfo(String s) {
        LogUtil.i("Rongcloudevent : getUserInfo:"+s);
        // The reserved "rong" id is answered with null and never fetched.
        if(s.equals("rong")){
            return null;
        }
        // Fetched asynchronously: this returns null now, and the result reaches RongIM later
        // through refreshUserInfoCache. A failure leaves the cache unchanged.
        IMHttpApi.getUserInfoById(mContext, s, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return IMHttpApi.handlerGetUserInfoById(mContext,result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                RongIM.getInstance().refreshUserInfoCache((UserInfo) o);
            }

            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onFinish() {

            }
        });
        return null;
    }

    @Override
    public Group getGroupInfo(String s) {
        LogUtil.i("Rongcloudevent : getGroupInfo:"+s);
        // Same pattern for groups: null is returned now, and refreshGroupInfoCache runs when the
        // detail arrives.
        IMHttpApi.getGroupDetailInfo(mContext, s, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return IMHttpApi.handlerGetGroupDetailInfo(mContext,result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                RongIM.getInstance().refreshGroupInfoCache((Group) o);
            }

            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onFinish() {

            }
        });
        return null;
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // The reserved "rong" id is skipped here as well.
        if(userId.equals("rong")){
            return null;
        }
        // Only userId is sent to the server. The member's group nickname is filled from the user's
        // plain profile name.
        IMHttpApi.getUserInfoById(mContext, userId, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return IMHttpApi.handlerGetUserInfoById(mContext,result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                UserInfo cacheData = (UserInfo) o;
                // groupId comes from the outer call, captured by the callback.
                GroupUserInfo groupUserInfo = new GroupUserInfo(groupId,cacheData.getUserId(),cacheData.getName());
                RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
            }

            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onFinish() {

            }
        });
        return null;
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        if (connectionStatus.getMessage().equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT))
            return;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        //融云中的userid
        if(userInfo != null) {
            Intent intent = new Intent(context,PersonalProfileActivity.class);
            // conversationType travels as its int value, and userInfo as a Parcelable extra.
            intent.putExtra("conversationType", conversationType.getValue());
            intent.putExtra("userinfo", userInfo);
            context.startActivity(intent);
        }
        // Returns true even when userInfo is null, so the SDK's default portrait action never
        // runs.
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        MessageContent content = message.getContent();
        if (content instanceof FileMessage) {
            FileMessage msg = (FileMessage) content;
            // Both the file content and the full message go to the preview. Other message types
            // return false and keep the SDK's default click.
            Intent intent = new Intent(context, FilePreviewActivity.class);
            intent.putExtra("FileMessage", msg);
            intent.putExtra("Message", message);

            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Always returns true, so IMHelper's handling replaces the SDK's default long-press
        // behaviour.
        IMHelper.onItemLongClick(view, message);
        return true;
    }

    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {

    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }
}
