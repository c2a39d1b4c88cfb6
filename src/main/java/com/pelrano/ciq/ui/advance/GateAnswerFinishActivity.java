/*
 * Shows and submits the result of one gate quiz. onCreate takes the answer entity from the intent,
 * and a loading runnable counts right and wrong answers to derive score, gold, stars and
 * experience, writing them back into the entity. It then posts a refresh message before an upload
 * message, both dispatched by handleMessage. A successful upload adds to the user's quiz totals,
 * checks achievements and shows a next-gate or play-again button. A failed upload offers retry or
 * quit. Closing the page returns the entity and pass flag only if the upload succeeded.
 */
package com.pelrano.ciq.ui.advance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.MyRatingBarView;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.dialog.AchievementDoneDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.bean.AdvanceGateScoreSaveEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.CourseScoreHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.GateApi;

import java.util.ArrayList;

public class GateAnswerFinishActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Result code given to setResult in closePage, and only when the upload succeeded.
     */
    public static final int RESULT_CODE_FOR_CHALLENGE_FINISH = 2001;
    /**
     * Message ids handled in handleMessage; both are posted from the scoring runnable, refresh
     * first.
     */
    private final int MSG_REFRESH_VIEW = 21;
    private final int MSG_UPLOAD_DATA = 22;
    private AdvanceGateScoreSaveEntity saveEntity;
    private MyRatingBarView mRatingBar;
    private TextView rightNumView;
    private TextView wrongNumView;
    private TextView spendTimeView;
    private TextView goldNumView;
    private TextView scoreNumView;
    private TextView levelView;
    private TextView finishTipsView;
    private TextView uploadTipView;
    private TextView nextActionBtn;
    private int rightNum;
    private int wrongNum;
    private int score;
    private int goldNum;
    private int experiencePoint;
    private int starNum;
    private int oldStars;
    private Context context;
    private int mapId;
    private int gateId;
    private boolean finalGate;
    /**
     * Set only in refreshMainView and read by showNextActionBtn and closePage, so the refresh
     * message has to be handled before the upload finishes.
     */
    private boolean pass = false;
    private int toNextGateScore;
    private String mapName;
    /**
     * Becomes true only in the upload success callback; closePage returns data to the caller only
     * when it is true.
     */
    private boolean uploadSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge_finish);
        getIntentData();
        // Without an entity nothing is scored or uploaded; the page shows a toast and closes
        // without a result.
        if(saveEntity == null){
            PageUtil.DisplayToast(R.string.handle_data_failed);
            finish();
        }else{
            context = this;
            initMainView();
            handlerScoreData();
            EventsStatisticsHelper.completeChallenge(this, mapId + "", mapName, gateId + "");
        }
    }

    private void getIntentData() {
        saveEntity = getIntent().getParcelableExtra("GATE_SCORE_SAVE_ENTITY");
        oldStars = getIntent().getIntExtra("OLD_STARS", 0);
        // A negative star count is clamped to 0 before it feeds the experience calculation.
        if(oldStars < 0){
            oldStars = 0;
        }
        finalGate = getIntent().getBooleanExtra("FINAL_GATE", false);
        mapId = getIntent().getIntExtra("MAP_ID", -1);
        gateId = getIntent().getIntExtra("MAP_GATE_ID", -1);
        mapName = getIntent().getStringExtra("MAP_NAME");
    }

    private void initMainView() {
        ImageView backBtn = (ImageView)findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
        TextView titleView = (TextView)findViewById(R.id.title_top_bar);
        titleView.setText(R.string.challenge_result);

        mRatingBar = (MyRatingBarView) findViewById(R.id.rating_bar);
        rightNumView = (TextView) findViewById(R.id.txt_right_num);
        finishTipsView = (TextView) findViewById(R.id.finish_tips);
        wrongNumView = (TextView) findViewById(R.id.txt_wrong_num);
        spendTimeView = (TextView) findViewById(R.id.txt_spend_time);
        goldNumView = (TextView) findViewById(R.id.txt_gold_num);
        scoreNumView = (TextView) findViewById(R.id.txt_score_view);
        levelView = (TextView) findViewById(R.id.txt_level_num);
        uploadTipView = (TextView) findViewById(R.id.upload_tips);
        nextActionBtn = (TextView)findViewById(R.id.next_action_btn);
        nextActionBtn.setOnClickListener(this);
    }
    private void refreshMainView() {
        mRatingBar.setStar(starNum);
        rightNumView.setText(rightNum+"");
        wrongNumView.setText(wrongNum+"");
        spendTimeView.setText(DateUtils.getFriendlyAnswerTime(this, saveEntity.getSpendTime()));
        goldNumView.setText(goldNum+"");
        scoreNumView.setText(score+"");
        levelView.setText(experiencePoint + "");
        // Passing needs a score at or above the configured threshold, e.g. threshold 60 and score
        // 60 passes, while 59 fails.
        if(score >= toNextGateScore){
            pass = true;
            finishTipsView.setText(R.string.congratulations_for_pass_gate);
        }else{
            finishTipsView.setText(R.string.sorry_please_try_again);
        }
    }

    private void handlerScoreData() {
        loading(new Runnable() {
            @Override
            public void run() {
                // Scoring runs inside loading; its results are kept in fields and the views are
                // updated later through MSG_REFRESH_VIEW.
                CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(context);
                int questionGold = companyParametersDaoHelper.getQuestionGolds();
                toNextGateScore = companyParametersDaoHelper.getToNextGateScore();
                ArrayList<GateQuizAnswerEntity> quizAnswerEntities = saveEntity.getQuesAnswer();
                for(int i=0;i<quizAnswerEntities.size();i++){
                    GateQuizAnswerEntity quizAnswerEntity = quizAnswerEntities.get(i);
                    // Only an isRight value of exactly 1 counts as right; any other value counts
                    // as wrong.
                    if(quizAnswerEntity.getIsRight() == 1){
                        rightNum++;
                    }else{
                        wrongNum++;
                    }
                }
                // The float division cannot throw on an empty answer list: 0/0 gives NaN, and
                // casting NaN to int gives a score of 0. Otherwise, for 7 right out of 9, scale is
                // about 0.777 and the cast truncates the score to 77.
                float scale = (float) rightNum / quizAnswerEntities.size();
                score = (int)(scale * 100);
                // Gold is right answers times the configured gold per question, e.g. 7 × 5 = 35.
                goldNum = rightNum * questionGold;
                // getStarNum reads the score field, so it must come after the score is set.
                starNum = getStarNum();
                // Experience depends on this score and on both the earlier and the new star count.
                experiencePoint = CourseScoreHelper.getExperiencePoint(score, oldStars, starNum);

                saveEntity.setStars(starNum);
                saveEntity.setScore(score);
                saveEntity.setGolds(goldNum);
                // Refresh is posted before upload so that pass is already set when the upload
                // callback calls showNextActionBtn.
                sendMessage(MSG_REFRESH_VIEW);
                sendMessage(MSG_UPLOAD_DATA);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_REFRESH_VIEW:
                refreshMainView();
                break;
            case MSG_UPLOAD_DATA:
                uploadData();
                break;
        }
        super.handleMessage(msg);
    }

    private void uploadData() {
        GateApi.uploadAnswerData(this, saveEntity, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // The achievement check runs first; it catches its own exceptions, so the success
                // text, the flag and the button still follow.
                checkAchievementIfDone();
                uploadTipView.setText(R.string.quiz_result_upload_success);
                uploadSuccess = true;
                showNextActionBtn();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the tip is hidden and a dialog offers to retry or quit.
                showUploadFailedDialog(msg);
                uploadTipView.setVisibility(View.GONE);
            }
        });
    }

    private void showNextActionBtn() {
        // A passed final gate shows no button and leaves the upload tip visible, so the back key
        // or the top-bar back button is the only way out.
        if(pass){
            if(!finalGate){
                nextActionBtn.setText(R.string.next_gate);
                nextActionBtn.setVisibility(View.VISIBLE);
                uploadTipView.setVisibility(View.GONE);
            }
        }else{
            nextActionBtn.setText(R.string.play_again);
            nextActionBtn.setVisibility(View.VISIBLE);
            uploadTipView.setVisibility(View.GONE);
        }
    }

    private void onNextActionBtnClick() {
        // The pass flag decides the NEXT_ACTION value returned to the caller.
        if(pass){
            closePage("NEXT_GATE");
        }else{
            closePage("PLAY_AGAIN");
        }
    }

    /**
     * 检查是否完成了成就，有完成则弹出完成提示框
     */
    private void checkAchievementIfDone() {
        try {
            // This round's right answers and experience are added to the user's running quiz
            // totals and written back to the current user. Those new totals are then checked
            // against achievement conditions with types 5 and 6.
            int quizRightNum = UserHelper.getCurrentUserEntity(this).getQuizMapRightNum() + rightNum; //问答闯关答对题目总数
            int quizExperience = UserHelper.getCurrentUserEntity(this).getQuizMapExperience() + experiencePoint; //问答闯关总经验值
            UserHelper.getCurrentUserEntity(this).setQuizMapRightNum(quizRightNum);
            UserHelper.getCurrentUserEntity(this).setQuizMapExperience(quizExperience);

            AchievementConditionEntity condition2 = new AchievementConditionEntity(5,quizRightNum);
            AchievementConditionEntity condition3 = new AchievementConditionEntity(6,quizExperience);

            ArrayList<UserAchievementEntity> achievementEntities= AchievementHelper.checkAchievementIfDoneByCondition(this,condition2,condition3);
            // Every newly reached achievement is saved, but only the last one in the list is shown
            // in a dialog.
            if(achievementEntities != null && achievementEntities.size() > 0){
                AchievementHelper.saveAchievement(this, achievementEntities);
                showAchievementDialog(achievementEntities.get(achievementEntities.size() - 1).getAchievementDbEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAchievementDialog(AchievementDbEntity achievement) {
        AchievementDoneDialog doneDialog = new AchievementDoneDialog(this, achievement);
        // The dialog is built in any case but shown only while the activity is not finishing.
        if (!isFinishing()) {
            doneDialog.show();
        }
    }

    private void showUploadFailedDialog(String erroString) {
        // No dialog is shown if the activity is already finishing.
        if (!isFinishing()) {
            String title = getString(R.string.quiz_result_upload_failed);
            String confirm = getString(R.string.retry);
            String cancel = getString(R.string.quit);
            MyConfirmDialog confirmDialog = new MyConfirmDialog(this, title, erroString,
                    confirm, cancel, new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
                    // Retry shows the tip again and posts a new upload message; quit finishes with
                    // no result because uploadSuccess is still false.
                    uploadTipView.setVisibility(View.VISIBLE);
                    sendMessage(MSG_UPLOAD_DATA);
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
            confirmDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn_top_bar:
                closePage();
                break;
            case R.id.next_action_btn:
                onNextActionBtnClick();
                break;
        }
    }

    /**
     * 根据答对得分情况来给出有多少个星星
     * @return 1、2、3、0
     */
    private int getStarNum() {
        // Score bands give the stars: 0–30 gives 0, 31–60 gives 1, 61–80 gives 2 and 81–100 gives
        // 3. For example, 77 gives 2 stars.
        if(score > 30 && score <=60){
            return 1;
        }else if(score > 60 && score <=80){
            return 2;
        }else if(score > 80 && score <= 100){
            return 3;
        }
        return 0;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is consumed and routed through closePage so the result can be returned. Other keys
        // return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            consumed = true;
            closePage();
        }
        return consumed;
    }

    private void closePage(){
        // With no next action, the result carries only the entity and the pass flag.
        closePage(null);
    }
    private void closePage(String nextAction){
        //如果提交数据成功了，那么就返回结果信息，如果没有提交成功的话，不返回信息
        if(uploadSuccess){
            // The caller gets the updated entity with stars, score and golds, the pass flag, and
            // NEXT_ACTION only when one was given.
            Intent intent = new Intent();
            intent.putExtra("GATE_SCORE_SAVE_ENTITY", saveEntity);
            intent.putExtra("IF_PASS", pass);
            if(!TextUtils.isEmpty(nextAction)){
                intent.putExtra("NEXT_ACTION", nextAction);
            }
            setResult(RESULT_CODE_FOR_CHALLENGE_FINISH, intent);
        }
        // The page finishes whether or not a result was set.
        finish();
    }
}
