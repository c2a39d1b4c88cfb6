// Stand-in for RongCloud IMKit's UIConversation (io.rong.imkit.model), which no registry here serves: a conversation as a list screen shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;
    private final String title;

    private UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
    }

    public static UIConversation obtain(Conversation conversation, String title) {
        return new UIConversation(conversation, title);
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    /** Content of the newest message, or null. */
    public MessageContent getMessageContent() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getContent();
    }

    /** Sender of the newest message, or null. */
    public String getConversationSenderId() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getSenderUserId();
    }
}
