/*
 * Static wrappers over RongIM conversation settings. Each call does nothing when RongIM has no
 * instance, and each passes a null callback, so the outcome is not reported back.
 */
package com.pelrano.ciq.sdk.im.util;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话设置: 置顶和消息免打扰.
 */
public class OperationRong {

    /**
     * state true pins the conversation to the top of the list, and false unpins it.
     */
    public static void setConversationTop(Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setConversationToTop(conversationType, targetId, state, null);
        }
    }

    /**
     * state true: 免打扰 (DO_NOT_DISTURB), false: 提醒 (NOTIFY)
     */
    public static void setConverstionNotif(Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        Conversation.ConversationNotificationStatus status = state ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status, null);
        }
    }
}
