/*
 * Shows a paged list of people the user may know: cached entries appear as soon as the view is
 * built, and network pages then replace or extend them. onCreateView wires the SuperRecyclerView
 * and adapter, loads the cache and starts a location lookup, but the first network page is only
 * requested by start(), reached through run() or a pull-to-refresh. getData parses each response
 * in onPreSuccess and hands the list to the main thread, where addDataToListView appends it and
 * decides whether more pages exist. pageNum and ifNoData are shared by the refresh, load-more and
 * failure paths, so start() must reset both before page 0 is fetched.
 */
package com.pelrano.ciq.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendMayKnownAdapter;
import com.pelrano.ciq.bean.FriendMayKnownEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.utils.LocationUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webapi.parser.FriendsApiParser;

import java.util.ArrayList;

public class FriendMayKnownFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public SuperRecyclerView recyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public FriendMayKnownAdapter friendMayKnownAdapter;

    /**
     * Index of the last page requested; start() resets it to 0 and onMoreAsked increments it
     * before each load-more request.
     */
    public int pageNum = 0;
    /**
     * Items asked for per page; a response with fewer items than this marks the end of the list.
     */
    public final int pageSize = 15;
    /**
     * Set once a short or null page arrives; blocks further load-more requests until start()
     * clears it.
     */
    public boolean ifNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_may_known, container, false);
        initView(view);
        // The cached list is shown first so the screen has rows before any network reply; no
        // network page is requested here.
        getCacheData();
        initLocation();
        return view;
    }

    /**
     * Starts a location lookup, first asking for permission 902 if it is not yet held; a denial
     * leaves location untouched.
     */
    public void initLocation() {
        // The permission checker needs an attached activity, so a detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }
        if (!MBPermissionChecker.getInstance().checkPermission(getActivity(), 902)) {
            MBPermissionChecker.getInstance().requestPermission(getActivity(), 902, new MBPermissionResultCallback() {
                @Override
                public void onGranted() {
                    startLocation();
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            startLocation();
        }

    }

    /**
     * The registered callback has an empty body, so the coordinates and city it receives are not
     * stored or shown here.
     */
    public final void startLocation() {
        LocationUtils.getInstance(getActivity()).setLocationCallback(new LocationUtils.LocationCallback() {
            @Override
            public void onGetLocation(double lat, double lon, String infoCity) {
            }
        });
        LocationUtils.getInstance(getActivity()).getLocation();
    }

    /**
     * Fills the adapter from the cached response, if one exists, and stops the refresh spinner so
     * cached rows show as a normal list; a later page-0 success clears these rows before adding
     * fresh ones.
     */
    public final void getCacheData() {
        ArrayList<FriendMayKnownEntity> cacheData = FriendsApiParser.getCachedFriendMayKnownJSON(getActivity());
        if (cacheData != null) {
            friendMayKnownAdapter.addAll(cacheData);
            recyclerView.showRecycler();
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Entry point for the first network load; skipped while the fragment has no activity, since
     * the request and the parser both use it.
     */
    public void run() {
        if (getActivity() != null) {
            start();
        }
    }

    public final void initView(View view) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        friendMayKnownAdapter = new FriendMayKnownAdapter(getActivity());
        recyclerView.setAdapter(friendMayKnownAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 2);
        friendMayKnownAdapter.setOnItemPkClickListener(new FriendMayKnownAdapter.OnItemPkClickListener() {
            @Override
            public void OnItemPkClick(View view, int position) {
            }
        });
    }

    /**
     * Resets paging state so the next request is page 0, whose success replaces every row already
     * in the adapter.
     */
    public void start() {
        pageNum = 0;
        ifNoData = false;
        friendMayKnownAdapter.setNoMore(false);
        getData(pageNum);
    }

    /**
     * The parameter is the page being requested, captured by the callbacks, and shadows the field
     * that later load-more calls change.
     */
    private void getData(final int pageNum) {
        FriendsApi.getMayKnown(getActivity(), pageNum, pageSize, new HttpRequestCallback() {
            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Page 0 is a fresh load or refresh, so cached or earlier rows are dropped
                        // before the new ones are added.
                        if (pageNum == 0) {
                            friendMayKnownAdapter.clear();
                        }
                        ArrayList<FriendMayKnownEntity> values = (ArrayList<FriendMayKnownEntity>) entity;
                        addDataToListView(values);
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Runs before onSuccess and returns the parsed list that arrives there as entity;
                // the parser is also told whether this is the first page.
                return FriendsApiParser.handlerFriendMayKnownResult(getActivity(), result, pageNum == 0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Posted to the main thread like onSuccess; the spinner is stopped and the
                // recycler or empty view is chosen from the adapter's item count at that moment.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.isRefreshing()) {
                            recyclerView.setRefreshing(false);
                        }
                        if (friendMayKnownAdapter.getItemCount() > 0) {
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
                        // Only an already empty adapter is cleared, so rows from the cache or
                        // earlier pages stay visible after a failure.
                        if (friendMayKnownAdapter != null) {
                            if (friendMayKnownAdapter.getItemCount() <= 0) {
                                friendMayKnownAdapter.clear();
                            }
                        }
                        // A failed load-more page steps the field back so the next load-more asks for it again.
                        if (pageNum > 0 && FriendMayKnownFragment.this.pageNum == pageNum) {
                            FriendMayKnownFragment.this.pageNum = pageNum - 1;
                        }
                    }
                });

            }
        });
    }

    /**
     * Appends a page and decides whether more remain: with pageSize 15, a page of 9 items sets
     * ifNoData and calls setNoMore(true), while a full page of 15 leaves load-more open; a null
     * list also counts as the end.
     */
    private void addDataToListView(ArrayList<FriendMayKnownEntity> friendList) {
        if (friendList != null) {
            if (friendList.size() < pageSize) {
                ifNoData = true;
            }
            friendMayKnownAdapter.addAll(friendList);
            if (ifNoData) {
                friendMayKnownAdapter.setNoMore(true);
            }
        } else {
            ifNoData = true;
            friendMayKnownAdapter.setNoMore(true);
        }
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // The pre-increment advances the field before the call, so after page 0 the next load-more
        // asks for page 1; once ifNoData is set nothing is requested.
        if (!ifNoData) {
            getData(++pageNum);
        }
    }

    @Override
    public void onRefresh() {
        // start() also calls setNoMore(false) before reloading from page 0.
        friendMayKnownAdapter.setNoMore(false);
        start();
    }
}
