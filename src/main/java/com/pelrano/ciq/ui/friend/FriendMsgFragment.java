/*
 * Shows a paged list of friend messages with pull-to-refresh and load-more. onCreateView builds
 * the list and requests page 0. Each request goes through FriendsMsgApi, whose callback parses the
 * result, fills the adapter and then switches between the list and the empty view. A short or null
 * page sets ifNoData, which stops further load-more requests until start() resets paging.
 */
package com.pelrano.ciq.ui.friend;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendMsgAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.bean.FriendMsgEntity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.FriendsMsgApi;

import java.util.ArrayList;

public class FriendMsgFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FriendMsgAdapter friendMsgAdapter;
    /**
     * Once true, onMoreAsked sends no request until start() clears it.
     */
    private boolean ifNoData;
    /**
     * Zero-based index of the last page requested; start() resets it and onMoreAsked advances it.
     */
    private int pageNum = 0;
    private final int pageSize = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_msg, container, false);
        initView(v);
        // start() relies on the adapter that initView has just created.
        start();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 only when the activity instance exists and its static flag is 1;
        // resetting the flag keeps later resumes from fetching again.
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


    /**
     * Used for the first load, pull-to-refresh and the reload on resume.
     */
    public void start() {
        pageNum = 0;
        ifNoData = false;
        friendMsgAdapter.setNoMore(false);
        getData(pageNum);
    }

    /**
     * The parameter shadows the field, so each callback sees the page it requested rather than the
     * field's value when the reply arrives.
     */
    private void getData(final int pageNum) {

        FriendsMsgApi.getFriendMsg(getActivity(), pageNum, pageSize, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // Page 0 replaces the list; later pages append to it.
                if (pageNum == 0) {
                    friendMsgAdapter.clear();
                }
                ArrayList<FriendMsgEntity> friendMsgEntityArrayList = (ArrayList<FriendMsgEntity>) entity;
                addDataToListView(friendMsgEntityArrayList);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Produces the object that onSuccess casts to ArrayList<FriendMsgEntity>.
                return FriendsMsgApi.handlerFriendMsgListResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish stops the spinner and chooses the list or the empty view from the
                // adapter's item count.
                if (recyclerView.isRefreshing()) {
                    recyclerView.setRefreshing(false);
                }
                if (friendMsgAdapter.getItemCount() > 0) {
                    recyclerView.showRecycler();
                } else {
                    recyclerView.showEmptyView();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                PageUtil.DisplayToast(msg);
                // A failed load-more page steps the field back so the next load-more asks for it again.
                if (pageNum > 0 && FriendMsgFragment.this.pageNum == pageNum) {
                    FriendMsgFragment.this.pageNum = pageNum - 1;
                }
            }
        });
    }

    private void addDataToListView(ArrayList<FriendMsgEntity> friendMsgEntityArrayList) {
        if (friendMsgEntityArrayList != null) {
            // With pageSize 15, a page of 9 items marks the end. A final page of exactly 15 costs
            // one more request, and that request comes back short or null.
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
            // Pre-increments the field, so after page 0 the request asks for page 1.
            getData(++pageNum);
        }

    }

    @Override
    public void onRefresh() {
        start();
    }
}
