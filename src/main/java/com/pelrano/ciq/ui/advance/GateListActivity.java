/*
 * Shows the gates of one map in a four-column grid, computes locally which gates are unlocked, and
 * for an unlocked gate fetches its questions and opens the answer screen for a result. onCreate
 * reads the map and topic ids, and getData loads the gate list through the GateApi.
 * handlerGateEntitiesStatus sets each gate's status before the adapter shows it. A gate click goes
 * through getQuestionData, which may first show a gold purchase dialog, and then through
 * goToChallengePage; onActivityResult keeps the best stars and score, recomputes the unlocks and
 * may chain into the next gate or a retry. currentClickPosition tracks the gate being played, and
 * newGetStars adds up star gains that finish reports back to the caller.
 */
package com.pelrano.ciq.ui.advance;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.GateListAdapter;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.BuyLifePointDialog;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.bean.AdvanceGateEntity;
import com.pelrano.ciq.bean.AdvanceGateScoreSaveEntity;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuestionResultEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.challenge.BaseAnswerActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.GateApi;
import com.pelrano.ciq.webapi.parser.GateQuestionParser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 关卡列表界面
 */
public class GateListActivity extends BaseActivity implements View.OnClickListener, GateListAdapter.GateListClickCallBack
{
    /**
     * Result code that finish sets only when at least one new star was earned on this screen.
     */
    public static final int RESULT_CODE_FOR_GO_GATE_TOPIC = 98;
    private String title;
    private int mapId;
    private int topicId;
    private RecyclerView gateRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Request code that onActivityResult matches for results from the answer screen.
     */
    private final int REQUEST_CODE_FOR_CHALLENGE_PAGE = 99;
    public static final int spanCount = 4;
    private GateListAdapter gateListAdapter;
    // 当前正在加载数据的状态
    private boolean ifLoading;
    // 解锁下一关所需的分数
    private int unlockScore;
    // 此次闯关新获取的星星数
    private int newGetStars;
    /**
     * Adapter index of the gate being played; set on click, advanced by challengeNextGate, and
     * read by retries, notifyGateStatus and the FINAL_GATE flag.
     */
    private int currentClickPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_list);
        initIntentData();
        // -1 is the default from initIntentData when an extra is absent, so the screen closes
        // instead of requesting a list with a missing id.
        if(mapId == -1 || topicId == -1){
            finish();
        }
        else{
            initMainView();
            // false shows the blocking progress dialog rather than the swipe indicator.
            getData(false);
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        mapId = intent.getIntExtra("MAP_ID", -1);
        topicId = intent.getIntExtra("TOPIC_ID", -1);
    }

    private void initMainView() {
        initTopBar();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_theme_color);
        gateRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        gateRecyclerView.setLayoutManager(gridLayoutManager);
        gateListAdapter = new GateListAdapter(this, this);
        gateRecyclerView.setAdapter(gateListAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        // Falls back to the app name when TITLE is missing or empty.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setText(getString(R.string.app_name));
        }
    }

    private void getData(final boolean isRefresh) {
        // Drops overlapping loads; a swipe during a running load is ignored, and that load's
        // onFinish clears the swipe indicator.
        if(!ifLoading){
            ifLoading = true;
            GateApi.getGateList(this, mapId, topicId, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    if(!isRefresh){
                        showCommonProgressDialog();
                    }

                }

                @Override
                public void onSuccess(Object entity) {
                    // The entity is whatever onPreSuccess returned from handlerGateListResult,
                    // cast to the gate list.
                    ArrayList<AdvanceGateEntity> advanceGateEntities = (ArrayList<AdvanceGateEntity>) entity;
                    // Statuses are set before the adapter gets the list, so the grid first appears
                    // with the right locks.
                    handlerGateEntitiesStatus(advanceGateEntities);
                    gateListAdapter.refresh(advanceGateEntities);
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return GateApi.handlerGateListResult(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if(!isRefresh){
                        dismissCommonProgressDialog();
                    }
                    // Clearing the flag here lets later calls to getData run again.
                    ifLoading  = false;
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }

    @Override
    public void onGateClick(AdvanceGateEntity gateEntity, int position) {
        // Only status 1 counts as unlocked; any other value shows the lock tip.
        if(gateEntity.getStatus() != 1){
            // 锁定状态
            showLockedTips();
        }else{
            currentClickPosition = position;
            getQuestionData(gateEntity, 0);
        }

    }

    private void showLockedTips() {
        String lockedTips1 = getString(R.string.locked_tips1);
        String lockedTips2 = getString(R.string.locked_tips2);
        // The message is tips1 + unlockScore + tips2, where unlockScore is the threshold last read
        // by handlerGateEntitiesStatus.
        MyAlertDialog confirmDialog = new MyAlertDialog(this, lockedTips1 + unlockScore + lockedTips2, new MyAlertDialog.MyAlertDialogCallBack() {
            @Override
            public void confirm() {

            }
        });
        if(!this.isFinishing()){
            confirmDialog.show();
        }
    }

    /**
     * spendType is 0 on a normal attempt and 1 when the purchase dialog's confirm requests the
     * same gate again.
     */
    private void getQuestionData(final AdvanceGateEntity gateEntity, final int spendType) {
        GateApi.getQuestions(this, mapId, gateEntity.getMapGateId(), gateEntity.getLevel(), gateEntity.getQuestionCount(), spendType, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                GateQuestionResultEntity resultEntity = (GateQuestionResultEntity) entity;
                // A positive gold count means questions are withheld until a life is bought; the
                // dialog's confirm calls back in with spendType 1.
                if(resultEntity.getNeedGoldCount() > 0){
                    // 表示需要购买生命
                    showBuyLifePointDialog(1, resultEntity.getNeedGoldCount(), gateEntity);
                }else{
                    ArrayList<GateQuestionEntity> gateQuestionEntities = resultEntity.getQuestionEntities();
                    if(gateQuestionEntities != null && gateQuestionEntities.size() > 0){
                        // Shuffles the question order in place before it goes to the answer
                        // screen.
                        Collections.shuffle(gateQuestionEntities);
                        goToChallengePage(gateEntity, gateQuestionEntities);
                    }else{
                        // A null or empty question list shows a toast and does not navigate.
                        PageUtil.DisplayToast(R.string.no_data);
                    }

                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return GateQuestionParser.handlerGetGateQuestionData(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Unlock rule: the first gate is always set unlocked, and walking forward, each gate whose
     * score reaches unlockScore unlocks the next one. The walk stops at the first gate still at
     * status 0. Statuses are never lowered here, so a status of 1 from the server stays. Example
     * with unlockScore 60, scores [80, 40, 0] and statuses [0, 0, 0]: gate 0 becomes 1, its 80 ≥
     * 60 unlocks gate 1, gate 1's 40 < 60 leaves gate 2 at 0, and the loop breaks at gate 2.
     */
    private void handlerGateEntitiesStatus(ArrayList<AdvanceGateEntity> gateEntities) {
        CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        // The threshold is read from the local company parameters on every pass, so it also serves
        // the lock tip.
        unlockScore = companyParametersDaoHelper.getToNextGateScore();
        for(int i=0;i<gateEntities.size();i++){
            if(i == 0){
                gateEntities.get(i).setStatus(1);
            }
            if(gateEntities.get(i).getStatus() == 0){
                break;
            }
            if(gateEntities.get(i).getScore() >= unlockScore){
                // Bounds check: the last gate has no successor to unlock.
                if(i+1< gateEntities.size()){
                    gateEntities.get(i+1).setStatus(1);
                }
            }


        }
    }

    private void showBuyLifePointDialog(int lifePoint, int goldNum, final AdvanceGateEntity gateEntity) {
       if(!this.isFinishing()){
           // The dialog labels read "x 1" for the life and "x <goldNum>" for the cost.
           BuyLifePointDialog buyLifePointDialog = new BuyLifePointDialog(this, "x " + lifePoint, "x " + goldNum, new BuyLifePointDialog.ConfirmDialogCallBack() {
               @Override
               public void confirm() {
                   getQuestionData(gateEntity, 1);
               }

               @Override
               public void cancel() {

               }
           });
           // Shown only while the activity is not finishing, so no dialog is attached to a closing
           // window.
           buyLifePointDialog.show();
        }

    }

    private void goToChallengePage(AdvanceGateEntity gateEntity, ArrayList<GateQuestionEntity> gateQuestionEntities) {
        Intent intent = new Intent(this, GateAnswerActivity.class);
        intent.putExtra("MAP_ID", mapId);
        intent.putExtra("MAP_GATE_ID", gateEntity.getMapGateId());
        intent.putExtra("MAP_NAME", title);
        intent.putExtra("QUESTION_ENTITIES", gateQuestionEntities);
        intent.putExtra("OLD_STARS", gateEntity.getStars());
        // True when the clicked gate is the last entry in the adapter list.
        intent.putExtra("FINAL_GATE", currentClickPosition == gateListAdapter.getEntityList().size() - 1);
        startActivityForResult(intent, REQUEST_CODE_FOR_CHALLENGE_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_FOR_CHALLENGE_PAGE){
            // The answer screen's finish code carries the saved score and an optional next action.
            if(resultCode == GateAnswerFinishActivity.RESULT_CODE_FOR_CHALLENGE_FINISH){
                // 答题结果返回：更新关卡状态，并按 NEXT_ACTION 继续下一关或重试
                if(data != null){
                    AdvanceGateScoreSaveEntity scoreSaveEntity = data.getParcelableExtra("GATE_SCORE_SAVE_ENTITY");
                    if(scoreSaveEntity != null){
                        boolean ifPass = data.getBooleanExtra("IF_PASS", false);
                        // 更新界面
                        notifyGateStatus(scoreSaveEntity, ifPass);
                    }
                    // 准备执行下一步动作 或重试
                    if(data.hasExtra("NEXT_ACTION")){
                        String nextAction = data.getStringExtra("NEXT_ACTION");
                        // Only NEXT_GATE and PLAY_AGAIN act; any other value is ignored.
                        if(nextAction.equals("NEXT_GATE")){
                            challengeNextGate();
                        }else if(nextAction.equals("PLAY_AGAIN")){
                            retryCurrentGate();
                        }

                    }

                }

            }else if(resultCode == BaseAnswerActivity.RESULT_CODE_FOR_RESTART_CHALLENGE){
                // A restart result fetches fresh questions for the same gate with spendType 0.
                retryCurrentGate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void retryCurrentGate() {
        // Uses currentClickPosition, so the retry targets the gate just played.
        AdvanceGateEntity gateEntity = (AdvanceGateEntity) gateListAdapter.getEntityList().get(currentClickPosition);
        getQuestionData(gateEntity, 0);
    }

    private void challengeNextGate() {
        // Advances only if a later gate exists; on the last gate the call does nothing.
        if(gateListAdapter.getEntityList().size() > currentClickPosition + 1){
            currentClickPosition++;
            AdvanceGateEntity gateEntity = (AdvanceGateEntity) gateListAdapter.getEntityList().get(currentClickPosition);
            getQuestionData(gateEntity, 0);
        }

    }

    /**
     * Keeps the best stars and score for the played gate and adds only the star improvement to
     * newGetStars. Stars of -1 mean the gate had no stars yet, so the full new count is added.
     * Example: stored 1 and new 3 adds 2; stored -1 and new 2 adds 2, not 3. Any exception, such
     * as a bad index, is printed and swallowed.
     */
    private void notifyGateStatus(AdvanceGateScoreSaveEntity scoreSaveEntity, boolean ifPass) {
        try{
            AdvanceGateEntity entity = (AdvanceGateEntity) gateListAdapter.getEntityList().get(currentClickPosition);
            if(scoreSaveEntity.getStars() > entity.getStars()){
                if( entity.getStars()==-1) {
                    newGetStars = newGetStars + scoreSaveEntity.getStars();
                }
                else
                {
                    newGetStars = newGetStars + (scoreSaveEntity.getStars() - entity.getStars());
                }
                entity.setStars(scoreSaveEntity.getStars());
            }
            if(scoreSaveEntity.getScore() > entity.getScore()){
                entity.setScore(scoreSaveEntity.getScore());
            }
            // 更新status
            handlerGateEntitiesStatus(gateListAdapter.getEntityList());
            gateListAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // With no gain, no result is set, so the caller's star update does not run.
        if(newGetStars > 0){
            Intent intent = new Intent();
            intent.putExtra("NEW_GET_STARS", newGetStars);
            setResult(RESULT_CODE_FOR_GO_GATE_TOPIC, intent);
        }
        super.finish();
    }
}
