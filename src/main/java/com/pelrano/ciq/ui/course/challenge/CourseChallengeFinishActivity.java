/*
 * Shows the result of one finished gate and reports it. From the score-save entity in the intent,
 * it counts right and wrong answers and derives a percentage score, gold, stars and experience,
 * writing stars, score and gold back into the entity. Two messages then go through handleMessage:
 * the first fills the views and decides pass or fail, and the second uploads the entity. A
 * successful upload updates the current user's quiz totals, checks achievements and offers a
 * next-gate or play-again button. A failed upload offers retry or quit. Closing the page returns
 * the entity, pass flag and chosen action to the caller only after an upload has succeeded.
 */
package com.pelrano.ciq.ui.course.challenge;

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
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.bean.ChallengeGateScoreSaveEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.customviews.MyRatingBarView;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.CourseScoreHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.MyDateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseChallengeApi;

import java.util.ArrayList;

/**
 * @ClassName: CourseChallengeFinishActivity
 * @Description: 关卡答题完成页面对应的Activity
 */

public class CourseChallengeFinishActivity extends BaseActivity implements
        View.OnClickListener
{
    public Context context;

    /**
     * Filled from the intent. If it is null, onCreate shows a toast and finishes before any view
     * is bound or any score is computed.
     */
    public ChallengeGateScoreSaveEntity challengeGateScoreSaveEntity;

    // main view components
    public MyRatingBarView mRatingBar;
    public TextView rightNumView;
    public TextView finishTipsView;
    public TextView wrongNumView;
    public TextView spendTimeView;
    public TextView uploadTipView;
    public TextView goldNumView;
    public TextView scoreNumView;
    public TextView levelView;
    public TextView nextActionBtn;

    /**
     * Previous star count of this gate, clamped to 0 or more in getIntentData. Experience is
     * derived from it together with the new stars.
     */
    public int oldStars; //当前关原有星级
    /**
     * Only refreshMainView sets this to true. showNextActionBtn, onNextActionBtnClick and
     * closePage all branch on it.
     */
    public boolean pass;
    public boolean finalGate;
    /**
     * Becomes true only in the upload success callback. Until then, closePage finishes without
     * setting any result.
     */
    public boolean uploadSuccess;

    public final int MSG_REFRESH_VIEW = 21;
    public final int MSG_UPLOAD_DATA = 22;

    public static final int RESULT_CODE_FOR_CHALLENGE_FINISH = 2001;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge_finish);

        getIntentData();
        if (challengeGateScoreSaveEntity == null)
        {
            PageUtil.DisplayToast(R.string.handle_data_failed);
            finish();
            return;
        }

        context = this;
        initMainView();
        handlerScoreData();
    }

    private void getIntentData()
    {
        challengeGateScoreSaveEntity = getIntent().getParcelableExtra(
                "GATE_SCORE_SAVE_ENTITY");
        oldStars = getIntent().getIntExtra("OLD_STARS", 0);
        // A negative incoming star count is treated as 0 before it feeds the experience
        // calculation.
        if (oldStars < 0)
        {
            oldStars = 0;
        }
        finalGate = getIntent().getBooleanExtra("FINAL_GATE", false);
    }

    private void initMainView()
    {
        ((ImageView) findViewById(R.id.back_btn_top_bar))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.title_top_bar))
                .setText(R.string.challenge_result);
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
        nextActionBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        nextActionBtn.setOnClickListener(this);
    }

    public final void refreshMainView()
    {
        mRatingBar.setStar(starNum);
        rightNumView.setText(rightNum + "");
        wrongNumView.setText(wrongNum + "");
        spendTimeView.setText(MyDateUtils.secToTimeWithOutHour(this, challengeGateScoreSaveEntity.getSpendTime()));
        goldNumView.setText(goldNum + "");
        scoreNumView.setText(score + "");
        levelView.setText(experiencePoint + "");
        // Passing means the percentage score reaches the threshold read from company parameters in
        // handlerScoreData. For example, with a threshold of 60, a score of 75 passes and a score
        // of 59 does not.
        if (score >= toNextGateScore)
        {
            pass = true;
            finishTipsView.setText(R.string.congratulations_for_pass_gate);
        } else
        {
            finishTipsView.setText(R.string.sorry_please_try_again);
        }
    }

    public int rightNum;
    public int wrongNum;
    public int score;
    public int goldNum;
    public int starNum;
    public int experiencePoint;
    public int toNextGateScore;

    public final void handlerScoreData()
    {
        // Runs the calculation through loading. Views are not touched here; the results reach the
        // screen through the refresh message, which is sent before the upload message.
        loading(new Runnable()
        {
            @Override
            public void run()
            {
                CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(context);
                int questionGolds = companyParametersDaoHelper.getQuestionGolds();
                toNextGateScore = companyParametersDaoHelper.getToNextGateScore();

                ArrayList<GateQuizAnswerEntity> answerEntities = challengeGateScoreSaveEntity.getQuesAnswer();
                // Any isRight value other than 1 counts as wrong, so rightNum + wrongNum always
                // equals the number of answers.
                for (int i = 0; i < answerEntities.size(); i++)
                {
                    if (answerEntities.get(i).getIsRight() == 1)
                    {
                        rightNum++;
                    } else
                    {
                        wrongNum++;
                    }
                }


                // The float division keeps the fraction, and the cast truncates. With 3 right out
                // of 4, s is 0.75 and score is 75. With no answers, 0/0 gives NaN and the int cast
                // makes score 0.
                float s = ((float) rightNum) / answerEntities.size();
                score = (int) (s * 100);
                // 计算金币
                goldNum = rightNum * questionGolds;
                // 计算星级
                starNum = getStarNum();
                // 计算经验值
                experiencePoint = CourseScoreHelper.getExperiencePoint(score, oldStars, starNum);

                // These three values are written into the entity here so the upload and the result
                // intent carry them.
                challengeGateScoreSaveEntity.setStars(starNum);
                challengeGateScoreSaveEntity.setScore(score);
                challengeGateScoreSaveEntity.setGolds(goldNum);

                sendMessage(MSG_REFRESH_VIEW);
                sendMessage(MSG_UPLOAD_DATA);
            }
        });
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_REFRESH_VIEW:
                refreshMainView();
                break;
            case MSG_UPLOAD_DATA:
                uploadData();
                break;
            default:
                break;
        }
        // The two custom messages are handled first, and every message is still passed on to the
        // base class.
        super.handleMessage(msg);
    }

    public final void uploadData()
    {
        CourseChallengeApi.uploadCourseChallengeData(this,
                challengeGateScoreSaveEntity, new HttpRequestCallback()
                {
                    @Override
                    public Object onPreSuccess(HttpResult result)
                    {
                        return null;
                    }

                    @Override
                    public void onSuccess(Object successResult)
                    {
                        // Both callbacks post their view work to mainHandler. On success,
                        // achievements are checked first, then uploadSuccess is set, which makes
                        // closePage return a result from then on.
                        IHttpRequestCallback.mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                checkAchievementIfDone();
                                uploadTipView.setText(R.string.quiz_result_upload_success);
                                uploadSuccess = true;
                                showNextActionBtn();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg)
                    {
                        IHttpRequestCallback.mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showUploadFailedDialog();
                                // The tip is hidden while the dialog is shown. Choosing retry
                                // makes it visible again.
                                uploadTipView.setVisibility(View.GONE);
                            }
                        });

                    }
                });
    }

    public final void showNextActionBtn()
    {
        // After a passed final gate, no button is shown and the upload tip keeps its success text.
        // A pass on any other gate offers the next gate, and a fail offers to play again.
        if (pass)
        {
            if (!finalGate)
            {
                nextActionBtn.setText(R.string.next_gate);
                nextActionBtn.setVisibility(View.VISIBLE);
                uploadTipView.setVisibility(View.GONE);
            }
        } else
        {
            nextActionBtn.setText(R.string.play_again);
            nextActionBtn.setVisibility(View.VISIBLE);
            uploadTipView.setVisibility(View.GONE);
        }
    }

    /**
     * The action string goes into the result as NEXT_ACTION so the caller can tell the next-gate
     * and play-again choices apart.
     */
    public final void onNextActionBtnClick()
    {
        if (pass)
        {
            closePage("NEXT_GATE");
        } else
        {
            closePage("PLAY_AGAIN");
        }
    }

    public final void checkAchievementIfDone()
    {
        // With no current user, the session is logged out and no totals change. Otherwise this
        // run's right answers and experience are added to the user's running totals, so 40 earlier
        // right answers plus 3 now gives 43.
        UserEntity currentUser = UserHelper.getCurrentUserEntity(this);
        if (currentUser == null)
        {
            UserHelper.logOut(this);
        } else
        {
            int totalRightNum = currentUser.getCourseQuizRightNum() + rightNum;
            int totalExperience = currentUser.getCourseQuizExperience() + experiencePoint;
            currentUser.setCourseQuizRightNum(totalRightNum);
            currentUser.setCourseQuizExperience(totalExperience);
            // Both new totals are checked against achievement condition types 3 and 4. Only a
            // non-empty result is saved.
            ArrayList<UserAchievementEntity> achievementEntities = AchievementHelper.checkAchievementIfDoneByCondition(this,
                    new AchievementConditionEntity(
                            3, totalRightNum),
                    new AchievementConditionEntity(
                            4, totalExperience));
            if (achievementEntities != null && achievementEntities.size() > 0)
            {
                AchievementHelper.saveAchievement(this, achievementEntities);
            }
        }
    }

    public final void showUploadFailedDialog()
    {
        // Skips the dialog when the activity is already closing, for example after the user has
        // left during a slow upload.
        if (isFinishing())
        {
            return;
        }
        String title = getString(R.string.submit_failed);
        String msg = getString(R.string.quiz_result_upload_failed);
        String confirmBtnTxt = getString(R.string.retry);
        String cancelBtnTxt = getString(R.string.quit);
        MyConfirmDialog confirmDialog = new MyConfirmDialog(this, title, msg,
                confirmBtnTxt, cancelBtnTxt,
                new MyConfirmDialog.ConfirmDialogCallBack()
                {
                    @Override
                    public void confirm()
                    {
                        uploadTipView.setVisibility(View.VISIBLE);
                        // Retry resends the upload message, so the whole upload and its callbacks
                        // run again with the same entity. Quit finishes without setting a result.
                        sendMessage(MSG_UPLOAD_DATA);
                    }

                    @Override
                    public void cancel()
                    {
                        finish();
                    }
                });
        confirmDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_btn_top_bar:
                closePage();
                break;
            case R.id.next_action_btn:
                onNextActionBtnClick();
                break;
            default:
                break;
        }
    }

    public final int getStarNum()
    {
        // Maps the score to stars: 0 to 30 gives 0, 31 to 60 gives 1, 61 to 80 gives 2, and 81 to
        // 100 gives 3. For example, 75 gives 2 stars. Any value outside 0 to 100 also gives 0.
        if (score <= 30)
        {
            return 0;
        } else if (score > 30 && score <= 60)
        {
            return 1;
        } else if (score > 60 && score <= 80)
        {
            return 2;
        } else if (score > 80 && score <= 100)
        {
            return 3;
        }
        return 0;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The back key is consumed and closes the page like the top-bar back button, with no
        // NEXT_ACTION. Other keys return false without calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closePage();
            return true;
        }
        return false;
    }

    public final void closePage()
    {
        closePage(null);
    }

    public final void closePage(String action)
    {
        // The caller receives a result only after an upload has succeeded; before that the page
        // simply finishes. An empty or null action leaves NEXT_ACTION out of the intent.
        if (uploadSuccess)
        {
            Intent intent = new Intent();
            intent.putExtra("GATE_SCORE_SAVE_ENTITY",
                    challengeGateScoreSaveEntity);
            intent.putExtra("IF_PASS", pass);
            if (!TextUtils.isEmpty(action))
            {
                intent.putExtra("NEXT_ACTION", action);
            }
            setResult(RESULT_CODE_FOR_CHALLENGE_FINISH, intent);
        }
        finish();
    }
}
