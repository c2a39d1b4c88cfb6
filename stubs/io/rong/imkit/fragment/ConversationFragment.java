// Stand-in for RongCloud IMKit's ConversationFragment (io.rong.imkit.fragment), which no registry here serves: one conversation (from the activity's rong://.../conversation/TYPE?targetId=ID URI): its messages, each shown by its registered template or as a line of text, and the input bar that sends.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = requireActivity().getIntent().getData();
        if (uri != null) {
            initFragment(uri);
        }
    }

    public void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setConversation(this, conversationType, targetId);
        extension.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendToggleClick(v, extension.getInputEditText().getText().toString());
            }
        });
        root.addView(extension);
        RongIMClient.registerStoreObserver(reload);
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }

    @Override
    public void onDestroyView() {
        RongIMClient.unregisterStoreObserver(reload);
        super.onDestroyView();
    }

    /** Sends the typed text and empties the input. */
    public void onSendToggleClick(View v, String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
        extension.getInputEditText().setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    private void load() {
        if (conversationType == null) {
            return;
        }
        // Loads the whole history in one call, and again on every store change; IMKit's fragment
        // loads one page of messages and more as the list scrolls up.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, null, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> newestFirst) {
                        messages.clear();
                        messages.addAll(newestFirst);
                        Collections.reverse(messages);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getMessageId();
        }

        /** Rows differ by template, so none is reused. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final Message message = getItem(position);
            final UIMessage uiMessage = UIMessage.obtain(message);
            final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(sent ? Gravity.END : Gravity.START);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);

            final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            GroupUserInfo member = conversationType == Conversation.ConversationType.GROUP
                    ? RongUserInfoManager.getInstance().getGroupUserInfo(targetId, message.getSenderUserId()) : null;
            // Shows the sender's name as text where IMKit shows a portrait; tapping it still
            // reaches onUserPortraitClick, with a null UserInfo when the sender is not cached.
            TextView name = new TextView(context);
            name.setText(member != null && member.getNickname() != null ? member.getNickname()
                    : sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) listener.onUserPortraitClick(context, conversationType, sender);
                }
            });
            row.addView(name);

            final View body;
            if (provider != null) {
                body = provider.newView(context, row);
                provider.bindView(body, position, message.getContent(), uiMessage);
            } else {
                // With no registered template the stub falls back to a summary line with the sent
                // status in words; IMKit shows unregistered types through its unknown-message
                // template.
                TextView text = new TextView(context);
                CharSequence summary = RongIM.summaryOf(message.getContent());
                text.setText(message.getSentStatus() == Message.SentStatus.SENT ? summary
                        : summary + " (" + message.getSentStatus().name().toLowerCase(Locale.US) + ")");
                body = text;
            }
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if ((listener == null || !listener.onMessageClick(context, v, message)) && provider != null) {
                        provider.onItemClick(v, position, message.getContent(), uiMessage);
                    }
                }
            });
            body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if ((listener == null || !listener.onMessageLongClick(context, v, message)) && provider != null) {
                        provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                    }
                    return true;
                }
            });
            row.addView(body);
            return row;
        }
    }
}
