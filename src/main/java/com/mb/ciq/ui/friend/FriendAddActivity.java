/*
 * Search screen for finding people to add as friends, showing paged results in a load-more list.
 * The search button starts a new search: it records the key, increments searchGeneration, resets
 * the page to 0 and calls getData. The list's load-more callback then requests the next page until
 * a short page marks the end. Each request captures the generation, so results from an earlier
 * search are ignored once a newer search has started. A failed load-more rolls pageNum back, so
 * the same page is requested again on the next load-more.
 */
package com.mb.ciq.ui.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.FriendAddAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.entities.FriendAddEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class FriendAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private EditText searchEditText = null;
    private TextView searchButton = null;
    private SuperRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FriendAddAdapter friendAddAdapter;
    /**
     * Last page requested for the current key; 0 is the first page.
     */
    private int pageNum = 0;
    private final int pageSize = 10;
    /**
     * Set once a page returns fewer than 10 items or a null result. It stops load-more requests
     * until the next search resets it.
     */
    private boolean ifNoData;
    private String currentSearchKey;
    /**
     * Incremented by each search. Callbacks compare their captured copy with it to drop results
     * from older searches.
     */
    private int searchGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        initView();
        // Hides the list's views until a search finishes, when onFinish shows either the list or
        // the empty view.
        recyclerView.hideAll();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(this.getResources().getString(R.string.friend_title_addfriend));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.search_text);
        searchButton = (TextView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        recyclerView = (SuperRecyclerView)findViewById(R.id.recycler_view);

        friendAddAdapter = new FriendAddAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // Pull-to-refresh is off, so new pages come only from the load-more callback.
        recyclerView.setRefreshEnable(false);
        recyclerView.setAdapter(friendAddAdapter);
        recyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // pageNum is incremented before the request: after page 0, the next call asks for
                // page 1. If that request fails, onFailure undoes the increment.
                if (!ifNoData) {
                    getData((++pageNum));
                }
            }
        });

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.common_divider_color)).size(1).build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                startSearch(searchEditText.getText().toString());
                break;
            case R.id.back_btn_top_bar:
                finish();
                break;
            default:
                break;
        }
    }

    public void startSearch(String searchKey) {
        currentSearchKey = searchKey;
        searchGeneration++;
        pageNum = 0;
        ifNoData = false;
        getData(pageNum);
    }

    private void getData(final int pageNum) {
        // An empty or null key sends no request. The counters that startSearch reset stay reset.
        if (!TextUtils.isEmpty(currentSearchKey)) {
            final int generation = searchGeneration;
            FriendsHelper.searchFriendForAdd(this, currentSearchKey, pageNum, pageSize, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Only the first page shows the blocking progress dialog.
                    if (pageNum == 0) {
                        showCommonProgressDialog(false);
                    }
                }

                @Override
                public void onSuccess(Object entity) {
                    // A newer search has started since this request was sent, so its results are
                    // dropped.
                    if (generation != searchGeneration) {
                        return;
                    }
                    // A first-page result replaces the list contents; later pages are appended.
                    if (pageNum == 0) {
                        friendAddAdapter.clear();
                    }

                    ArrayList<FriendAddEntity> friendAddEntity = (ArrayList<FriendAddEntity>) entity;
                    addDataToListView(friendAddEntity);
                }

                @Override
                public Object onPreSuccess(HttpResult httpResult) {
                    return FriendsHelper.handlerFriendSearchListResult(httpResult);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (pageNum == 0) {
                        dismissCommonProgressDialog();
                    }

                    // Runs after every request of this kind, so the empty view also appears when a
                    // failed or dropped result leaves the adapter with no items.
                    if (friendAddAdapter.getItemCount() > 0) {
                        recyclerView.showRecycler();
                    } else {
                        recyclerView.showEmptyView();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    // The rollback applies only to a load-more page of the current search whose
                    // number is still the latest requested. For example, if page 2 fails while
                    // pageNum is 2, pageNum becomes 1 and the next load-more asks for page 2
                    // again. A failure from an older search or an earlier page leaves pageNum
                    // alone.
                    if (pageNum > 0 && generation == searchGeneration && FriendAddActivity.this.pageNum == pageNum) {
                        FriendAddActivity.this.pageNum--;
                    }
                }
            });
        }
    }

    private void addDataToListView(ArrayList<FriendAddEntity> friendAddEntityArrayList) {
        if (friendAddEntityArrayList != null) {
            // A page shorter than 10 items is taken as the last: 7 results end paging, while
            // exactly 10 allow another request.
            if (friendAddEntityArrayList.size() < 10) {
                ifNoData = true;
            }
            friendAddAdapter.addAll(friendAddEntityArrayList);
            if (ifNoData) {
                friendAddAdapter.setNoMore(true);
            }
        } else {
            // A null result also ends paging.
            ifNoData = true;
            friendAddAdapter.setNoMore(true);
        }
    }
}
