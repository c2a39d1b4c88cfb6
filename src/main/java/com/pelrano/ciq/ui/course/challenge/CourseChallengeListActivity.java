/*
 * Shows one course's challenge gates in a list and starts the answer page for a chosen gate. The
 * gate list is fetched from the server, then unlock states are worked out locally from the
 * company's unlock score, and the adapter's list is the one shared copy that later results update.
 * A gate click asks the server for that gate's questions, may first ask the user to spend gold on
 * a life point, and then opens CourseChallengeAnswerActivity for a result. That result updates the
 * clicked gate's best stars and score, unlocks the gates that follow, and can go straight on to
 * the next gate or replay the same one. On leaving, the stars of all gates are added up and handed
 * back to the caller.
 */
package com.pelrano.ciq.ui.course.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseChallengeListAdapter;
import com.pelrano.ciq.bean.ChallengeGateEntity;
import com.pelrano.ciq.bean.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuestionResultEntity;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.BuyLifePointDialog;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseChallengeApi;
import com.pelrano.ciq.webapi.parser.GateQuestionParser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 闯关答题 页面显示 所有关卡的列表
 */
public class CourseChallengeListActivity extends BaseActivity implements View.OnClickListener, CourseChallengeListAdapter.ChallengeListAdapterCallback {

    public View blankView;
    public RecyclerView recyclerView;
    public CourseChallengeListAdapter listAdapter;

    /**
     * Both ids come from the launching intent; -1 means the extra was missing, and a missing
     * course id closes the page at once.
     */
    public int courseId = -1;
    public long courseSetId = -1L;
    public int gateCounts = 0;
    /**
     * Read in handlerGateEntitiesStatus and shown in the locked-gate tip, so it stays 0 until the
     * first gate list has arrived.
     */
    public int unlockScore;  //解锁关卡的分数

