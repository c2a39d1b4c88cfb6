/*
 * Shows the gates of one course challenge as a list and runs the loop of opening a gate and
 * receiving its result. The course id from the launching intent drives a gate-list request, and
 * handlerGateEntitiesStatus unlocks gates by score before the adapter shows them. Tapping an open
 * gate fetches its questions (asking to spend gold first when the server requires it) and starts
 * the answer page for a result. Results update the tapped gate's best score and stars, re-run the
 * unlock pass and may start the same or next gate. clickedIndex is the shared position that every
 * follow-up step reads, and leaving the page returns the summed stars to the caller.
 */
package com.pelrano.ciq.ui.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseChallengeListAdapter;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.BuyLifePointDialog;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.entities.ChallengeGateEntity;
import com.pelrano.ciq.entities.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuestionResultEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CourseChallengeApi;
import com.pelrano.ciq.webapi.GateQuestionParser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own back-button listener and as the adapter's gate-tap callback.
 */
public class CourseChallengeListActivity extends BaseActivity implements View.OnClickListener,
        CourseChallengeListAdapter.ChallengeListAdapterCallback {
    /**
     * Request code used when starting the answer page; onActivityResult only reacts to results
     * carrying it.
     */
    public static final int REQUEST_CODE_FOR_CHALLENGE_PAGE = 99;
    /**
     * Result code given to the caller together with the star total in finishPage.
     */
    public static final int RESULT_CODE_FOR_CHALLENGE = 98;

    /**
     * -1 means the intent carried no course id, in which case onCreate closes the page at once.
     */
    private int courseId = -1;
    private long courseSetId = -1;
    /**
     * Number of gates from the last list load, passed on to the answer page.
     */
    private int gateCounts = 0;
    /**
     * Adapter position of the gate being played; retry, next-gate, reset and score updates all
     * read the gate at this index.
     */
    private int clickedIndex = 0;
    private View blankView;
    private RecyclerView recyclerView;
    private CourseChallengeListAdapter listAdapter;
    /**
     * Minimum gate score that unlocks the following gate, read from the stored company parameters
     * on each unlock pass and also shown in the locked-gate message.
     */
    private int unlockScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge_list);
        courseId = getIntent().getIntExtra("COURSE_ID", -1);
        courseSetId = getIntent().getLongExtra("COURSE_SET_ID", -1);

        // Without a course id there is nothing to request, so the page finishes instead of
        // building views.
        if (courseId == -1) {
            finish();
        } else {
            initMainView();
            getData();
        }
    }

    /**
     * 初始化视图，绑定事件
     */
    private void initMainView() {
        initTopBar();
        blankView = findViewById(R.id.blank_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter is created here but only attached to the list once gate data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listAdapter = new CourseChallengeListAdapter(this, this);
        hideBlankView();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(R.string.course_challenge);
    }

    private void showBlankView() {
        blankView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideBlankView() {
        blankView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /***
     * 获取数据
     */
    private void getData() {
        // Loads the gate list for courseId; onPreSuccess turns the raw result into the gate entity
        // list that onSuccess then receives.
        CourseChallengeApi.getChallengeGateList(this, courseId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                ArrayList<ChallengeGateEntity> gateEntities = (ArrayList<ChallengeGateEntity>) entity;
                // Unlock statuses are fixed before the adapter sees the entities, so the list
                // never shows the server's raw statuses.
                handlerGateEntitiesStatus(gateEntities);
                gateCounts = gateEntities.size();
                listAdapter.addAll(gateEntities);
                recyclerView.setAdapter(listAdapter);
                hideBlankView();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseChallengeApi.handlerChallengeGateData(result);
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // Any failure shows the blank view instead of the list; status 320 also closes the
                // page.
                showBlankView();
                if (status == 320) {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Walks the gates in order and unlocks each gate whose predecessor is open and scored at least
     * unlockScore. The first gate is always opened, and the walk stops at the first locked gate,
     * so unlocking cannot skip past a locked one. Example with unlockScore 60 and scores 70, 40, 0
     * where gates two and three arrive locked: gate one is opened, 70 ≥ 60 opens gate two, 40 < 60
     * leaves gate three locked, and the walk stops there. Statuses are only ever set to 1, never
     * reset to 0.
     */
    private void handlerGateEntitiesStatus(ArrayList<ChallengeGateEntity> gateEntities) {
        CompanyParametersDaoHelper daoHelper = new CompanyParametersDaoHelper(this);
        unlockScore = daoHelper.getToNextGateScore();

        for (int i = 0; i < gateEntities.size(); i++) {
            if (i == 0) {
                gateEntities.get(i).setStatus(1);
            }
            if (gateEntities.get(i).getStatus() == 0) {
                break;
            }
            if (gateEntities.get(i).getScore() >= unlockScore) {
                if (i + 1 < gateEntities.size()) {
                    gateEntities.get(i + 1).setStatus(1);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finishPage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means finishPage runs once on the first press, not again for each
        // repeat of a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁关卡列表关卡，过程中计算总星星数
     */
    private void finishPage() {
        int totalStars = 0;
        if (listAdapter.getEntityList() != null && listAdapter.getEntityList().size() > 0) {
            ArrayList<ChallengeGateEntity> gateEntities = listAdapter.getEntityList();
            for (ChallengeGateEntity entity : gateEntities) {
                if (entity.getStars() < 0) {
                    entity.setStars(0);
                }
                totalStars += entity.getStars();
            }
            Intent data = new Intent();
            data.putExtra("GET_STAR", totalStars);
            setResult(RESULT_CODE_FOR_CHALLENGE, data);
        }
        finish();
    }

    @Override
    public void gateClick(int index, ChallengeGateEntity challengeGateEntity) {
        // Only status 1 counts as open; any other value shows the unlock-score message.
        if (challengeGateEntity.getStatus() != 1) {
            showLockedTips();
        } else {
            // The tapped position is remembered before the request so that results and follow-up
            // actions refer to this gate.
            clickedIndex = index;
            getQuestionData(challengeGateEntity, 0);
        }
    }

    /**
     * 显示关卡锁住提示
     */
    private void showLockedTips() {
        String lockedTips1 = getString(R.string.locked_tips1);
        String lockedTips2 = getString(R.string.locked_tips2);

        // The message is built as first tip text, then the score needed to unlock, then the second
        // tip text.
        MyAlertDialog confirmDialog = new MyAlertDialog(this, lockedTips1 + unlockScore + lockedTips2,
                new MyAlertDialog.MyAlertDialogCallBack() {
                    @Override
                    public void confirm() {

                    }
                });

        // The dialog is skipped while the activity is finishing.
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * 获取问题数据
     *
     * @param challengeGateEntity 关卡问题实体对象
     * @param spendType           购买类型, 0 不用购买生命值，1 购买生命值
     */
    private void getQuestionData(final ChallengeGateEntity challengeGateEntity, int spendType) {
        // A positive gold count in the parsed result means the question data was not given yet, so
        // a buy dialog is shown; confirming it repeats this same request with spendType 1. With no
        // gold needed, the questions are shuffled so each attempt gets a new order, and an empty
        // list only shows a toast.
        CourseChallengeApi.getGateQuestionData(this, courseId, challengeGateEntity.getNum(),
                challengeGateEntity.getQuesNum(), spendType, new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showCommonProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        GateQuestionResultEntity resultEntity = (GateQuestionResultEntity) entity;
                        if (resultEntity.getNeedGoldCount() > 0) {
                            // 关卡答题时显示购买生命值弹框
                            showBuyLifePointDialog(1, resultEntity.getNeedGoldCount(), challengeGateEntity);
                        } else {
                            ArrayList<GateQuestionEntity> gateQuestionEntities = resultEntity.getQuestionEntities();
                            if (gateQuestionEntities != null && gateQuestionEntities.size() > 0) {
                                Collections.shuffle(gateQuestionEntities);
                                goToChallengePage(challengeGateEntity, gateQuestionEntities);
                            } else {
                                PageUtil.DisplayToast(R.string.no_data);
                            }
                        }
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return GateQuestionParser.handlerGetGateQuestionData(result);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        super.onFailure(status, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissCommonProgressDialog();
                    }
                });
    }

    /**
     * 购买生命值弹框
     *
     * @param lifePoint           生命值
     * @param goldNum             金币数量
     * @param challengeGateEntity 关卡问题实体对象
     */
    private void showBuyLifePointDialog(int lifePoint, int goldNum, final ChallengeGateEntity challengeGateEntity) {
        if (!isFinishing()) {
            // Always offers one life point; goldNum is the amount the server asked for, shown as
            // "x " plus the number.
            BuyLifePointDialog buyLifePointDialog = new BuyLifePointDialog(this, "x " + lifePoint, "x " + goldNum,
                    new BuyLifePointDialog.ConfirmDialogCallBack() {
                        @Override
                        public void confirm() {
                            getQuestionData(challengeGateEntity, 1);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            buyLifePointDialog.show();
        }
    }

    /**
     * 打开答题页
     *
     * @param challengeGateEntity  当前挑战的关卡
     * @param gateQuestionEntities 答题数据
     */
    private void goToChallengePage(ChallengeGateEntity challengeGateEntity,
                                   ArrayList<GateQuestionEntity> gateQuestionEntities) {
        Intent intent = new Intent(this, CourseChallengeAnswerActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("GATE_ENTITY", challengeGateEntity);
        intent.putExtra("QUESTION_ENTITIES", gateQuestionEntities);
        intent.putExtra("GATE_COUNTS", gateCounts);
        // Marks the answer page as the last gate when the tapped index is the final adapter
        // position.
        intent.putExtra("FINAL_GATE", clickedIndex == listAdapter.getEntityList().size() - 1);

        startActivityForResult(intent, REQUEST_CODE_FOR_CHALLENGE_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_CHALLENGE_PAGE) {
            // Result 2001 carries the attempt's score entity and an optional follow-up action.
            // Result 99 re-requests questions for the same gate without spending gold, after a
            // bounds check on clickedIndex.
            if (resultCode == 2001) {
                if (data != null) {
                    ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity =
                            data.getParcelableExtra("GATE_SCORE_SAVE_ENTITY");

                    // 刷新当前闯关成绩
                    if (challengeGateScoreSaveEntity != null) {
                        boolean ifPass = data.getBooleanExtra("IF_PASS", false);
                        // The score is applied before any next action, so a pass that unlocks the
                        // next gate is recorded before challengeNextGate moves on.
                        notifyGateStatus(challengeGateScoreSaveEntity, ifPass);
                    }

                    // 检查下一步操作
                    if (data.hasExtra("NEXT_ACTION")) {
                        String nextAction = data.getStringExtra("NEXT_ACTION");
                        if (nextAction.equals("NEXT_GATE")) {
                            // 继续挑战下一个关卡
                            challengeNextGate();
                        } else if (nextAction.equals("PLAY_AGAIN")) {
                            // 再玩一次
                            retryCurrentGate();
                        }
                    }
                }
            } else if (resultCode == 99) {
                //重置关卡数据
                if (listAdapter.getEntityList() != null && listAdapter.getEntityList().size() > clickedIndex) {
                    ChallengeGateEntity challengeGateEntity = listAdapter.getEntityList().get(clickedIndex);
                    getQuestionData(challengeGateEntity, 0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关卡再挑战
     */
    private void retryCurrentGate() {
        // Requests fresh questions for the gate at clickedIndex without spending gold.
        ChallengeGateEntity gateEntity = listAdapter.getEntityList().get(clickedIndex);
        getQuestionData(gateEntity, 0);
    }

    /**
     * 继续开始下一个关卡挑战
     */
    private void challengeNextGate() {
        // At the last gate nothing happens. Otherwise clickedIndex advances before the request, so
        // the next result is recorded against the new gate; the new gate's lock status is not
        // checked here.
        if (listAdapter.getEntityList().size() > clickedIndex + 1) {
            clickedIndex++;
            ChallengeGateEntity gateEntity = listAdapter.getEntityList().get(clickedIndex);
            getQuestionData(gateEntity, 0);
        }
    }

    /**
     * 获取到关卡得分后，更新关卡的状态
     *
     * @param challengeGateScoreSaveEntity 关卡得分
     * @param ifPass                       是否通过了本关
     */
    private void notifyGateStatus(ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity, boolean ifPass) {
        try {
            ChallengeGateEntity entity = listAdapter.getEntityList().get(clickedIndex);
            if (challengeGateScoreSaveEntity.getStars() > entity.getStars()) {
                entity.setStars(challengeGateScoreSaveEntity.getStars());
            }
            if (challengeGateScoreSaveEntity.getScore() > entity.getScore()) {
                entity.setScore(challengeGateScoreSaveEntity.getScore());
            }
            handlerGateEntitiesStatus(listAdapter.getEntityList());
            listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
