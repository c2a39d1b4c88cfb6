/*
 * Runs a timed challenge over a list of questions passed in the Intent, showing one question
 * fragment at a time and leaving score storage and the end of the run to subclasses. onCreate
 * reads the questions and the time limit, lets the subclass set up its score record, builds the
 * header and loads the first question. Each timer tick refreshes a countdown that submits the
 * question at zero. Each answer updates the right and wrong counts, records times, stops the clock
 * and, after 500 ms, advances directly or through a knowledge-tips popup whose dismissal advances.
 * The pause button, Back and returning from the background stop the clock and offer continue,
 * retry or quit.
 */
package com.pelrano.ciq.ui.course.challenge;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuizAnswerEntity;
import com.pelrano.ciq.customviews.MyLineProgressBar;
import com.pelrano.ciq.customviews.TimerTextView;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.ChallengePauseDialog;
import com.pelrano.ciq.ui.course.BaseTimerActivity;
import com.pelrano.ciq.ui.course.challenge.quiz.OnQuestionEventInterface;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;

/**
 * Subclasses implement the three abstract hooks; inTimeing, spendSeconds, limitSeconds, handler,
 * timerTick and sendMessageDelayed come from BaseTimerActivity.
 */
public abstract class BaseAnswerActivity extends BaseTimerActivity implements
        View.OnClickListener, OnQuestionEventInterface {
    /**
     * Used as the result that asks the caller to restart, and also checked as a request code in
     * onActivityResult.
     */
    public static final int RESULT_CODE_FOR_RESTART_CHALLENGE = 99;
    //存放课程题目实体
    public ArrayList<GateQuestionEntity> gateQuestionEntities;

    //当前在做题目索引
    public int currentQuestionIndex = 0;
    //当前题目开始时间
    public int currentQuestionStartTime;
    /**
     * Looked up once, on the first call to initFragment.
     */
    public FragmentManager fragmentManager;

    public LinearLayout topBar;
    public TextView questionIndexView;
    public TextView rightView;
    public TextView wrongView;

    /**
     * Running totals shown in the header by resetMainView.
     */
    public int wrongCounts;
    public int rightCounts;
    //总共花费的时间
    public int totalSpendSeconds = 0;

    /**
     * Gates timer refreshes: false while a question is being loaded and when loadQuestion finds no
     * question.
     */
    public boolean questionLoaded = false;
    public QuestionFragment questionFragment;

    public ImageView pauseBtn;

    public ChallengePauseDialog pauseDialog;
    public PopupWindow knowledgeTipsDialog;
    public TextView knowledgeTipsTextView;

    public MyLineProgressBar countdownProgressBar;
    public TimerTextView countdownTextView;

    /**
     * Set to true by restartChallenge and onDestroy.
     */
    public boolean isFinished = false;
    /**
     * havePause marks a pass through onPause; playVideo marks that the pause came from a video
     * started by the question, so onResume resumes timing instead of showing the pause dialog.
     */
    public boolean havePause;
    public boolean playVideo;
    public boolean finalGate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge);
        initIntentData();
        // A missing question list ends the screen before any view or timer setup.
        if (gateQuestionEntities == null) {
            PageUtil.DisplayToast(R.string.handle_data_failed);
            finish();
            return;
        }

        // The subclass record is set up before the first question loads, so it exists when
        // addAnswerSaveEntity is first called.
        initScoreSaveEntity();
        initTopBar();
        loadQuestion();

    }

    public void initIntentData() {
        gateQuestionEntities = getIntent().getParcelableArrayListExtra(
                "QUESTION_ENTITIES");
        CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(
                this);
        // Per-question time limit in seconds, which is also the countdown bar's maximum.
        limitSeconds = companyParametersDaoHelper.getQuestionPageTime();
        finalGate = getIntent().getBooleanExtra("FINAL_GATE", false);
    }

    public abstract void initScoreSaveEntity();

    public abstract void addAnswerSaveEntity(GateQuizAnswerEntity answerEntity);

    public abstract void allQuestionFinish();

    private void initTopBar() {
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        questionIndexView = (TextView) findViewById(R.id.text_study_page);
        countdownTextView = (TimerTextView) findViewById(R.id.txt_time_view);
        rightView = (TextView) findViewById(R.id.txt_right_num);
        wrongView = (TextView) findViewById(R.id.txt_wrong_num);
        countdownProgressBar = (MyLineProgressBar) findViewById(R.id.progress_bar);
        // Depends on limitSeconds, so initIntentData must run first.
        countdownProgressBar.setMaxProgress(limitSeconds);

        pauseBtn = (ImageView) findViewById(R.id.pause_btn);
        pauseBtn.setOnClickListener(this);
    }

    public final void resetMainView() {
        // Example: index 0 with 5 questions shows "1/5".
        questionIndexView.setText((currentQuestionIndex + 1) + "/"
                + gateQuestionEntities.size());
        rightView.setText(rightCounts + "");
        wrongView.setText(wrongCounts + "");
    }

    @Override
    public void timerTick() {
        super.timerTick();
        // Ticks that arrive before a question is loaded do not touch the UI; the refresh goes
        // through the handler.
        if (questionLoaded) {
            handler.sendEmptyMessage(MSG_REFRESH_TIMER);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_TIMER:
                refreshTimer();
                break;
            case MSG_SHOW_KNOWLEDGE_DIALOG:
                String knowledgeTips = (String) msg.obj;
                showKnowledgeTips(topBar, knowledgeTips);
                break;
            case MSG_NEXT_QUESTION:
                nextQuestion();
                break;
        }
        // Every message still reaches the parent's handling after the cases here.
        super.handleMessage(msg);
    }

    /**
     * 刷新计时器
     */
    public final void refreshTimer() {
        // Example: a limit of 30 with 12 seconds spent shows 18; at 30 or more the value is 0 or
        // negative and the current question is submitted.
        int countDownSection = limitSeconds - spendSeconds;
        countdownProgressBar.setProgress(countDownSection);
        countdownTextView.setSeconds(countDownSection);

        if (countDownSection <= 0) {
            if (questionFragment != null) {
                questionFragment.submit();
            }
        }
    }

    public final void loadQuestion() {
        questionLoaded = false;
        GateQuestionEntity questionEntity = null;
        // An index past the end throws here; the catch turns that into null and an early return
        // that leaves questionLoaded false.
        try {
            questionEntity = gateQuestionEntities
                    .get(currentQuestionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (questionEntity == null) {
            return;
        }
        initFragment(questionEntity);

        resumeCountDown();
        resetMainView();
        // The start stamp and spendSeconds are reset for each question, so each one is timed on
        // its own.
        currentQuestionStartTime = Utils.getTimeStamp();
        spendSeconds = 0;
        questionLoaded = true;
    }

    public final void initFragment(GateQuestionEntity entity) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // A new fragment replaces the previous one each time; commitAllowingStateLoss lets the
        // swap go through even after the activity state has been saved.
        questionFragment = QuestionFragment.getInstance(entity);
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_up,
                R.anim.slide_bottom_down);
        fragmentTransaction.replace(R.id.challenge_view_container,
                questionFragment).commitAllowingStateLoss();
    }

    /**
     * 显示知识点
     *
     * @param anchorView
     * @param knowledgeTips
     */
    public final void showKnowledgeTips(View anchorView, String knowledgeTips) {
        // Empty tips skip the popup and advance at once.
        if (TextUtils.isEmpty(knowledgeTips)) {
            nextQuestion();
            return;
        }
        // The popup and its text view are created once and reused for later questions.
        if (knowledgeTipsDialog == null) {
            View knowledgeTipsLayout = LayoutInflater.from(this).inflate(
                    R.layout.dialog_challenge_knowledge_tips, null);
            knowledgeTipsLayout.setFitsSystemWindows(false);
            knowledgeTipsDialog = new PopupWindow(knowledgeTipsLayout,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            knowledgeTipsTextView = (TextView) knowledgeTipsLayout
                    .findViewById(R.id.txt_knowledge_tips);
            knowledgeTipsDialog.setBackgroundDrawable(new BitmapDrawable());
            knowledgeTipsDialog.setAnimationStyle(R.style.LeftMenuAnimation);
            knowledgeTipsDialog.setFocusable(true);
        }
        // While finishing, nothing is shown and the run does not advance.
        if (!isFinishing()) {
            anchorView.setFocusableInTouchMode(true);
            knowledgeTipsTextView.setText(knowledgeTips);
            knowledgeTipsDialog.update();
            knowledgeTipsDialog.showAsDropDown(anchorView);
            // Every dismissal of the popup moves on to the next question.
            knowledgeTipsDialog
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            nextQuestion();
                        }
                    });
        }
    }

    public final void restartChallenge() {
        isFinished = true;
        // The caller receives RESULT_CODE_FOR_RESTART_CHALLENGE and can start the run again.
        setResult(RESULT_CODE_FOR_RESTART_CHALLENGE);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pause_btn) {
            pauseCountDown();
            showPauseDialog();
        }
    }

    public final void showPauseDialog() {
        // The dialog and its callbacks are built once; each callback acts only while the dialog is
        // showing, so a repeated tap after dismissal does nothing.
        if (pauseDialog == null) {
            pauseDialog = new ChallengePauseDialog(this,
                    new ChallengePauseDialog.MyAlertDialogCallBack() {

                        @Override
                        public void toContinue() {

                            if (pauseDialog != null && pauseDialog.isShowing()) {
                                pauseDialog.dismiss();
                                resumeCountDown();
                            }
                        }

                        @Override
                        public void toRetry() {
                            if (pauseDialog != null && pauseDialog.isShowing()) {
                                pauseDialog.dismiss();
                                restartChallenge();
                            }
                        }

                        @Override
                        public void toQuit() {
                            if (pauseDialog != null && pauseDialog.isShowing()) {
                                pauseDialog.dismiss();
                                finish();
                            }
                        }

                    });
        }
        // The dialog is not shown twice or on a finishing activity, and the question is paused
        // together with the clock.
        if (!isFinishing() && !pauseDialog.isShowing()) {
            pauseDialog.show();
            questionFragment.pauseQuestion();
        }
    }

    public final void pauseCountDown() {
        inTimeing = false;
    }

    public final void resumeCountDown() {
        inTimeing = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press, not auto-repeats, opens the pause dialog and stops the clock,
        // and the event is then passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showPauseDialog();
            pauseCountDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }

    @Override
    public void onQuestionAnswerFinish(GateQuizAnswerEntity answerEntity) {
        // An isRight value of 1 counts as right; any other value counts as wrong.
        if (answerEntity.getIsRight() == 1) {
            rightCounts++;
        } else {
            wrongCounts++;
        }
        answerEntity.setStartTime(currentQuestionStartTime);

        // Clamp example: with a limit of 30 and 32 seconds counted, 30 is recorded and added to
        // totalSpendSeconds.
        if (spendSeconds > limitSeconds) {
            spendSeconds = limitSeconds;
        }
        answerEntity.setSpendTime(spendSeconds);

        answerEntity.setEndTime(Utils.getTimeStamp());

        totalSpendSeconds += spendSeconds;

        // The subclass stores the completed answer before the run moves on.
        addAnswerSaveEntity(answerEntity);
        //答完一题先暂停计时器
        pauseCountDown();
        // Tips are shown only for a wrong answer that has tips; otherwise, or when the index is
        // out of range, the next question comes after 500 ms.
        if (gateQuestionEntities.size() > currentQuestionIndex) {
            String knowledgeTips = gateQuestionEntities
                    .get(currentQuestionIndex).getQuesKnowledge();
            if (TextUtils.isEmpty(knowledgeTips)
                    || answerEntity.getIsRight() == 1) {// 没有知识点或答对时直接下一题
                sendMessageDelayed(MSG_NEXT_QUESTION, 500L);
            } else {
                sendMessageDelayed(MSG_SHOW_KNOWLEDGE_DIALOG, knowledgeTips,
                        500L);
            }
        } else {
            sendMessageDelayed(MSG_NEXT_QUESTION, 500L);
        }
    }

    public final void nextQuestion() {
        currentQuestionIndex++;
        // After the last question the subclass ends the run instead of another question loading.
        if (currentQuestionIndex < gateQuestionEntities.size()) {
            loadQuestion();
        } else {
            allQuestionFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that returns with request code 99 has its result passed up, and this
        // screen closes too, so a restart propagates back through the stack.
        if (requestCode == RESULT_CODE_FOR_RESTART_CHALLENGE) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onPlayVideo() {
        playVideo = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        havePause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs only after a real onPause: the clock stops, then either the pause dialog opens
        // or, if a video caused the pause, timing resumes and the flag is cleared.
        if (havePause) {
            havePause = false;
            pauseCountDown();
            if (!playVideo) {
                showPauseDialog();
            } else {
                playVideo = false;
                resumeCountDown();
            }
        }
    }

    /**
     * Message codes for handleMessage: timer refresh, knowledge popup with the tips text as obj,
     * and next question.
     */
    public final int MSG_REFRESH_TIMER = 21;
    public final int MSG_SHOW_KNOWLEDGE_DIALOG = 22;
    public final int MSG_NEXT_QUESTION = 23;
}
