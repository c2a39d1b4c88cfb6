/*
 * Shows incoming friend requests as a paged list with pull-to-refresh, load-more and a top-bar
 * button that opens FriendAddActivity. Paging is keyed by requestTime, the time of the last loaded
 * row, rather than by page number. start() clears that cursor, bumps requestGeneration and loads
 * the first batch. onMoreAsked loads the batch after the cursor. The callback drops responses from
 * an earlier generation, clears the list when the cursor is empty and appends rows.
 * addDataToListView then advances the cursor to the newest last row.
 */
package com.mb.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.FriendNewFriendAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.entities.FriendNewFriendEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class FriendNewFriendActivity extends BaseActivity implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView recyclerView;
    private FriendNewFriendAdapter friendNewFriendAdapter;

    /**
     * The field is reset and incremented, but getNewFriend receives requestTime and pageSize, not
     * this page number.
     */
    private int pageNum = 0;
    private final int pageSize = 15;
    private boolean ifNoData;
    // Time of the last loaded entry, sent as the paging cursor; empty for the first page
    private String requestTime = "";
    // Bumped on every restart so responses to requests sent before it are ignored
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_newfriend);
        initView();
        start();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.friend_new_friend));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.icon_addfriend);
        headRight.setOnClickListener(this);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        friendNewFriendAdapter = new FriendNewFriendAdapter(this);
        recyclerView.setAdapter(friendNewFriendAdapter);
        recyclerView.setRefreshingColorResources(R.color.common_theme_color);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 2);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.common_divider_color)).size(1).build());
    }

    public void start() {
        pageNum = 0;
        requestTime = "";
        // Bumping the generation before sending makes any request still in flight from before this
        // call stale.
        requestGeneration++;
        ifNoData = false;
        // The footer shows no-more until the first batch has been checked by addDataToListView.
        friendNewFriendAdapter.setNoMore(true);
        getData(pageNum);
    }

    private void getData(final int pageNum) {
        // The generation is captured when the request is sent. For example, a load-more sent in
        // generation 1 returns after a refresh moved the field to 2; since 1 != 2, its rows are
        // discarded.
        final int generation = requestGeneration;
        FriendsHelper.getNewFriend(this, requestTime, pageSize, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                if (generation != requestGeneration) {
                    return;
                }
                // An empty cursor means this response answers the first batch of the current
                // generation, so it replaces the list instead of appending.
                if (requestTime == "") {
                    friendNewFriendAdapter.clear();
                }
                ArrayList<FriendNewFriendEntity> friendNewFriendEntityArrayList = (ArrayList<FriendNewFriendEntity>) entity;
                addDataToListView(friendNewFriendEntityArrayList);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return FriendsHelper.handlerNewFriendListResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (recyclerView.isRefreshing()) {
                    recyclerView.setRefreshing(false);
                }
                if (friendNewFriendAdapter.getItemCount() > 0) {
                    recyclerView.showRecycler();
                } else {
                    recyclerView.showEmptyView();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                PageUtil.DisplayToast(msg);
                // A failed first batch of the current generation clears the rows, so rows loaded
                // before a refresh do not remain beside the error toast.
                if (generation == requestGeneration && requestTime == "") {
                    friendNewFriendAdapter.clear();
                }
            }
        });
    }

    private void addDataToListView(ArrayList<FriendNewFriendEntity> friendNewFriendEntityArrayList) {
        if (friendNewFriendEntityArrayList != null && friendNewFriendEntityArrayList.size() > 0) {
            // The cursor becomes the string form of the last row's time. The next onMoreAsked
            // request then asks for rows after that entry.
            requestTime = "" + friendNewFriendEntityArrayList.get(friendNewFriendEntityArrayList.size() - 1).getTime();
            // With pageSize 15, a batch of 15 leaves load-more on. A batch of 4 marks the end.
            if (friendNewFriendEntityArrayList.size() < pageSize) {
                ifNoData = true;
            }
            friendNewFriendAdapter.addAll(friendNewFriendEntityArrayList);
            if (ifNoData) {
                friendNewFriendAdapter.setNoMore(true);
            }
        } else {
            // A null or empty batch ends paging and leaves requestTime unchanged.
            ifNoData = true;
            friendNewFriendAdapter.setNoMore(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes this screen. The right button opens FriendAddActivity on top of
        // it.
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                Intent intent = new Intent(this, FriendAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        start();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The next request is sent only while more may remain, and it uses whatever requestTime
        // the last successful batch left.
        if (!ifNoData) {
            getData(++pageNum);
        }
    }

}
