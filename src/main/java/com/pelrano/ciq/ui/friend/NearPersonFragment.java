/*
 * Shows a paged list of people near the device's location. onCreateView fills the adapter with the
 * last cached result, and run checks location permission and starts a location fix. The first
 * non-zero fix loads page 0 through start and getData. Scrolling to the end asks for further pages
 * through onMoreAsked until a short or null page marks the end, and pull-to-refresh reloads from
 * page 0 at the latest fix. realLat/realLng hold the newest fix and searchLat/searchLng the point
 * the list was loaded for.
 */
package com.pelrano.ciq.ui.friend;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.NearPersonAdapter;
import com.pelrano.ciq.bean.NearPersonEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.utils.CheckOpsPermission;
import com.pelrano.ciq.utils.LocationUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webapi.parser.FriendsApiParser;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class NearPersonFragment extends BaseFragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set when a page comes back shorter than pageSize or null. It blocks onMoreAsked until start
     * resets it.
     */
    private boolean ifNoData;
    private SuperRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private NearPersonAdapter nearPersonAdapter;
    /**
     * Index of the last page asked for, starting at 0. Each request sends it with pageSize 15.
     */
    private int pageNum = 0;
    private final int pageSize = 15;
    /**
     * Latest valid fix. Only the first fix and onRefresh copy it into searchLat/searchLng, so
     * later fixes do not reload the list by themselves.
     */
    private Double realLat = null;
    private Double realLng = null;
    private Double searchLat = null;
    private Double searchLng = null;


    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public NearPersonFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_person, container, false);

        // initView must come first because it creates the adapter that getCacheData fills.
        initView(view);

        getCacheData();

        return view;
    }

    private void getCacheData() {
        //上次缓存数据
        ArrayList<NearPersonEntity> nearPerson = FriendsApiParser.getCachedNearPersonJSON(getActivity());
        // With no cache, the recycler or empty view is chosen later by onFinish or by the location
        // callback.
        if (nearPerson != null) {
            nearPersonAdapter.addAll(nearPerson);
            recyclerView.showRecycler();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 检查定位权限，尚未定位时开始定位
     */
    public void run(Activity activity) {
        if (activity == null) {
            return;
        }

        // Runtime permission requests need API 23. Below it, a missing permission shows a tip
        // whose confirm button opens the settings page. From 23 up, the permission is requested
        // with request code 902.
        if (Build.VERSION.SDK_INT < 23) {
            if (!CheckOpsPermission.isLocationPermisionGranted(activity)) {//不支持直接申请权限
                //判断是否有权限
                String tiptext = getString(R.string.tips_miui_need_camera_pers);
                showMiuiPermissionTips(tiptext, new MyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        CheckOpsPermission.openSettingPager(activity);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else if (searchLat == null && searchLng == null) {
                // Locating starts only while no search point is set, so calling run again after a
                // list has loaded does not restart the search.
                initLocation();
            }
        } else {
            if (!EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        902);
            } else if (searchLat == null && searchLng == null) {
                initLocation();
            }
        }
    }

    private void initView(View view) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        nearPersonAdapter = new NearPersonAdapter(getActivity());
        recyclerView.setAdapter(nearPersonAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, 2);

        nearPersonAdapter.setOnItemPkClickListener(new NearPersonAdapter.OnItemPkClickListener() {
            @Override
            public void OnItemPkClick(View view, int position) {

            }
        });
    }

    /**
     * Resets paging and the end marker, then loads page 0. When that page arrives the adapter is
     * cleared first, replacing cached or older rows.
     */
    public void start() {
        pageNum = 0;
        ifNoData = false;
        nearPersonAdapter.setNoMore(false);
        getData(pageNum);
    }

    private void getData(final int pageNum) {
        // Without a search point, no request is made and no callback runs, so nothing here ends a
        // running refresh spinner.
        if (searchLat != null && searchLng != null) {
            LogUtil.d("getNearPerson", "searchLat:" + searchLat + ";searchLng:" + searchLng);

            FriendsApi.getNearPerson(getActivity(), searchLat, searchLng,pageNum, pageSize, new HttpRequestCallback() {
                @Override
                public Object onPreSuccess(HttpResult entity) {
                    return FriendsApiParser.handlerNearPersonListResult(getActivity(), entity, pageNum == 0);
                }

                @Override
                public void onSuccess(final Object entity) {
                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageNum == 0) {
                                nearPersonAdapter.clear();
                            }

                            ArrayList<NearPersonEntity> nearPersonEntityList = (ArrayList<NearPersonEntity>) entity;
                            addDataToListView(nearPersonEntityList);
                        }
                    });
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Ends the refresh spinner, then shows the recycler or the empty view
                            // depending on whether the adapter holds any rows.
                            if (recyclerView.isRefreshing()) {
                                recyclerView.setRefreshing(false);
                            }

                            if(nearPersonAdapter.getItemCount() > 0){
                                recyclerView.showRecycler();
                            }else{
                                recyclerView.showEmptyView();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    PageUtil.DisplayToast(strMsg);

                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (nearPersonAdapter != null && nearPersonAdapter.getItemCount() <= 0) {
                                nearPersonAdapter.clear();
                            }
                            // A failed load-more page steps the field back so the next load-more asks for it again.
                            if (pageNum > 0 && NearPersonFragment.this.pageNum == pageNum) {
                                NearPersonFragment.this.pageNum = pageNum - 1;
                            }
                        }
                    });
                }
            });
        }
    }

    private void addDataToListView(ArrayList<NearPersonEntity> nearPersonEntities) {
        if (null != nearPersonEntities) {
            // A page shorter than pageSize is taken as the last. For example, 9 rows ends paging,
            // while exactly 15 rows allows one more request, and that one ends the list if it
            // comes back empty.
            if (nearPersonEntities.size() < pageSize) {
                ifNoData = true;
            }
            nearPersonAdapter.addAll(nearPersonEntities);
            if (ifNoData) {
                nearPersonAdapter.setNoMore(true);
            }
        } else {
            // A null result also ends paging.
            ifNoData = true;
            nearPersonAdapter.setNoMore(true);
        }
    }

    //加载更多时触发事件
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // pageNum is incremented before the request, so page 1 follows page 0. Once ifNoData is
        // set, further calls do nothing.
        if (!ifNoData) {
            getData(++pageNum);
        }
    }

    @Override
    public void onRefresh() {
        nearPersonAdapter.setNoMore(false);
        // Refresh moves the search point to the latest fix. Before any fix exists it starts
        // locating instead, and the first fix then calls start.
        searchLat = realLat;
        searchLng = realLng;
        LogUtil.i("NearPerson start");

        if(searchLat != null && searchLng != null){
            start();
        }else{
            initLocation();
        }
    }

    private void initLocation(){
        // Skipped when the fragment has no activity, because LocationUtils is obtained from one.
        if(getActivity() == null)
            return;

        LocationUtils.getInstance(getActivity()).setLocationCallback(new LocationUtils.LocationCallback() {
            @Override
            public void onGetLocation(double latitude, double longitude, String adress) {
                //定位成功
                if (latitude != 0 && longitude != 0) {
                    // Reached only when both coordinates are non-zero. If either is 0, the other
                    // branch stops paging, ends the spinner and shows the empty view when no rows
                    // are present.
                    realLat = latitude;
                    realLng = longitude;
                    // Only the first fix sets the search point and loads. Later fixes only update
                    // realLat/realLng.
                    if (searchLng == null) {
                        searchLat = realLat;
                        searchLng = realLng;
                        LogUtil.i("NearPerson start");
                        start();
                    }
                } else {
                    nearPersonAdapter.setNoMore(true);
                    if (recyclerView.isRefreshing()) {
                        recyclerView.setRefreshing(false);
                    }

                    if (nearPersonAdapter.getItemCount() <= 0) {
                        nearPersonAdapter.clear();
                        recyclerView.showEmptyView();
                    }
                }
            }
        });
        // The callback is registered before getLocation is called, so the result has a receiver.
        LocationUtils.getInstance(getActivity()).getLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates stop when the fragment is destroyed.
        LocationUtils.getInstance(getActivity()).stopLocation();
    }
}
