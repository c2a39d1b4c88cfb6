/*
 * Two-pane screen: a topic column on the left and, on the right, the map list of the selected
 * topic. getTopicData loads the topics, puts a local "recommended" entry with topic id -1 in front
 * and selects it. onTopicSelected, the topic adapter's callback, replaces the right pane with a
 * new GateMapViewHelper. A map click opens GateListActivity for a result. A returned NEW_GET_STARS
 * count is added to that map's row without reloading the list.
 */
package com.pelrano.ciq.ui.advance;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.GateMapAdapter;
import com.pelrano.ciq.adapter.GateTopicAdapter;
import com.pelrano.ciq.bean.AdvanceMapEntity;
import com.pelrano.ciq.bean.GateTopicEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.GateApi;

import java.util.ArrayList;

/**
 * 主题展示界面
 */
public class GateTopicActivity extends BaseActivity implements View.OnClickListener, GateTopicAdapter.GateTopicAdapterCallback, GateMapAdapter.GateMapItemClickCallback
{
    private RecyclerView topicListView;
    private GateTopicAdapter topicAdapter;
    /**
     * Screen width in pixels; 720 is used when the utility returns 0, so the layout math below
     * stays positive.
     */
    private int screenSize;
    private int currentTopicId = -1;
    private String currentTopicName = "";
    private final int REQUEST_CODE_FOR_GATE_LIST = 2001;
    private GateMapViewHelper mapViewHelper;
    private FrameLayout mapListContainer;
    private int currentClickedMapPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_topic);
        screenSize = Utils.getScreenWidth(this);
        if(screenSize == 0){
            screenSize = 720;
        }
        initMainView();
        getTopicData();

    }

    private void initMainView() {
        initTopBar();
        initTopicView();
        mapListContainer = (FrameLayout) findViewById(R.id.map_list_container);

    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleTextView.setText(getString(R.string.gate_topic_title));
    }

    private void initTopicView() {
        topicListView = (RecyclerView) findViewById(R.id.topic_list);
        // The topic column takes 187/640 of the width with integer division; for a width of 720,
        // 720 * 187 / 640 = 210 px.
        int listWidth = screenSize * 187 / 640;
        topicListView.setLayoutParams(new LinearLayout.LayoutParams(listWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        topicListView.setLayoutManager(layoutManager);
        topicAdapter = new GateTopicAdapter(this, screenSize, this);
        topicListView.setAdapter(topicAdapter);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }

    private void getTopicData() {
        GateApi.getTopicList(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                ArrayList<GateTopicEntity> topicEntities = (ArrayList<GateTopicEntity>) entity;
                // 给推荐条添加数据
                GateTopicEntity recommendTopicEntity = new GateTopicEntity();
                recommendTopicEntity.setName(getString(R.string.recommend_map));
                recommendTopicEntity.setSortId(0);
                // The thumbnail is the string "local_" followed by the mipmap resource id.
                recommendTopicEntity.setThumb("local_" + R.mipmap.icon_default_gate_topic);
                // -1 is the id that GateMapViewHelper treats as the recommended list.
                recommendTopicEntity.setTopicId(-1);
                // Inserted at index 0, so the recommended entry is the one selected below.
                topicEntities.add(0, recommendTopicEntity);
                // 添加默认选中项为推荐项
                topicAdapter.addAll(topicEntities);
                topicAdapter.setCurrentSelectedPosition(0);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return GateApi.handlerTopicListResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    @Override
    public void onTopicSelected(GateTopicEntity topicEntity) {
        currentTopicId = topicEntity.getTopicId();
        currentTopicName = topicEntity.getName();
        // 加载地图列表
        mapListContainer.removeAllViews();
        mapViewHelper = new GateMapViewHelper(this, this);
        mapListContainer.addView(mapViewHelper.getMapListView());
        mapViewHelper.initData(currentTopicId);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GateListActivity sets this result code only when stars were gained.
        if(requestCode == REQUEST_CODE_FOR_GATE_LIST &&
                resultCode == GateListActivity.RESULT_CODE_FOR_GO_GATE_TOPIC && data != null){
            int newGetStars = data.getIntExtra("NEW_GET_STARS", -1);
            // The -1 defaults cover a missing extra and a state where no map was clicked.
            if(newGetStars > 0 && currentClickedMapPosition != -1){
                notifyCurrentClickItem(newGetStars);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 通知当前点击的地图 更新星级
     */
    private void notifyCurrentClickItem(int newStars) {
        if(mapViewHelper != null){
            mapViewHelper.notifyCurrentClickItem(currentClickedMapPosition, newStars);
        }
    }

    @Override
    public void onMapClick(AdvanceMapEntity gateMapEntity, int position) {
        // Stored so that the star update after the result targets this row of the current helper's
        // adapter.
        currentClickedMapPosition = position;
        Intent intent = new Intent();
        intent.putExtra("TITLE", gateMapEntity.getName());
        intent.putExtra("MAP_ID", gateMapEntity.getMapId());
        intent.putExtra("TOPIC_ID", gateMapEntity.getTopicId());
        intent.setClass(this, GateListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_GATE_LIST);
        // The analytics event is logged after the launch, with the topic id as a string, which is
        // "-1" for the recommended list.
        EventsStatisticsHelper.selectChallengeSubject( this, String.valueOf(currentTopicId), String.valueOf(gateMapEntity.getMapId()), gateMapEntity.getName(), "Challenge Subject List");

    }
}