    /**
     * Position in the adapter list of the gate being played; retry, next-gate, final-gate and
     * result updates all depend on it.
     */
    public int clickedIndex = 0;
    public final static int REQUEST_CODE_FOR_CHALLENGE_PAGE = 99;
    public final static int RESULT_CODE_FOR_CHALLENGE = 98;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge_list);
        courseId = getIntent().getIntExtra("COURSE_ID", -1);
        courseSetId = getIntent().getLongExtra("COURSE_SET_ID", -1L);

        if (courseId == -1) {
            finish();
            return;
        }
        initMainView();
        getData();
    }

    private void initMainView(){
        initTopBar();
        blankView = findViewById(R.id.blank_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter is set on the RecyclerView only once gate data arrives, so the list stays
        // empty until then.
        listAdapter = new CourseChallengeListAdapter(this, this);

        hideBlankView();
    }

    private void initTopBar(){
        ImageView backIconView = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titlebar_Text = (TextView) findViewById(R.id.title_top_bar);

        backIconView.setOnClickListener(this);
        titlebar_Text.setText(R.string.course_challenge);
    }

    public final void showBlankView(){
        blankView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public final void hideBlankView(){
        blankView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public final void getData(){
        CourseChallengeApi.getChallengeGateList(this, courseId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(final Object entity) {
                // The parsed result is handled through the main handler because it touches views
                // and the adapter.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ChallengeGateEntity> listEntity = (ArrayList<ChallengeGateEntity>) entity;
                        // Unlock states must be set before the list reaches the adapter so the
                        // first drawing already shows the right locks.
                        handlerGateEntitiesStatus(listEntity);

                        gateCounts = listEntity.size();
                        listAdapter.addData(listEntity);
                        recyclerView.setAdapter(listAdapter);
                        hideBlankView();
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // Turns the raw response into the gate list that onSuccess casts to
                // ArrayList<ChallengeGateEntity>.
                return CourseChallengeApi.handlerChallengeGateData(httpResult);
            }

            @Override
            public void onFailure(final int status, String result) {
                super.onFailure(status, result);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBlankView();
                        // Any failure shows the blank view; a failure with status 320 also closes
                        // the page.
                        if (status == 320){
                            finish();
                        }
                    }
                });

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Walks the gates in order and unlocks a gate when the one before it is unlocked and scored at
     * least unlockScore. Example with unlockScore 60 and scores 80, 50, 0: gate 0 is forced open,
     * 80 >= 60 opens gate 1, 50 < 60 leaves gate 2 locked, and the loop stops there. Gates already
     * marked 1 are never locked again, and an empty list changes nothing.
     */
    public final void handlerGateEntitiesStatus(ArrayList<ChallengeGateEntity> listEntity){
        CompanyParametersDaoHelper daoHelper = new CompanyParametersDaoHelper(this);
        unlockScore = daoHelper.getToNextGateScore();

        for (int i = 0; i < listEntity.size(); i++) {
            if (i == 0){
                listEntity.get(i).setStatus(1); //第一关默认解锁
            }

            // A locked gate here means no later gate can be unlocked by this pass, so the rest are
            // left as they are.
            if (listEntity.get(i).getStatus() == 0){
                break;  //之后的关卡不做判断了  因为之前的没有解锁
            }

            if (listEntity.get(i).getScore() >= unlockScore){   //当前关卡积分超过解锁分数  解锁下一关
                int nextIndex = i + 1;
                if (nextIndex < listEntity.size()) {
                    listEntity.get(nextIndex).setStatus(1);
                }
            }
        }
    }

    //返回键
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn_top_bar){
            finishPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key runs finishPage, so the star result is not
        // built again for repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishPage();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Negative star counts become 0 before they are summed, for example 3, -1 and 2 give 5. The
     * result is set only when there is gate data; with an empty list the page closes without a
     * result.
     */
    private void finishPage(){
        if (listAdapter.getData() != null && listAdapter.getData().size() > 0){
            int allStars = 0;
            for (ChallengeGateEntity gate : listAdapter.getData()) {
                if (gate.getStars() < 0){   //小于0 可能为 -1 ，  统一设为0
                    gate.setStars(0);
                }
                allStars += gate.getStars();
            }


            Intent resultData = new Intent();
            resultData.putExtra("GET_STAR", allStars);
            setResult(RESULT_CODE_FOR_CHALLENGE, resultData);
        }
        finish();
    }



    //关卡点击，进入答题页面
    @Override
    public void gateClick(int clickIndex, ChallengeGateEntity gate) {
        // Only status 1 counts as unlocked; any other value shows the locked tip instead of
        // loading questions.
        if (gate.getStatus() != 1){
            showLockedTips();
        }else {
            clickedIndex = clickIndex;
            getQuestionData(gate, 0);
        }
    }

    //显示解锁提示
    public final void showLockedTips(){
        // The unlock score is put into the localized tip text; the dialog's confirm only closes
        // it.
        String tips = String.format(getString(R.string.locked_tips), "" + unlockScore);
        MyAlertDialog.MyAlertDialogCallBack callBack = new MyAlertDialog.MyAlertDialogCallBack() {
            @Override
            public void confirm() {

            }
        };

        MyAlertDialog dialog = new MyAlertDialog(this, tips, callBack);
        if (!isFinishing()){
            dialog.show();
        }
    }

    //获取闯关所有题目
    public final void getQuestionData(final ChallengeGateEntity challengeGateEntity, final int useLifePoint){
        CourseChallengeApi.getGateQuestionData(this, courseId, challengeGateEntity.getNum(), challengeGateEntity.getQuesNum(), useLifePoint, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GateQuestionResultEntity resultEntity = (GateQuestionResultEntity) entity;

                        if (resultEntity.getNeedGoldCount() > 0) {  //需要花费金币买一颗生命星
                            showBuyLifePointDialog(1, resultEntity.getNeedGoldCount(), challengeGateEntity);

                        } else {
                            ArrayList<GateQuestionEntity> questionEntities = resultEntity.getQuestionEntities();
                            if (questionEntities != null && questionEntities.size() > 0) {
                                Collections.shuffle(questionEntities);
                                goToChallengePage(challengeGateEntity, questionEntities);

                            } else {
                                PageUtil.DisplayToast(R.string.no_data);
                            }
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return GateQuestionParser.handlerGetGateQuestionData(result);
            }

            @Override
            public void onFailure(int status, String result) {
                super.onFailure(status, result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    //显示消耗金币购买生命星的对话框
    public final void showBuyLifePointDialog(final int lifePointCount, final int requiredGolds, final ChallengeGateEntity challengeGateEntity){
        if (!isFinishing()){
            BuyLifePointDialog dialog = new BuyLifePointDialog(this, "x " + lifePointCount, "x " + requiredGolds, new BuyLifePointDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    getQuestionData(challengeGateEntity, 1);
                }

                @Override
                public void cancel() {

                }
            });

            dialog.show();
        }
    }

    public final void goToChallengePage(ChallengeGateEntity challengeGateEntity, ArrayList<GateQuestionEntity> questionEntities){
        Intent challengeIntent = new Intent(this, CourseChallengeAnswerActivity.class);
        challengeIntent.putExtra("COURSE_ID", courseId);
        challengeIntent.putExtra("GATE_ENTITY", challengeGateEntity);
        challengeIntent.putExtra("QUESTION_ENTITIES", questionEntities);
        challengeIntent.putExtra("GATE_COUNTS", gateCounts);

        // The gate counts as final when it is the last item of the adapter list, for example index
        // 4 of 5 gates.
        boolean isFinalGate = (clickedIndex == listAdapter.getData().size() - 1);
        challengeIntent.putExtra("FINAL_GATE", isFinalGate);
        startActivityForResult(challengeIntent, REQUEST_CODE_FOR_CHALLENGE_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_CHALLENGE_PAGE){
            // Coming back from a finished gate: the new score is saved into the list first, and
            // only then is any next action (next gate or play again) started.
            if (resultCode == CourseChallengeFinishActivity.RESULT_CODE_FOR_CHALLENGE_FINISH){ //已经答完所有题目回来的
                if (data != null){
                    ChallengeGateScoreSaveEntity gateSaveEntity = data.getParcelableExtra("GATE_SCORE_SAVE_ENTITY");
                    if (gateSaveEntity != null){
                        notifyGateStatus(gateSaveEntity, data.getBooleanExtra("IF_PASS", false));
                    }

                    if (data.hasExtra("NEXT_ACTION")){
                        String action = data.getStringExtra("NEXT_ACTION");
                        if (action.equals("NEXT_GATE")) {   //挑战下一关
                            challengeNextGate();

                        } else if (action.equals("PLAY_AGAIN")) {   //重新开始答题
                            retryCurrentGate();
                        }
                    }

                }

            }else if (resultCode == BaseAnswerActivity.RESULT_CODE_FOR_RESTART_CHALLENGE){   //错误次数已经用完 ，选择了重新挑战 回来的页面
                // The index check comes before retrying the gate after all allowed mistakes were
                // used up.
                if (listAdapter.getData() != null && listAdapter.getData().size() > clickedIndex){
                    retryCurrentGate();
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //重新挑战本关
    public final void retryCurrentGate(){
        // Errors such as an index that is no longer in the list are printed rather than passed on,
        // and then no request is made.
        try {
            ChallengeGateEntity gate = listAdapter.getData().get(clickedIndex);
            getQuestionData(gate, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //挑战下一关
    public final void challengeNextGate(){
        // Moves on only when a later gate exists; on the last gate nothing happens and
        // clickedIndex is left unchanged.
        if (listAdapter.getData().size() > clickedIndex + 1){
            clickedIndex = clickedIndex + 1;
            ChallengeGateEntity gate = listAdapter.getData().get(clickedIndex);
            getQuestionData(gate, 0);
        }

    }

    /**
     * Keeps the best result for the clicked gate: stars and score are each replaced only when the
     * new value is higher, so a worse replay leaves 3 stars as 3. Unlock states are then worked
     * out again, so a new high score can open the next gate, and the list is redrawn.
     */
    public final void notifyGateStatus(ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity, boolean ifPass){
        try {
            ChallengeGateEntity gateEntity = listAdapter.getData().get(clickedIndex);

            if (challengeGateScoreSaveEntity.getStars() > gateEntity.getStars()){
                gateEntity.setStars(challengeGateScoreSaveEntity.getStars());
            }

            if (challengeGateScoreSaveEntity.getScore() > gateEntity.getScore()){
                gateEntity.setScore(challengeGateScoreSaveEntity.getScore());
            }

            handlerGateEntitiesStatus(listAdapter.getData());
            listAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
