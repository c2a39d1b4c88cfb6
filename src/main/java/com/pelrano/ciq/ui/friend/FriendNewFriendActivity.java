/*
 * Screen showing a paged list of new-friend entries, with a back button and a top-right button
 * that opens FriendAddPreActivity. Each request sends requestTime, the time of the last entry
 * received, and an empty cursor means the first page; addDataToListView advances the cursor after
 * every non-empty page. start() resets the cursor and paging flags and bumps requestGeneration, so
 * replies to requests sent before a refresh are dropped instead of mixing into the new list.
 * Adapter changes from network replies are posted to the main thread.
 */
package com.pelrano.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendNewFriendAdapter;
import com.pelrano.ciq.bean.FriendNewFriendEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webapi.parser.FriendsApiParser;

import java.util.ArrayList;

public class FriendNewFriendActivity extends BaseActivity implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public TextView headTitle = null;
    public ImageView headLeft = null;
    public ImageView headRight = null;
    public SuperRecyclerView recyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public FriendNewFriendAdapter friendNewFriendAdapter;
    /**
     * Cursor sent with each request: empty before the first page, then the last received entry's
     * time as text.
     */
    public String requestTime = "";
    // Bumped on every restart so responses to requests sent before it are ignored
    private int requestGeneration = 0;

    public int pageNum = 0;
    public final int pageSize = 15;
    /**
     * True once a short or empty page arrives; stops load-more until start() runs again.
     */
    public boolean ifNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_newfriend);
        initView();
        // The first page is requested as soon as the views exist, since nothing is loaded from a
        // cache here.
        start();
    }

    private void initView() {
        //标题
        headTitle = (TextView) this.findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.friend_new_friend));
        headLeft = (ImageView) this.findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);
        headRight = (ImageView) this.findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.ic_add);
        headRight.setOnClickListener(this);

        recyclerView = (SuperRecyclerView) this.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        friendNewFriendAdapter = new FriendNewFriendAdapter(this);
        recyclerView.setAdapter(friendNewFriendAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 2);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.common_gray_divider_color)).size(1).build());
    }

    /**
     * Order matters: requestTime and requestGeneration are reset before getData reads them, so the
     * new request is a first page and carries the new generation.
     */
    public void start() {
        pageNum = 0;
        requestTime = "";
        requestGeneration++;
        ifNoData = false;
        friendNewFriendAdapter.setNoMore(false);
        getData(pageNum);
    }

    private void getData(int page) {
        // Captured at send time and compared in the posted callbacks; a request sent at generation
        // 1 that returns after a refresh moved the counter to 2 is ignored.
        final int generation = requestGeneration;
        FriendsApi.getNewFriend(this, requestTime, pageSize, new HttpRequestCallback() {
            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // An empty cursor means this reply is the first page, so old rows are
                        // cleared; the cursor is only advanced afterwards in addDataToListView.
                        if (requestTime == "") {
                            friendNewFriendAdapter.clear();
                        }
                        ArrayList<FriendNewFriendEntity> values = (ArrayList<FriendNewFriendEntity>) entity;
                        addDataToListView(values);
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return FriendsApiParser.handlerNewFriendListResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner and picks the recycler or empty view from the current item
                // count; unlike onSuccess and onFailure it does not compare the generation.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.isRefreshing()) {
                            recyclerView.setRefreshing(false);
                        }
                        if (friendNewFriendAdapter.getItemCount() > 0) {
                            recyclerView.showRecycler();
                        } else {
                            recyclerView.showEmptyView();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                PageUtil.DisplayToast(errorMsg);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failed first page of the current generation empties the list; a
                        // failed load-more keeps the shown rows and leaves the cursor unchanged,
                        // so the next load-more asks from the same point.
                        if (generation == requestGeneration && requestTime == "") {
                            friendNewFriendAdapter.clear();
                        }
                    }
                });
            }
        });
    }

    /**
     * The cursor becomes the last entry's time turned into text with + "". With pageSize 15, a
     * full page of 15 keeps load-more open, while 9 entries or an empty or null list set ifNoData
     * and call setNoMore(true).
     */
    private void addDataToListView(ArrayList<FriendNewFriendEntity> friendList) {
        if (friendList != null && friendList.size() > 0) {
            requestTime = friendList.get(friendList.size() - 1).getTime() + "";
            if (friendList.size() < pageSize) {
                ifNoData = true;
            }
            friendNewFriendAdapter.addAll(friendList);
            if (ifNoData) {
                friendNewFriendAdapter.setNoMore(true);
            }
        } else {
            ifNoData = true;
            friendNewFriendAdapter.setNoMore(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.right_btn_top_bar:
                startActivity(new Intent(this, FriendAddPreActivity.class));
                break;
            case R.id.back_btn_top_bar:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from an empty cursor and a new generation.
        start();
    }


    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // When more remain, the next request continues from requestTime, the time of the last
        // entry already shown.
        if (!ifNoData) {
            getData(++pageNum);
        }
    }
}
