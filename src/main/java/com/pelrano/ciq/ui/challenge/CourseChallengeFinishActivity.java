/*
 * Shows the outcome of a finished course challenge gate and uploads it. onCreate reads the score
 * entity, an earlier star count and a final-gate flag from the Intent. handlerScoreData counts
 * answers and derives score, gold, stars and experience, writes them back into the entity, then
 * posts a refresh message and an upload message that handleMessage dispatches. Upload success adds
 * to the current user's quiz totals, checks achievements and reveals the next-action button, while
 * failure offers retry or quit. closePage hands the entity, pass flag and chosen action back to
 * the caller only after a successful upload.
 */
package com.pelrano.ciq.ui.challenge;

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
import com.pelrano.ciq.entities.AchievementConditionEntity;
import com.pelrano.ciq.entities.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.CourseScoreHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.DateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CourseChallengeApi;

import java.util.ArrayList;

/**
 * 课程测试完成界面
 */
public class CourseChallengeFinishActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Result code given to setResult in closePage, so the launching screen can tell this result
     * apart.
     */
    public static final int RESULT_CODE_FOR_CHALLENGE_FINISH = 2001;

    /**
     * Message ids posted with sendMessage and dispatched in handleMessage.
     */
    private final int MSG_REFRESH_VIEW = 21;
    private final int MSG_UPLOAD_DATA = 22;

    private MyRatingBarView mRatingBar;
    private TextView rightNumView;
    private TextView finishTipsView;
    private TextView wrongNumView;
    private TextView spendTimeView;
    private TextView goldNumView;
    private TextView levelView;
    private TextView scoreNumView;
    private TextView uploadTipView;
    private TextView nextActionBtn;

    private Context context;
    private ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity;

    /**
     * Star count from the OLD_STARS extra, clamped to at least zero and passed to the experience
     * calculation.
     */
    private int oldStars;
    /**
     * When true, a passed gate gets no next-gate button.
     */
    private boolean finalGate;
    /**
     * Set only in the upload success callback; closePage sets a result only while it is true.
     */
    private boolean uploadSuccess;
    /**
     * Set only in refreshMainView when the score reaches toNextGateScore and never reset to false.
     */
    private boolean pass;
    private int score;
    private int goldNum;
    private int starNum;
    private int rightNum;
    private int wrongNum;
    private int experiencePoint;
    private int toNextGateScore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge_finish);
        getIntentData();
        // Without the entity, the screen shows a toast and finishes, and no view is bound, so
        // later code that touches views never runs.
        if (challengeGateScoreSaveEntity == null) {
            PageUtil.DisplayToast(R.string.handle_data_failed);
            finish();
        }
        else {
            context = this;
            initMainView();
            handlerScoreData();
        }
    }

    /**
     * A missing OLD_STARS extra defaults to 0 and a missing FINAL_GATE extra defaults to false.
     */
    private void getIntentData() {
        challengeGateScoreSaveEntity = getIntent().getParcelableExtra("GATE_SCORE_SAVE_ENTITY");
        oldStars = getIntent().getIntExtra("OLD_STARS", 0);
        if (oldStars < 0) {
            oldStars = 0;
        }
        finalGate = getIntent().getBooleanExtra("FINAL_GATE", false);
    }

    private void initMainView() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_top_bar);
        title.setText(R.string.challenge_result);

        mRatingBar = (MyRatingBarView) findViewById(R.id.rating_bar);
        rightNumView = (TextView) findViewById(R.id.txt_right_num);
        finishTipsView = (TextView) findViewById(R.id.finish_tips);
        wrongNumView = (TextView) findViewById(R.id.txt_wrong_num);
        spendTimeView = (TextView) findViewById(R.id.txt_spend_time);
        goldNumView = (TextView) findViewById(R.id.txt_gold_num);
        scoreNumView = (TextView) findViewById(R.id.txt_score_view);
        levelView = (TextView) findViewById(R.id.txt_level_num);
        uploadTipView = (TextView) findViewById(R.id.upload_tips);
        nextActionBtn = (TextView) findViewById(R.id.next_action_btn);
        nextActionBtn.setOnClickListener(this);
    }

    private void refreshMainView() {
        mRatingBar.setStar(starNum);
        rightNumView.setText("" + rightNum);
        wrongNumView.setText("" + wrongNum);
        spendTimeView.setText(DateUtils.getFriendlyAnswerTime(this, challengeGateScoreSaveEntity.getSpendTime()));
        goldNumView.setText("" + goldNum);
        scoreNumView.setText("" + score);
        levelView.setText("" + experiencePoint);
        // Equal counts as passing: with a threshold of 60, a score of 60 passes and 59 does not.
        if (score >= toNextGateScore) {
            pass = true;
            finishTipsView.setText(R.string.congratulations_for_pass_gate);
        }
        else {
            finishTipsView.setText(R.string.sorry_please_try_again);
        }
    }

    /**
     * The work is handed to loading. The fields it fills are read later by refreshMainView and
     * uploadData through the two posted messages.
     */
    private void handlerScoreData() {
        loading(new Runnable() {
            @Override
            public void run() {
                CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(context);
                int singleQuestionGold = companyParametersDaoHelper.getQuestionGolds();
                toNextGateScore = companyParametersDaoHelper.getToNextGateScore();

                ArrayList<GateQuizAnswerEntity> answerEntities = challengeGateScoreSaveEntity.getQuesAnswer();
                // Any isRight value other than 1 counts as wrong.
                for (int i = 0; i < answerEntities.size(); i++) {
                    if (answerEntities.get(i).getIsRight() == 1) {
                        rightNum += 1;
                    }
                    else {
                        wrongNum += 1;
                    }
                }
                // For example, 7 right out of 9 gives 0.777…, so the score is 77 after truncation
                // and earns 2 stars. An empty list gives 0/0, which is NaN, and the int cast turns
                // it into a score of 0.
                float percent = (float) rightNum / answerEntities.size();
                score = (int) (percent * 100);
                // Gold scales linearly: 7 right at 5 gold each gives 35.
                goldNum = rightNum * singleQuestionGold;
                starNum = getStarNum();
                experiencePoint = CourseScoreHelper.getExperiencePoint(score, oldStars, starNum);

                // The computed values go back into the entity, so both the upload and the result
                // returned by closePage carry them.
                challengeGateScoreSaveEntity.setStars(starNum);
                challengeGateScoreSaveEntity.setScore(score);
                challengeGateScoreSaveEntity.setGolds(goldNum);
                // Refresh is posted before upload because refreshMainView sets pass, which
                // showNextActionBtn and closePage read after the upload finishes.
                sendMessage(MSG_REFRESH_VIEW);
                sendMessage(MSG_UPLOAD_DATA);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_REFRESH_VIEW:
                refreshMainView();
                break;
            case MSG_UPLOAD_DATA:
                uploadData();
                break;
        }
        // Message ids not handled here still reach the base class.
        super.handleMessage(msg);
    }

    private void uploadData() {
        // On success, achievements are checked before the success state is shown. On failure, the
        // tip is hidden and a retry-or-quit dialog is shown.
        CourseChallengeApi.uploadCourseChallengeData(this, challengeGateScoreSaveEntity, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                checkAchievementIfDone();
                uploadTipView.setText(R.string.quiz_result_upload_success);
                uploadSuccess = true;
                showNextActionBtn();
            }

            @Override
            public void onFailure(int status, String msg) {
                showUploadFailedDialog();
                uploadTipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A failed attempt shows "play again" and a passed non-final gate shows "next gate". A passed
     * final gate leaves the button hidden and the upload tip visible with its success text.
     */
    private void showNextActionBtn() {
        if (pass) {
            if (!finalGate) {
                nextActionBtn.setText(R.string.next_gate);
                nextActionBtn.setVisibility(View.VISIBLE);
                uploadTipView.setVisibility(View.GONE);
            }
        }
        else {
            nextActionBtn.setText(R.string.play_again);
            nextActionBtn.setVisibility(View.VISIBLE);
            uploadTipView.setVisibility(View.GONE);
        }
    }

    /**
     * The chosen string is returned to the caller as the NEXT_ACTION extra.
     */
    private void onNextActionBtnClick() {
        if (pass) {
            closePage("NEXT_GATE");
        }
        else {
            closePage("PLAY_AGAIN");
        }
    }

    /**
     * Adds this attempt's right answers and experience to the current user's cumulative quiz
     * totals and stores them back. It then checks two achievement conditions built from the new
     * totals. When any achievements come back, all of them are saved, but only the last one is
     * shown in a dialog.
     */
    private void checkAchievementIfDone() {
        int totalRightNum = UserHelper.getCurrentUserEntity(this).getCourseQuizRightNum() + rightNum;
        int totalExperience = UserHelper.getCurrentUserEntity(this).getCourseQuizExperience() + experiencePoint;
        UserHelper.getCurrentUserEntity(this).setCourseQuizRightNum(totalRightNum);
        UserHelper.getCurrentUserEntity(this).setCourseQuizExperience(totalExperience);
        AchievementConditionEntity conditionEntity1 = new AchievementConditionEntity(3, totalRightNum);
        AchievementConditionEntity conditionEntity2 = new AchievementConditionEntity(4, totalExperience);
        ArrayList<UserAchievementEntity> achievementEntities = AchievementHelper.checkAchievementIfDoneByCondition(this,
                conditionEntity1, conditionEntity2);
        if (achievementEntities != null && achievementEntities.size() > 0) {
            AchievementHelper.saveAchievement(this, achievementEntities);
            showAchievementDialog(achievementEntities.get(achievementEntities.size() - 1).getAchievementDbEntity());
        }
    }

    private void showAchievementDialog(AchievementDbEntity entity) {
        AchievementDoneDialog doneDialog = new AchievementDoneDialog(this, entity);
        // Skipping the dialog while finishing avoids showing a window on an activity that is
        // closing.
        if (!isFinishing()) {
            doneDialog.show();
        }
    }

    /**
     * Confirm makes the tip visible again and re-posts the upload message, so the retry repeats
     * the whole upload. Quit finishes without a result, because uploadSuccess is still false.
     */
    private void showUploadFailedDialog() {
        if (!isFinishing()) {
            String title = getString(R.string.submit_failed);
            String content = getString(R.string.quiz_result_upload_failed);
            String confirmText = getString(R.string.retry);
            String quitText = getString(R.string.quit);
            MyConfirmDialog confirmDialog = new MyConfirmDialog(this, title, content, confirmText, quitText, new MyConfirmDialog.ConfirmDialogCallBack() {
                @Override
                public void confirm() {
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
        // Both the top-bar back button and the next-action button end in closePage; only the
        // latter passes an action.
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
     * Score bands are 0–30 for 0 stars, 31–60 for 1, 61–80 for 2 and 81–100 for 3. The score
     * computed above always falls within 0–100.
     */
    private int getStarNum() {
        int starNum = 0;
        if (score > 30 && score <= 60) {
            starNum = 1;
        }
        else if (score > 60 && score <= 80) {
            starNum = 2;
        }
        else if (score > 80 && score <= 100) {
            starNum = 3;
        }
        return starNum;
    }

    /**
     * The back key is handled on key up and sent through closePage, so it returns the same result
     * as the top-bar button. Returning true consumes the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return false;
    }

    private void closePage() {
        closePage(null);
    }

    /**
     * Before a successful upload, the page finishes without calling setResult. A null or empty
     * action leaves out NEXT_ACTION, as happens for both back paths.
     */
    private void closePage(String action) {
        if (uploadSuccess) {
            Intent data = new Intent();
            data.putExtra("GATE_SCORE_SAVE_ENTITY", challengeGateScoreSaveEntity);
            data.putExtra("IF_PASS", pass);
            if (!TextUtils.isEmpty(action)) {
                data.putExtra("NEXT_ACTION", action);
            }
            setResult(RESULT_CODE_FOR_CHALLENGE_FINISH, data);
        }
        finish();
    }
}
