// Stand-in for RongCloud's Message (io.rong.imlib.model), which no registry here serves: a message as the current user sees it (targetId is the other side of a private chat, or the group).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries fewer fields than RongCloud's Message, which also holds receive time, received status,
 * extra data and a server-assigned UID.
 */
public class Message implements Parcelable {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private String objectName;
    private MessageContent content;

    public Message() {
    }

    protected Message(Message other) {
        conversationType = other.conversationType;
        targetId = other.targetId;
        messageId = other.messageId;
        messageDirection = other.messageDirection;
        senderUserId = other.senderUserId;
        sentStatus = other.sentStatus;
        sentTime = other.sentTime;
        objectName = other.objectName;
        content = other.content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /** The content type's MessageTag value, e.g. "RC:TxtMsg". */
    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection.ordinal());
        dest.writeString(senderUserId);
        dest.writeInt(sentStatus.ordinal());
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeParcelable(content, flags);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message m = new Message();
            int type = in.readInt();
            m.conversationType = type < 0 ? null : Conversation.ConversationType.values()[type];
            m.targetId = in.readString();
            m.messageId = in.readInt();
            m.messageDirection = MessageDirection.values()[in.readInt()];
            m.senderUserId = in.readString();
            m.sentStatus = SentStatus.values()[in.readInt()];
            m.sentTime = in.readLong();
            m.objectName = in.readString();
            m.content = in.readParcelable(Message.class.getClassLoader());
            return m;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * RongCloud gives SEND and RECEIVE the codes 1 and 2 with getValue and setValue; this stub has
     * no codes.
     */
    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * RongCloud's SentStatus also has states such as RECEIVED and READ, each with a numeric code;
     * this stub has three states and no codes.
     */
    public enum SentStatus {
        SENDING, FAILED, SENT
    }
}
