/*
 * Builds and owns a paged, swipe-to-refresh list of maps that a host activity embeds through
 * getMapListView. The list shows either one topic's maps or, when the topic id is -1, the
 * recommended maps. initData starts the first load; load-more and refresh then call getMapData or
 * getRecommendMapData. Each request gets its own GetMapDataRequestCallback, which updates the
 * shared paging state (currentPage, ifLoading, ifCurrentTopicNoMoreData) and the adapter.
 * notifyCurrentClickItem changes one row's star count in place without reloading.
 */
package com.pelrano.ciq.ui.advance;

import android.app.Activity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.GateMapAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.bean.AdvanceMapEntity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.GateApi;

import java.util.ArrayList;

/**
 * 关卡多地图界面
 */
public class GateMapViewHelper
{
    private Activity activity;
    private SuperRecyclerView mapListView;
    private GateMapAdapter mapAdapter;
    /**
     * A page shorter than this size marks the end of the topic's data.
     */
    private int pageSize = 15;
    /**
     * Index of the next page to request: 0 on a new helper, 1 after a refresh, then increased by
     * one for each appended page.
     */
    private int currentPage = 0;
    /**
     * -1 selects the recommended list instead of a topic.
     */
    private int currentTopicId = -1;
    // 当前正在加载数据的状态
    private boolean ifLoading;
    private boolean ifCurrentTopicNoMoreData;
    private GateMapAdapter.GateMapItemClickCallback itemClickCallback;

    public GateMapViewHelper(Activity activity, GateMapAdapter.GateMapItemClickCallback itemClickCallback){
        this.activity = activity;
        this.itemClickCallback = itemClickCallback;
        initMapView();
    }

    private void initMapView() {
        // The layout's root view is cast directly, so it has to be a SuperRecyclerView.
        mapListView =  (SuperRecyclerView)View.inflate(activity, R.layout.activity_gate_topic_map_list, null);
        mapListView.setRefreshingColorResources(R.color.common_theme_color);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mapListView.setLayoutManager(layoutManager);
        mapAdapter = new GateMapAdapter(activity, itemClickCallback);
        mapListView.setAdapter(mapAdapter);
        mapListView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more is skipped once a short page has arrived or while a request is
                // running.
                if(!ifCurrentTopicNoMoreData && !ifLoading){
                    if(currentTopicId == -1){
                        // The recommended list always requests page 0 as a refresh, so a load-more
                        // there replaces the list rather than appending to it.
                        getRecommendMapData(0, true);
                    }else{
                        getMapData(currentTopicId, currentPage, false);
                    }
                }

            }
        });
        mapListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!ifLoading) {
                    if (currentTopicId == -1) {
                        getRecommendMapData(0, true);
                    } else {
                        // A refresh asks for page 0, and the callback then sets currentPage to 1.
                        getMapData(currentTopicId, 0, true);
                    }
                }
            }
        });
    }

    public SuperRecyclerView getMapListView(){
        return mapListView;
    }


    private void getMapData(int topicId, int page, boolean ifRefresh) {
        GateApi.getMapList(activity, topicId, page, pageSize, new GetMapDataRequestCallback(topicId, ifRefresh));
    }

    private void getRecommendMapData(int page, boolean ifRefresh) {
        GateApi.getRecommendMapList(activity, page, pageSize, new GetMapDataRequestCallback(-1, ifRefresh));
    }

    /**
     * Loads the page held in currentPage, which is 0 for a newly built helper.
     */
    public void initData(int currentTopicId) {
        this.currentTopicId = currentTopicId;
        mapListView.showProgress();
        if(this.currentTopicId == -1){
            getRecommendMapData(currentPage, false);
        }else{
            getMapData(this.currentTopicId, currentPage, false);
        }

    }


    /**
     * 更新当前点击的地图  而不刷新列表  提升用户体验
     * @param currentClickMapPosition
     * @param newStars
     */
    public void notifyCurrentClickItem(int currentClickMapPosition, int newStars){
        // A null adapter or list, or a position past the end, leaves the list unchanged.
        if(mapAdapter != null && mapAdapter.getEntityList() != null && mapAdapter.getEntityList().size() > currentClickMapPosition){
            AdvanceMapEntity mapEntity = (AdvanceMapEntity) mapAdapter.getEntityList().get(currentClickMapPosition);
            if(mapEntity != null){
                mapEntity.setUserStars(mapEntity.getUserStars() + newStars);
                mapAdapter.notifyItemChanged(currentClickMapPosition);
            }
        }
    }

    /**
     * Each request captures its own topic id and refresh flag, which decide how the response is
     * parsed and whether it replaces or extends the list.
     */
    class GetMapDataRequestCallback extends HttpRequestCallback{

        private boolean ifRefresh;
        private int topicId;

        public GetMapDataRequestCallback(int topicId, boolean ifRefresh){
            this.ifRefresh = ifRefresh;
            this.topicId = topicId;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loading flag is set when the request starts and cleared in onFinish.
            ifLoading = true;
        }

        @Override
        public void onSuccess(Object entity) {
            ArrayList<AdvanceMapEntity> gateMapEntities = (ArrayList<AdvanceMapEntity>) entity;
            if(ifRefresh){
                ifCurrentTopicNoMoreData = false;
                currentPage = 1;
                // Example with pageSize 15: a page of 15 items allows another load-more, while 9
                // items sets the no-more-data flag.
                ifCurrentTopicNoMoreData = gateMapEntities.size() >= pageSize? false:true;
                mapAdapter.refresh(gateMapEntities);
            }else{
                currentPage = currentPage + 1;
                ifCurrentTopicNoMoreData = gateMapEntities.size() >= pageSize? false:true;
                mapAdapter.addAll(gateMapEntities);
            }
        }

        @Override
        public Object onPreSuccess(HttpResult result) {
            return GateApi.handlerMapList(result, topicId);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            ifLoading = false;
            if(mapListView != null){
                if(mapListView.isRefreshing()){
                    mapListView.setRefreshing(false);
                }
                // After each response, the empty view replaces the list when the adapter holds no
                // items.
                if(mapAdapter.getEntityList().size() > 0){
                    mapListView.showRecycler();
                }else{
                    mapListView.showEmptyView();
                }
            }

        }
    }
}
