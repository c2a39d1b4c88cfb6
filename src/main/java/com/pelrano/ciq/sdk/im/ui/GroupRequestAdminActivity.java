/*
 * Lists "MBRC:ContactNtf" messages from the private conversation whose id arrives in the intent,
 * paging through them with a message-id cursor. Pull-to-refresh and load-more both lead into
 * getData. start resets the cursor and end flag, and getData with cursor -1 clears the list before
 * fetching. addDataToListView appends each page, moves the cursor to the last message's id, and
 * marks the end when a page comes back shorter than pageSize or empty.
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
import com.pelrano.ciq.sdk.im.adapter.GroupRequestAdminAdapter;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.friend.FriendAddActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestAdminActivity extends BaseActivity implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * The target id of the private conversation whose history is read, taken from the "id" extra.
     */
    private String id;
    
    /**
     * Any page shorter than this is treated as the last one.
     */
    private final int pageSize = 100;
    /**
     * A value of -1 means fetch from the newest message and clear the list first; otherwise it
     * holds the id of the last message appended, and the next page continues from there.
     */
    private int cursorId = -1;
    /**
     * Set once a page comes back short or empty, which makes onMoreAsked ignore further requests;
     * only start clears it.
     */
    private boolean ifNoData;
    
    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView recyclerView;
    private GroupRequestAdminAdapter groupRequestAdminAdapter;
    
    
    private TextView headTitle = null;
    private ImageView headLeft = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");
        
        setContentView(R.layout.activity_friend_newfriend);
        initView();
        start();
    }

    private void initView(){
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.group_request_admin));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);
        
        recyclerView = (SuperRecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        groupRequestAdminAdapter = new GroupRequestAdminAdapter(this);
        recyclerView.setAdapter(groupRequestAdminAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 2);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.common_gray_divider_color))
                .size(1)
                .build());
    }
    
    
    public void start() {
        cursorId = -1;
        ifNoData = false;
        groupRequestAdminAdapter.setNoMore(true);
        getData(cursorId);
    }

    private void getData(int cursor) {
        // Clearing only for cursor -1 makes a refresh replace the list, while a load-more appends
        // to it.
        if (cursor == -1){
            groupRequestAdminAdapter.clear();
        }
        // Requests up to pageSize messages of this object name from the conversation history,
        // starting from the cursor message id.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, id, "MBRC:ContactNtf", cursor, pageSize, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // The refresh spinner is stopped on both the success and error paths, so it never
                // stays stuck.
                if (recyclerView.isRefreshing()){
                    recyclerView.setRefreshing(false);
                }

                addDataToListView((ArrayList<Message>) messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (recyclerView.isRefreshing()){
                    recyclerView.setRefreshing(false);
                }
                // On error, any items already loaded stay visible, and the empty view is shown
                // only when the list is empty.
                if (groupRequestAdminAdapter.getItemCount() > 0) {
                    recyclerView.showRecycler();
                } else {
                    recyclerView.showEmptyView();
                }
            }
        });
    }

    private void addDataToListView(ArrayList<Message> messageArray) {
        if (messageArray != null && messageArray.size() > 0) {
            // For example, 37 messages is less than 100, so the end is marked; a full 100 allows
            // one more request, and if that one returns nothing, the else branch marks the end.
            if (messageArray.size() < pageSize) {
                ifNoData = true;
            }
            // The id of the last entry in the returned list becomes the cursor for the next
            // request.
            cursorId = messageArray.get(messageArray.size() - 1).getMessageId();
            groupRequestAdminAdapter.addAll(messageArray);
            groupRequestAdminAdapter.notifyDataSetChanged();

            groupRequestAdminAdapter.setNoMore(ifNoData);
        } else {
            ifNoData = true;
            groupRequestAdminAdapter.setNoMore(true);
        }

        if (groupRequestAdminAdapter.getItemCount() > 0) {
            recyclerView.showRecycler();
        } else {
            recyclerView.showEmptyView();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn_top_bar:
                startActivity(new Intent(this, FriendAddActivity.class));
                break;

            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        cursorId = -1;
        start();
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // Once the end is marked, further load-more calls do nothing until a refresh runs start.
        if (!ifNoData) {
            getData(cursorId);
        }
    }
}
