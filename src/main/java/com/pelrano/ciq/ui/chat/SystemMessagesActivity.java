/*
 * Loads one conversation's system messages with IMHttpApi.getChatMessagesMethod into a
 * SuperRecyclerView with swipe refresh. onCreate makes the first load by calling onRefresh
 * directly, so the first load and every pull-to-refresh take one path and pass each result to
 * adapter.setData. Only items whose detail has a url respond to a tap, opening the web view with
 * the detail's title.
 */
package com.pelrano.ciq.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.chat.ChatMessageBean;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.chat.adapter.SystemMessageListAdapter;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

import java.util.ArrayList;

/**
 * The system messages of the "CHAT_ID" extra's conversation; a message with a url opens it.
 */
public class SystemMessagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the "CHAT_ID" extra in onCreate and sent with every request; stays null if the
     * extra is absent.
     */
    public String chatId;
    public SuperRecyclerView recyclerView;
    public SystemMessageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_newfriend);
        chatId = getIntent().getStringExtra("CHAT_ID");
        ((TextView) findViewById(R.id.title_top_bar)).setText(R.string.system_notice);
        findViewById(R.id.back_btn_top_bar).setOnClickListener(v -> finish());
        // The shared layout has a right top-bar button, which this screen hides.
        findViewById(R.id.right_btn_top_bar).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // TextUtils.isEmpty treats a null url and an empty url the same way.
        adapter = new SystemMessageListAdapter(this, bean -> {
            if (!TextUtils.isEmpty(bean.getDetailBean().getUrl())) {
                ModuleHelper.goToWebActivity(this, bean.getDetailBean().getUrl(), bean.getDetailBean().getTitle());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // chatId is the only argument that varies; the other two are fixed, so every refresh sends
        // the same request.
        IMHttpApi.getChatMessagesMethod(this, chatId, "", 0, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The result here is what onSuccess casts to ArrayList<ChatMessageBean>, so both
                // must agree on the element type.
                return IMHttpApi.parseChatMessageJson(result.DataList);
            }

            @Override
            public void onSuccess(final Object entity) {
                // Posted to the main handler because the RecyclerView's adapter must be updated on
                // the UI thread.
                IHttpRequestCallback.mainHandler.post(() -> adapter.setData((ArrayList<ChatMessageBean>) entity));
            }

            @Override
            public void onFailure(int status, String msg) {
                PageUtil.DisplayToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner on the main thread.
                IHttpRequestCallback.mainHandler.post(() -> recyclerView.setRefreshing(false));
            }
        });
    }
}
