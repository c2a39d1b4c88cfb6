// Stand-in for RongCloud IMKit's SubConversationListFragment (io.rong.imkit.fragment), which no registry here serves: lists the current user's conversations (of the type named by the activity's URI query "type", else all) and opens the tapped one.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class SubConversationListFragment extends Fragment {

    private ConversationListAdapter adapter;
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) {
            adapter = new ConversationListAdapter(requireContext());
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = listListener();
                if (listener == null || !listener.onConversationClick(requireContext(), view, conversation)) {
                    RongIM.getInstance().startConversation(requireContext(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), conversation.getUIConversationTitle());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = listListener();
                return listener != null && listener.onConversationLongClick(requireContext(), view, adapter.getItem(position));
            }
        });
        RongIMClient.registerStoreObserver(reload);
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.unregisterStoreObserver(reload);
        super.onDestroyView();
    }

    private static RongIM.ConversationListBehaviorListener listListener() {
        return RongIM.getConversationListBehaviorListener();
    }

    private void load() {
        Conversation.ConversationType[] types = new Conversation.ConversationType[0];
        Uri uri = getActivity() != null ? getActivity().getIntent().getData() : null;
        if (uri != null && uri.isHierarchical() && uri.getQueryParameter("type") != null) {
            types = new Conversation.ConversationType[]{
                    Conversation.ConversationType.valueOf(uri.getQueryParameter("type").toUpperCase(Locale.US))};
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<UIConversation> items = new ArrayList<>();
                for (Conversation c : conversations) {
                    items.add(UIConversation.obtain(c, titleOf(c.getConversationType(), c.getTargetId())));
                }
                adapter.setItems(items);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types);
    }

    static String titleOf(Conversation.ConversationType type, String targetId) {
        if (type == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            return group != null && group.getName() != null ? group.getName() : targetId;
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user != null && user.getName() != null ? user.getName() : targetId;
    }
}
