// Stand-in for RongCloud's Conversation (io.rong.imlib.model), which no registry here serves: one conversation of the current user, as the local IM store keeps it.
package io.rong.imlib.model;

/**
 * Fields are fixed by this constructor, whereas RongCloud's Conversation is built empty and filled
 * through setters.
 */
public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;
    private final boolean top;
    private final int unreadMessageCount;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, boolean top, int unreadMessageCount, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.top = top;
        this.unreadMessageCount = unreadMessageCount;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isTop() {
        return top;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The newest message, or null when the conversation holds none. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    public enum ConversationType {
        PRIVATE(1), GROUP(3), APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Lower-case name, as used in conversation URIs ("private", "group"). */
        public String getName() {
            return name().toLowerCase(java.util.Locale.US);
        }

        /**
         * RongCloud also defines types such as DISCUSSION and CHATROOM; here any code but 1, 3, 7
         * or 8 falls back to PRIVATE.
         */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) return type;
            }
            return PRIVATE;
        }
    }

    public enum PublicServiceType {
        APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        PublicServiceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PublicServiceType setValue(int value) {
            for (PublicServiceType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
