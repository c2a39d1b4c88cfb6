/*
 * Lists the user's conversations in a SuperRecyclerView fed by IMHttpApi.getChatListMethod.
 * getData runs when the view is created and on swipe refresh. From onResume it runs only when
 * needRefresh is set, and refreshReceiver sets that flag, so a change that arrives while the
 * fragment is hidden loads once it is visible again. Taps route by chat type to the system message
 * view or to a user chat.
 */
package com.pelrano.ciq.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.chat.UserChatListBean;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.BroadcastHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.chat.adapter.ChatListAdapter;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

import java.util.ArrayList;

/**
 * The user's conversations. Chat type 2 is the system messages, type 1 a chat with a user. A sent
 * message or a push marks the list stale (REFRESH_CHAT_LIST_PENDING); checkNeedRefresh reloads it.
 */
public class ChatListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public SuperRecyclerView recyclerView;
    public ChatListAdapter chatListAdapter;
    /**
     * Set by refreshReceiver and cleared at the start of each getData.
     */
    public boolean needRefresh;

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_msg, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatListAdapter = new ChatListAdapter(getActivity(), new ChatListAdapter.OnClickListen() {
            @Override
            public void onClick(UserChatListBean chatInfo) {
                // Ids are passed to ModuleHelper as strings, built by concatenating them with "".
                if (chatInfo.getChatType() == 2) {
                    ModuleHelper.goToUserSystemMessageView(getActivity(), "" + chatInfo.getChatId());
                } else {
                    ModuleHelper.goToUserChatView(getActivity(), "" + chatInfo.getChatId(), "" + chatInfo.getUserId(), chatInfo.getUsername());
                }
            }
        });
        recyclerView.setAdapter(chatListAdapter);
        recyclerView.setRefreshListener(this);
        // Registered here and removed in onDestroyView, so the receiver lives exactly as long as
        // the view; each new view registers it again.
        BroadcastHelper.getInstance().addAction(getActivity(), BroadcastHelper.REFRESH_CHAT_LIST_PENDING, refreshReceiver);
        getData();
        return v;
    }

    @Override
    public void onDestroyView() {
        BroadcastHelper.getInstance().removeAction(getActivity(), BroadcastHelper.REFRESH_CHAT_LIST_PENDING);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNeedRefresh();
    }

    public void checkNeedRefresh() {
        // The adapter check keeps this a no-op before onCreateView, since getData's callbacks
        // touch the adapter and the list view.
        if (needRefresh && chatListAdapter != null) {
            getData();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    public void getData() {
        // Cleared before the request, not after. A broadcast that arrives while the request is in
        // flight marks the list stale again, and the next resume reloads it.
        needRefresh = false;
        IMHttpApi.getChatListMethod(getActivity(), new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The list built here is what onSuccess casts back to ArrayList<UserChatListBean>,
                // so both must agree on that type.
                return IMHttpApi.parseChatListJson(result.DataList);
            }

            @Override
            public void onSuccess(final Object entity) {
                // Posted to the main handler because the adapter and RecyclerView may only be
                // changed on the UI thread.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListAdapter.setData((ArrayList<UserChatListBean>) entity);
                    }
                });
            }

            @Override
            public void onFailure(int status, String msg) {
                PageUtil.DisplayToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the swipe spinner, also through the main handler.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setRefreshing(false);
                    }
                });
            }
        });
    }
}
