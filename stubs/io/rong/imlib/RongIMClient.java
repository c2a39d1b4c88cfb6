// Stand-in for RongCloud's IM client (io.rong.imlib.RongIMClient), which no registry here serves: a local, in-memory IM of this device. It keeps every message and each user's conversations (unread counts, top, do-not-disturb, blacklist, deletions); a user connects with a token that is that user's id, and messages sent to users who are not connected reach them when they connect.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<Runnable> OBSERVERS = new CopyOnWriteArrayList<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener connectionListener;

    /** Every message sent on this device, as its sender sent it (targetId is the addressee). */
    private final List<Message> records = new ArrayList<>();
    private final Map<String, UserState> users = new HashMap<>();
    private int nextMessageId = 1;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- connection

    /** The token names the user it was issued for; an empty token is refused. */
    public static void connect(final String token, final ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
            });
            return;
        }
        final List<Message> pending;
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = token.trim();
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            pending = INSTANCE.undelivered(INSTANCE.currentUserId);
        }
        final String userId = token.trim();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(userId);
                }
                if (connectionListener != null) connectionListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                deliver(pending);
            }
        });
        notifyStoreChanged();
    }

    /**
     * RongCloud's server API, as the app's server calls it: a private message from fromUserId to
     * toUserId, which the addressee gets at once when connected, else when it connects.
     */
    public static void publish(String fromUserId, String toUserId, MessageContent content) {
        final List<Message> pending;
        synchronized (INSTANCE) {
            INSTANCE.record(Message.obtain(toUserId, Conversation.ConversationType.PRIVATE, content), fromUserId, Message.SentStatus.SENT);
            pending = toUserId.equals(INSTANCE.currentUserId) ? INSTANCE.undelivered(toUserId) : new ArrayList<Message>();
        }
        post(new Runnable() {
            @Override
            public void run() {
                deliver(pending);
            }
        });
        notifyStoreChanged();
    }

    /** RongCloud's server API, as the app's server calls it: the user joins the group, and gets its messages. */
    public static void joinGroup(String groupId, String userId) {
        synchronized (INSTANCE) {
            INSTANCE.user(userId).conv(Conversation.ConversationType.GROUP, groupId);
        }
    }

    private static void deliver(List<Message> pending) {
        for (int i = 0; i < pending.size(); i++) {
            if (receiveListener != null) receiveListener.onReceived(pending.get(i), pending.size() - 1 - i);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionListener = listener;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    // ---------------------------------------------------------------- sending

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error = store(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (error == ErrorCode.IPC_DISCONNECT) {
                    callback.onError(message, error);
                    return;
                }
                callback.onAttached(message);
                if (error != null) callback.onError(message, error);
                else callback.onSuccess(message);
            }
        });
    }

    /** No media server stands behind this IM: the media's address is its local one. */
    public void sendMediaMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        MessageContent content = message.getContent();
        if (content instanceof FileMessage) ((FileMessage) content).setFileUrl(((FileMessage) content).getLocalPath());
        if (content instanceof ImageMessage) ((ImageMessage) content).setRemoteUri(((ImageMessage) content).getLocalUri());
        final ErrorCode error = store(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (error == ErrorCode.IPC_DISCONNECT) {
                    callback.onError(message, error);
                    return;
                }
                callback.onAttached(message);
                if (error != null) {
                    callback.onError(message, error);
                } else {
                    // Progress is reported only once, as 100, because nothing is uploaded;
                    // RongCloud reports progress step by step while its upload runs.
                    callback.onProgress(message, 100);
                    callback.onSuccess(message);
                }
            }
        });
    }

    /** The message is kept as SENDING until the app's upload reports through the uploader. */
    public void sendMediaMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        final ErrorCode error = keep(message, Message.SentStatus.SENDING);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (callback != null) callback.onError(message, error);
                    return;
                }
                if (callback == null) return;
                callback.onAttached(message, new IRongCallback.MediaMessageUploader() {
                    @Override
                    public void update(int progress) {
                        callback.onProgress(message, progress);
                    }

                    @Override
                    public void success(Uri uploadedUri) {
                        MessageContent content = message.getContent();
                        if (content instanceof FileMessage) ((FileMessage) content).setFileUrl(uploadedUri);
                        if (content instanceof ImageMessage) ((ImageMessage) content).setRemoteUri(uploadedUri);
                        ErrorCode sendError = finish(message);
                        if (sendError != null) callback.onError(message, sendError);
                        else callback.onSuccess(message);
                    }

                    @Override
                    public void error() {
                        setStatus(message, Message.SentStatus.FAILED);
                        callback.onError(message, ErrorCode.UNKNOWN);
                    }
                });
            }
        });
    }

    private ErrorCode store(Message message) {
        ErrorCode error = keep(message, Message.SentStatus.SENDING);
        return error != null ? error : finish(message);
    }

    /** Fills in the sender's side of the message and keeps it. */
    private ErrorCode keep(Message message, Message.SentStatus sentStatus) {
        synchronized (this) {
            if (currentUserId == null) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return ErrorCode.IPC_DISCONNECT;
            }
            if (message.getTargetId() == null || message.getConversationType() == null || message.getContent() == null) {
                return ErrorCode.PARAMETER_ERROR;
            }
            record(message, currentUserId, sentStatus);
            ConvState conv = user(currentUserId).conv(message.getConversationType(), message.getTargetId());
            conv.removed = false;
        }
        notifyStoreChanged();
        return null;
    }

    private void record(Message message, String senderUserId, Message.SentStatus sentStatus) {
        message.setMessageId(nextMessageId++);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag != null ? tag.value() : message.getContent().getClass().getName());
        message.setSentStatus(sentStatus);
        records.add(message);
    }

    /**
     * Sends a kept message: refused when the addressee blacklisted the sender. The addressees get it
     * when they connect (only one user of this device is connected at a time: the sender).
     */
    private ErrorCode finish(Message message) {
        ErrorCode error = null;
        synchronized (this) {
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                    && user(message.getTargetId()).blacklist.contains(message.getSenderUserId())) {
                message.setSentStatus(Message.SentStatus.FAILED);
                error = ErrorCode.REJECTED_BY_BLACKLIST;
            } else {
                message.setSentStatus(Message.SentStatus.SENT);
            }
        }
        notifyStoreChanged();
        return error;
    }

    private void setStatus(Message message, Message.SentStatus sentStatus) {
        synchronized (this) {
            message.setSentStatus(sentStatus);
        }
        notifyStoreChanged();
    }

    // ---------------------------------------------------------------- reading

    /**
     * Messages of the current user's conversation, newest first, older than oldestMessageId (-1
     * for the newest), at most count, only of the objectName type unless it is null.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
                                   int oldestMessageId, int count, final ResultCallback<List<Message>> callback) {
        final ArrayList<Message> result = new ArrayList<>();
        synchronized (this) {
            if (currentUserId != null) {
                for (int i = records.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message r = records.get(i);
                    if ((oldestMessageId < 0 || r.getMessageId() < oldestMessageId)
                            && (objectName == null || objectName.equals(r.getObjectName()))
                            && isIn(currentUserId, r, type, targetId)) {
                        result.add(view(currentUserId, r));
                    }
                }
            }
        }
        reply(callback, result);
    }

    /** The current user's conversations of the given types (all types when none is given), top ones first, then newest first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        final List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            if (currentUserId != null) {
                List<Conversation.ConversationType> wanted = types == null || types.length == 0
                        ? Arrays.asList(Conversation.ConversationType.values()) : Arrays.asList(types);
                UserState u = user(currentUserId);
                Set<String> seen = new HashSet<>();
                for (int i = records.size() - 1; i >= 0; i--) {
                    Message r = records.get(i);
                    String target = targetFor(currentUserId, r);
                    if (target == null || !wanted.contains(r.getConversationType()) || u.deleted.contains(r.getMessageId())) continue;
                    String key = r.getConversationType() + "|" + target;
                    ConvState conv = u.convs.get(key);
                    if (conv != null && conv.removed || !seen.add(key)) continue;
                    result.add(conversation(r.getConversationType(), target));
                }
                List<Conversation> top = new ArrayList<>();
                for (Conversation c : result) if (c.isTop()) top.add(c);
                result.removeAll(top);
                result.addAll(0, top);
            }
        }
        reply(callback, result);
    }

    /** The current user's unread messages over all conversations. */
    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            if (currentUserId != null) for (ConvState conv : user(currentUserId).convs.values()) if (!conv.removed) total += conv.unread;
        }
        reply(callback, total);
    }

    /** The conversation, or null when the current user has none with that target. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation result = null;
        synchronized (this) {
            if (currentUserId != null) {
                ConvState conv = user(currentUserId).convs.get(type + "|" + targetId);
                if (conv != null && !conv.removed) result = conversation(type, targetId);
            }
        }
        reply(callback, result);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result;
        synchronized (this) {
            result = currentUserId == null ? Conversation.ConversationNotificationStatus.NOTIFY
                    : user(currentUserId).conv(type, targetId).notificationStatus;
        }
        reply(callback, result);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            if (currentUserId != null) user(currentUserId).conv(type, targetId).notificationStatus = notificationStatus;
        }
        reply(callback, notificationStatus);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        synchronized (this) {
            if (currentUserId != null) {
                ConvState conv = user(currentUserId).conv(type, targetId);
                conv.top = isTop;
                conv.removed = false;
            }
        }
        notifyStoreChanged();
        reply(callback, currentUserId != null);
    }

    // ---------------------------------------------------------------- changing

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            if (currentUserId != null) user(currentUserId).conv(type, targetId).unread = 0;
        }
        notifyStoreChanged();
        reply(callback, currentUserId != null);
    }

    /** Deletes the messages for the current user only. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            if (currentUserId != null) {
                for (int id : messageIds) user(currentUserId).deleted.add(id);
            }
        }
        notifyStoreChanged();
        reply(callback, currentUserId != null);
    }

    /** Deletes the whole conversation's messages for the current user only. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            if (currentUserId != null) {
                UserState u = user(currentUserId);
                for (Message r : records) {
                    if (isIn(currentUserId, r, type, targetId)) u.deleted.add(r.getMessageId());
                }
                u.conv(type, targetId).unread = 0;
            }
        }
        notifyStoreChanged();
        reply(callback, currentUserId != null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        deleteMessages(type, targetId, callback);
    }

    /** Hides the conversation from the current user's list until a new message comes. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            if (currentUserId != null) {
                ConvState conv = user(currentUserId).conv(type, targetId);
                conv.removed = true;
                conv.unread = 0;
            }
        }
        notifyStoreChanged();
        reply(callback, currentUserId != null);
    }

    /** Withdraws the current user's own message for everyone. */
    public void recallMessage(Message message, ResultCallback<Boolean> callback) {
        // The record is dropped outright for every user, so no recall notice takes its place in
        // either side's history, unlike RongCloud, which puts a recall notification in place of a
        // recalled message.
        boolean removed = false;
        synchronized (this) {
            for (int i = 0; i < records.size(); i++) {
                Message r = records.get(i);
                if (r.getMessageId() == message.getMessageId() && r.getSenderUserId().equals(currentUserId)) {
                    records.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        notifyStoreChanged();
        reply(callback, removed);
    }

    // ---------------------------------------------------------------- blacklist

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = currentUserId != null && user(currentUserId).blacklist.contains(userId);
        }
        reply(callback, in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            if (currentUserId != null) user(currentUserId).blacklist.add(userId);
        }
        done(callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            if (currentUserId != null) user(currentUserId).blacklist.remove(userId);
        }
        done(callback);
    }

    // ---------------------------------------------------------------- store internals

    /** Runs after every change of the store, on the main thread; the stand-in's own screens refresh through it. */
    public static void registerStoreObserver(Runnable observer) {
        OBSERVERS.add(observer);
    }

    public static void unregisterStoreObserver(Runnable observer) {
        OBSERVERS.remove(observer);
    }

    public static void notifyStoreChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : OBSERVERS) observer.run();
            }
        });
    }

    private static class ConvState {
        boolean top;
        boolean removed;
        int unread;
        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
    }

    private static class UserState {
        final Set<Integer> deleted = new HashSet<>();
        final Set<Integer> delivered = new HashSet<>();
        final Set<String> blacklist = new HashSet<>();
        final Map<String, ConvState> convs = new HashMap<>();

        ConvState conv(Conversation.ConversationType type, String targetId) {
            String key = type + "|" + targetId;
            ConvState conv = convs.get(key);
            if (conv == null) {
                conv = new ConvState();
                convs.put(key, conv);
            }
            return conv;
        }
    }

    private UserState user(String userId) {
        UserState u = users.get(userId);
        if (u == null) {
            u = new UserState();
            users.put(userId, u);
        }
        return u;
    }

    /** Whether the record reaches userId: the addressee of a private message, or a member of the group (who joined it or took part in it). */
    private boolean receives(String userId, Message r) {
        if (userId.equals(r.getSenderUserId())) return false;
        if (r.getConversationType() == Conversation.ConversationType.PRIVATE) return userId.equals(r.getTargetId());
        return user(userId).convs.containsKey(r.getConversationType() + "|" + r.getTargetId());
    }

    /** The conversation target of the record as userId sees it, or null when the record is not in userId's conversations. */
    private String targetFor(String userId, Message r) {
        if (userId.equals(r.getSenderUserId())) return r.getTargetId();
        if (!receives(userId, r) || r.getSentStatus() != Message.SentStatus.SENT) return null;
        return r.getConversationType() == Conversation.ConversationType.PRIVATE ? r.getSenderUserId() : r.getTargetId();
    }

    private boolean isIn(String userId, Message r, Conversation.ConversationType type, String targetId) {
        return r.getConversationType() == type && targetId != null && targetId.equals(targetFor(userId, r))
                && !user(userId).deleted.contains(r.getMessageId());
    }

    /** The record as userId sees it. */
    private Message view(String userId, Message r) {
        if (userId.equals(r.getSenderUserId())) return r;
        Message m = Message.obtain(targetFor(userId, r), r.getConversationType(), r.getContent());
        m.setMessageId(r.getMessageId());
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSenderUserId(r.getSenderUserId());
        m.setSentStatus(r.getSentStatus());
        m.setSentTime(r.getSentTime());
        m.setObjectName(r.getObjectName());
        return m;
    }

    /** Marks the sent messages that userId has not received yet as received, counts them unread and returns them. */
    private List<Message> undelivered(String userId) {
        UserState u = user(userId);
        List<Message> result = new ArrayList<>();
        for (Message r : records) {
            if (r.getSentStatus() == Message.SentStatus.SENT && receives(userId, r) && u.delivered.add(r.getMessageId())) {
                Message m = view(userId, r);
                ConvState conv = u.conv(m.getConversationType(), m.getTargetId());
                conv.unread++;
                conv.removed = false;
                result.add(m);
            }
        }
        return result;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        UserState u = user(currentUserId);
        ConvState conv = u.conv(type, targetId);
        Message latest = null;
        for (int i = records.size() - 1; i >= 0 && latest == null; i--) {
            if (isIn(currentUserId, records.get(i), type, targetId)) latest = view(currentUserId, records.get(i));
        }
        return new Conversation(type, targetId, conv.top, conv.unread, latest);
    }

    private static <T> void reply(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private void done(final OperationCallback callback) {
        final boolean connected = getCurrentUserId() != null;
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) callback.onSuccess();
                else callback.onError(ErrorCode.IPC_DISCONNECT);
            }
        });
    }

    /** Callbacks run on the main thread, as the app's screens expect. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---------------------------------------------------------------- types

    public enum ErrorCode {
        /**
         * Only four codes exist here, while RongCloud's enum has many more.
         */
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by the addressee's blacklist"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);

        /** Holds a value for a callback to fill or read later. */
        public static class Result<T> {
            public T t;
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            UNCONNECTED(2, "Unconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
