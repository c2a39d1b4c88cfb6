/*
 * Lists nearby people for the device's current position, 15 per page, with pull-to-refresh and
 * load-more. A tap on a row's PK control opens PkChooseKindsActivity for that person. A
 * LocationHelper started in onStart feeds fixes to MyAMapLocationListener, which stores them in
 * realLat/realLng. Searches use searchLat/searchLng instead, which are copied from the real fix
 * only on the first fix, on refresh, or when location restarts with a fix already held. Since
 * searches depend on those copies, the list stays unloaded until a fix arrives. onStop stops
 * location updates, and onDestroy releases the helper.
 */
package com.mb.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.pelrano.ciq.R;
import com.mb.ciq.adapter.NearPersonAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.entities.NearPersonEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.helper.LocationHelper;
import com.mb.ciq.ui.pk.PkChooseKindsActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class NearPersonFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView.LayoutManager mLayoutManager;
    private SuperRecyclerView recyclerView;
    private NearPersonAdapter nearPersonAdapter;

    private int pageNum = 0;
    private final int pageSize = 15;
    private boolean ifNoData;

    /**
     * Recreated by each initLocation call, which stops and destroys the previous helper first.
     */
    private LocationHelper locationHelper;
    /**
     * Latest coordinates reported by the location listener. They stay null until the first
     * successful fix.
     */
    private Double realLat = null;
    private Double realLng = null;
    /**
     * Coordinates sent with every page request. They change only when the real fix is copied in,
     * so load-more pages keep the position the first page used.
     */
    private Double searchLat = null;
    private Double searchLng = null;

    public NearPersonFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_near_person, container,
                false);
        // No data request is made here. Loading begins from initLocation or the listener once
        // coordinates exist.
        initView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location restarts on every onStart, pairing with the stop in onStop.
        initLocation();
    }

    private void initView(View v) {
        recyclerView = (SuperRecyclerView) v.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        nearPersonAdapter = new NearPersonAdapter(getActivity());
        recyclerView.setAdapter(nearPersonAdapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setRefreshingColorResources(R.color.common_theme_color);
        recyclerView.setupMoreListener(this, 2);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(getActivity().getResources().getColor(R.color.common_divider_color)).size(1).build());
        nearPersonAdapter.setOnItemPkClickListener(new NearPersonAdapter.OnItemPkClickListener() {
            @Override
            public void OnItemPkClick(View view, int position) {
                // The position indexes the adapter's current entity list, so it must refer to a
                // row still held there.
                NearPersonEntity nearPersonEntity = (NearPersonEntity) nearPersonAdapter.getEntityList().get(position);
                Intent intent = new Intent(getActivity(), PkChooseKindsActivity.class);
                // String concatenation turns each value into text, so a null name or avatar is
                // passed as the text "null".
                intent.putExtra("fuid", nearPersonEntity.getUserId() + "");
                intent.putExtra("fname", nearPersonEntity.getName() + "");
                intent.putExtra("favatar", nearPersonEntity.getAvatar() + "");
                intent.putExtra("pkFrom", 2);
                startActivity(intent);
            }
        });
    }

    public void start() {
        pageNum = 0;
        ifNoData = false;
        // Unlike a fresh list elsewhere in this package, load-more starts enabled here, and
        // addDataToListView turns it off when a page runs short.
        nearPersonAdapter.setNoMore(false);
        getData(pageNum);
    }

    private void getData(final int pageNum) {
        // searchLat and searchLng may still be null if start() were called before any fix. The
        // shown callers check for a fix first.
        FriendsHelper.getNearPerson(getActivity(), searchLat, searchLng, pageNum, pageSize, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                if (pageNum == 0) {
                    nearPersonAdapter.clear();
                }
                ArrayList<NearPersonEntity> nearPersonEntityArrayList = (ArrayList<NearPersonEntity>) entity;
                addDataToListView(nearPersonEntityArrayList);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return FriendsHelper.handlerNearPersonListResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (recyclerView.isRefreshing()) {
                    recyclerView.setRefreshing(false);
                }
                if (nearPersonAdapter.getItemCount() > 0) {
                    recyclerView.showRecycler();
                } else {
                    recyclerView.showEmptyView();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                PageUtil.DisplayToast(msg);
                // A failed first page clears the list, so results for older coordinates are not
                // left showing. A failed later page keeps the rows already loaded.
                if (pageNum == 0) {
                    nearPersonAdapter.clear();
                } else if (NearPersonFragment.this.pageNum == pageNum) {
                    // A failed later page is asked for again on the next load-more.
                    NearPersonFragment.this.pageNum--;
                }
            }
        });
    }

    private void addDataToListView(ArrayList<NearPersonEntity> nearPersonEntityArrayList) {
        if (nearPersonEntityArrayList != null) {
            // With pageSize 15, a page of 15 keeps load-more on. A page of 6 ends it.
            if (nearPersonEntityArrayList.size() < pageSize) {
                ifNoData = true;
            }
            nearPersonAdapter.addAll(nearPersonEntityArrayList);
            if (ifNoData) {
                nearPersonAdapter.setNoMore(true);
            }
        } else {
            ifNoData = true;
            nearPersonAdapter.setNoMore(true);
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (!ifNoData) {
            // Each request carries the search coordinates of the first page, not the latest fix.
            getData(++pageNum);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh moves the search to the latest fix. With no fix yet, it restarts location, and
        // the listener's first fix runs the search.
        nearPersonAdapter.setNoMore(false);
        searchLat = realLat;
        searchLng = realLng;
        LogUtil.i("NearPerson start");
        if (searchLat != null && searchLng != null) {
            start();
        }else {
            initLocation();
        }
    }

    private void initLocation() {
        // The old helper is stopped and destroyed before being replaced, so only one location
        // session reports to this fragment.
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper.destroyLocation();
        }
        locationHelper = new LocationHelper(getActivity(), new MyAMapLocationListener());
        locationHelper.startLocation();
        // A fix kept from before onStop lets the list reload at once instead of waiting for a new
        // fix.
        if (realLat != null && realLng != null) {
            searchLat = realLat;
            searchLng = realLng;
            start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The helper is stopped but kept, since onStart replaces it anyway and onDestroy frees it.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.destroyLocation();
        }
    }

    /**
     * Runs on each location report and writes the fragment's coordinate fields directly.
     */
    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location or a nonzero error code leaves the coordinates unchanged and shows
            // the empty view when the list holds no rows.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                realLat = aMapLocation.getLatitude();
                realLng = aMapLocation.getLongitude();
                LogUtil.i("NearPerson lat is " + String.valueOf(realLat));
                LogUtil.i("NearPerson lng is " + String.valueOf(realLng));
                // Only the first fix triggers a search; later fixes wait for a refresh
                if (realLat != null && realLat != null && searchLng == null) {
                    searchLat = realLat;
                    searchLng = realLng;
                    LogUtil.i("NearPerson start");
                    start();
                }
            } else {
                // The empty view is forced only when there are no rows, so an existing list stays
                // visible after a failed fix.
                if (nearPersonAdapter.getItemCount() == 0) {
                    recyclerView.showEmptyView();
                }
                LogUtil.i("Location fail");
            }
        }
    }

}
