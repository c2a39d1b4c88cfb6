/*
 * Shows the system messages of one private conversation as a paged list loaded from RongIMClient
 * history. start resets paging and fetches the first page with cursor -1. Each page is appended,
 * its last message id becomes cursorId, and ifNoData turns true when fewer than pageSize messages
 * arrive. onMoreAsked fetches from cursorId only while ifNoData is false, pull-to-refresh
 * restarts, and the settings button forwards the conversation id to SystemMessageSettingActivity.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.sdk.im.adapter.SystemMessageAdapter;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;
    private String id;

    private SuperRecyclerView recyclerView;
    private SystemMessageAdapter systemMessageAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * 是否继续加载
     */
    private boolean ifNoData;
    /**
     * 消息id
     */
    private int cursorId = -1;
    /**
     * 每页请求的条数
     */
    private final int pageSize = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target id of the conversation, used both for the history query and as the TargetId
        // extra; it is null when the extra is missing.
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_friend_newfriend);
        initView();
        start();
    }


    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.system_notice));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);
        headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.ic_homepage_setting);
        headRight.setOnClickListener(this);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        systemMessageAdapter = new SystemMessageAdapter(this);
        recyclerView.setAdapter(systemMessageAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 2);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.common_gray_divider_color))
                .size(1)
                .build());
    }

    public void start(){
        cursorId = -1;
        // ifNoData is set before the request so that onMoreAsked issues no second request while
        // the first page is still pending.
        ifNoData = true;
        systemMessageAdapter.setNoMore(true);
        getData(cursorId);
    }

    private void getData(final int cursor) {
        // A cursor of -1 marks the first page, so the adapter is emptied right away and the reply
        // replaces the list instead of being appended.
        if (cursor == -1) {
            systemMessageAdapter.clear();
        }
        // Requests up to pageSize messages with the fixed object name below, continuing from the
        // message id in cursor.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, id, "MBRC:System", cursor, pageSize, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (recyclerView.isRefreshing()) {
                    recyclerView.setRefreshing(false);
                }
                addDataToListView((ArrayList<Message>) messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (recyclerView.isRefreshing()) {
                    recyclerView.setRefreshing(false);
                }
                // An error leaves the loaded rows and ifNoData unchanged: after a failed first
                // page ifNoData stays true, so no more pages load until a refresh, while a failed
                // later page leaves it false and the next scroll retries.
                if (systemMessageAdapter.getItemCount() == 0) {
                    recyclerView.showEmptyView();
                }
            }
        });

    }

    private void addDataToListView(ArrayList<Message> allMessageList) {
        if (allMessageList != null && allMessageList.size() > 0) {
            systemMessageAdapter.addAll(allMessageList);
            systemMessageAdapter.notifyDataSetChanged();
            // For example, a page whose last message has id 812 makes the next request continue
            // from 812.
            cursorId = allMessageList.get(allMessageList.size() - 1).getMessageId();
            // A page of 30 ends paging; a full page of 50 keeps it open, so if exactly 50 remain,
            // one more request returns nothing and the else branch ends it.
            ifNoData = allMessageList.size() < pageSize;
            systemMessageAdapter.setNoMore(ifNoData);
        } else {
            ifNoData = true;
            systemMessageAdapter.setNoMore(true);
        }
        // The view is chosen by the total item count, so an empty later page still shows the list
        // loaded so far.
        if (systemMessageAdapter.getItemCount() > 0) {
            recyclerView.showRecycler();
        } else {
            recyclerView.showEmptyView();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                Intent intent = new Intent(this, SystemMessageSettingActivity.class);
                intent.putExtra("TargetId", id);
                startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        cursorId = -1;
        start();
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // Loads another page only while ifNoData is false. Each request continues from the oldest
        // message loaded so far.
        if (!ifNoData) {
            getData(cursorId);
        }
    }
}
