/*
 * Shows the signed-in user's friend messages as a paged list, 15 rows per request, with
 * pull-to-refresh and load-more. start() resets paging and asks FriendsHelper for page 0.
 * onMoreAsked asks for the next page while more may remain. In the HTTP callback, onPreSuccess
 * parses the raw result, onSuccess clears the list on page 0 and appends the rows, and onFinish
 * stops the refresh spinner and switches between the list and the empty view. onResume reloads
 * from page 0 when FriendActivity has raised its refresh flag.
 */
package com.mb.ciq.ui.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.FriendMsgAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.entities.FriendMsgEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class FriendMsgFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView recyclerView;
    private FriendMsgAdapter friendMsgAdapter;

    /**
     * Zero-based index of the last page asked for. onMoreAsked pre-increments it and onFailure can
     * step it back.
     */
    private int pageNum = 0;
    private final int pageSize = 15;
    /**
     * Set once a page comes back short or null. It blocks further load-more until start() clears
     * it.
     */
    private boolean ifNoData;

    public FriendMsgFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_msg, container,
                false);
        initView(v);
        start();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a FriendActivity instance exists and its flag is exactly 1. Resetting
        // the flag to 0 makes each raised flag cause a single reload.
        if (FriendActivity.instance != null && FriendActivity.isNeedRefreshFriendMsg == 1) {
            start();
            FriendActivity.isNeedRefreshFriendMsg = 0;
        }
    }

    private void initView(View v) {
        recyclerView = (SuperRecyclerView) v.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        friendMsgAdapter = new FriendMsgAdapter(getActivity());
        recyclerView.setAdapter(friendMsgAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.common_theme_color);
        recyclerView.setupMoreListener(this, 2);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(getActivity().getResources().getColor(R.color.common_divider_color)).size(1).build());
    }

    public void start() {
        pageNum = 0;
        ifNoData = false;
        // The footer is set to no-more before the first page. addDataToListView sets it again only
        // when the data runs out.
        friendMsgAdapter.setNoMore(true);
        getData(pageNum);
    }

    /**
     * The parameter shadows the field, so the callback works with the page this request was sent
     * for, not whatever the field holds when the response arrives.
     */
    private void getData(final int pageNum) {
        FriendsHelper.getFriendMsg(getActivity(), pageNum, pageSize, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // Clearing only for page 0 makes a refresh replace the rows, while later pages
                // append.
                if (pageNum == 0) {
                    friendMsgAdapter.clear();
                }
                ArrayList<FriendMsgEntity> friendMsgEntityArrayList = (ArrayList<FriendMsgEntity>) entity;
                addDataToListView(friendMsgEntityArrayList);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return FriendsHelper.handlerFriendMsgListResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (recyclerView.isRefreshing()) {
                    recyclerView.setRefreshing(false);
                }
                // The view choice depends only on the adapter's row count. A failed first load
                // with no rows therefore shows the empty view.
                if (friendMsgAdapter.getItemCount() > 0) {
                    recyclerView.showRecycler();
                } else {
                    recyclerView.showEmptyView();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // The field is rolled back only if no other request moved it since. For example,
                // page 3 fails while the field is still 3, so it becomes 2 and the next load-more
                // asks for 3 again. If a refresh has reset the field to 0, the check 0 == 3 fails
                // and the field is left alone.
                if (pageNum > 0 && FriendMsgFragment.this.pageNum == pageNum) {
                    FriendMsgFragment.this.pageNum = pageNum - 1;
                }
                PageUtil.DisplayToast(msg);
            }
        });
    }

    private void addDataToListView(ArrayList<FriendMsgEntity> friendMsgEntityArrayList) {
        if (friendMsgEntityArrayList != null) {
            // With pageSize 15, a page of 15 rows keeps load-more enabled. A page of 9 marks the
            // end.
            if (friendMsgEntityArrayList.size() < pageSize) {
                ifNoData = true;
            }
            friendMsgAdapter.addAll(friendMsgEntityArrayList);
            if (ifNoData) {
                friendMsgAdapter.setNoMore(true);
            }
        } else {
            ifNoData = true;
            friendMsgAdapter.setNoMore(true);
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (!ifNoData) {
            getData(++pageNum);
        }
    }

    @Override
    public void onRefresh() {
        start();
    }

}
