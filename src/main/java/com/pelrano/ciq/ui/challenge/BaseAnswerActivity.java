/*
 * Runs a timed quiz that shows one question at a time from the list passed in the intent, each in
 * a fresh QuestionFragment, with a per-question countdown driven by the inherited timer. Timer
 * ticks and delayed steps are posted as messages and acted on in handleMessage. When the fragment
 * reports an answer through onQuestionAnswerFinish, the counts and times are recorded and the
 * record goes to the subclass through addAnswerSaveEntity. After 500 ms a knowledge tip opens for
 * a wrong answer, or the next question loads, and after the last one allQuestionFinish runs. The
 * pause button, the back key and a return from the background open a pause dialog offering
 * continue, retry or quit.
 */
package com.pelrano.ciq.ui.challenge;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.MyLineProgressBar;
import com.pelrano.ciq.customviews.TimerTextView;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.ChallengePauseDialog;
import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuizAnswerEntity;
import com.pelrano.ciq.quiz.OnQuestionEventInterface;
import com.pelrano.ciq.ui.course.BaseTimerActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;

public abstract class BaseAnswerActivity extends BaseTimerActivity implements View.OnClickListener, OnQuestionEventInterface {
    /* 视图相关 */
    private LinearLayout topBar;
    private TextView questionIndexView;
    private TimerTextView countdownTextView;
    private MyLineProgressBar countdownProgressBar;
    private ImageView pauseBtn;
    private TextView rightView;
    private TextView wrongView;
    /* Fragment相关 */
    private FragmentManager fragmentManager;
    private QuestionFragment questionFragment;
    /* 时长相关 */
    private int currentQuestionStartTime; //开始答第N题的时间，单位s
    private ChallengePauseDialog pauseDialog;       //暂停对话框
    private PopupWindow knowledgeTipsDialog;
    private TextView knowledgeTipsTextView;
    /* 数据相关 */
    public ArrayList<GateQuestionEntity> gateQuestionEntities; //题目数据
    public boolean finalGate;              //是否是最终关卡
    public int currentQuestionIndex = 0;   //当前第几题
    public int rightCounts;               //答对次数
    public int wrongCounts;               //答错次数
    /**
     * Sum of the per-question spend times after each is capped at limitSeconds, so with a 30 s
     * limit and answers taking 12 s and 41 s it becomes 42.
     */
    public int totalSpendSeconds = 0; //所闯关卡总花费时间

    /* 其他 */
    private boolean playVideo; //是否在播放视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_challenge);
        initIntentData();
        // Only the question list is validated here; if it is missing, the screen ends before the
        // score entity, the views or the first question are set up.
        if (gateQuestionEntities == null) {
            PageUtil.DisplayToast(R.string.handle_data_failed);
            finish();
        } else {
            //初始化数据实体类
            initScoreSaveEntity();
            //初始化界面相关
            initTopBar();
            //加载题目
            loadQuestion();
        }
    }

    /**
     * Subclasses override this to read more extras and must call super, so that the questions, the
     * time limit and the final-gate flag are set before onCreate uses them.
     */
    protected void initIntentData() {
        gateQuestionEntities = getIntent().getParcelableArrayListExtra("QUESTION_ENTITIES");
        CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        // This is the time allowed for each question; it is reused as the progress bar maximum and
        // as the cap on the recorded spend time.
        limitSeconds = companyParametersDaoHelper.getQuestionPageTime();
        finalGate = getIntent().getBooleanExtra("FINAL_GATE", false);
    }

    private void initTopBar() {
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        questionIndexView = (TextView) findViewById(R.id.text_study_page);
        countdownTextView = (TimerTextView) findViewById(R.id.txt_time_view);
        rightView = (TextView) findViewById(R.id.txt_right_num);
        wrongView = (TextView) findViewById(R.id.txt_wrong_num);
        countdownProgressBar = (MyLineProgressBar) findViewById(R.id.progress_bar);
        // The maximum is the full limit while the progress is set to the remaining seconds, so the
        // bar empties as time runs out.
        countdownProgressBar.setMaxProgress(limitSeconds);
        pauseBtn = (ImageView) findViewById(R.id.pause_btn);
        pauseBtn.setOnClickListener(this);
    }

    private void resetMainView() {
        // The index is zero-based, so the first of ten questions shows as 1/10.
        questionIndexView.setText((currentQuestionIndex + 1) + "/" + gateQuestionEntities.size());
        rightView.setText(rightCounts + "");
        wrongView.setText(wrongCounts + "");
    }

    /**
     * 每次计时时刷新
     */
    @Override
    protected void timerTick() {
        super.timerTick();
        // Ticks post a refresh only once loadQuestion has completed for a question; before the
        // first load, or after a load that found no entity, nothing is redrawn.
        if (questionLoaded) {
            handler.sendEmptyMessage(MSG_REFRESH_TIMER);
        }
    }

    /**
     * Message codes posted by timerTick and onQuestionAnswerFinish and dispatched in
     * handleMessage.
     */
    private final int MSG_REFRESH_TIMER = 21;
    private final int MSG_SHOW_KNOWLEDGE_DIALOG = 22;
    private final int MSG_NEXT_QUESTION = 23;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_TIMER:
                refreshTimer();
                break;
            case MSG_SHOW_KNOWLEDGE_DIALOG:
                String knowledge = (String) msg.obj;
                showKnowledgeTips(topBar, knowledge);
                break;
            case MSG_NEXT_QUESTION:
                nextQuestion();
                break;
            default:
                break;
        }
        // The base class still receives every message after the codes here are handled.
        super.handleMessage(msg);
    }

    private void refreshTimer() {
        // With a 30 s limit after 12 s this gives 18; the value is not clamped, so it goes
        // negative once the limit is passed.
        int leftSeconds = limitSeconds - spendSeconds;
        //设置进度条
        countdownProgressBar.setProgress(leftSeconds);
        //更改剩余时间
        countdownTextView.setSeconds(leftSeconds);
        //如果小于等于0了，直接提交
        if (leftSeconds <= 0) {
            // At or past zero the fragment is told to submit whatever answer it currently holds.
            if (questionFragment != null) questionFragment.submit();
        }
    }

    boolean questionLoaded = false; //loading标致

    private void loadQuestion() {
        // Cleared first so that timer ticks stop refreshing while the next question replaces the
        // old one.
        questionLoaded = false;
        GateQuestionEntity gateQuestionEntity = null;
        // An index past the end leaves the entity null, so nothing loads and questionLoaded stays
        // false.
        try {
            gateQuestionEntity = gateQuestionEntities.get(currentQuestionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gateQuestionEntity != null) {
            initFragment(gateQuestionEntity);
            //可以计时了
            resumeCountDown();
            //刷新界面
            resetMainView();
            //记录开始时间
            currentQuestionStartTime = Utils.getTimeStamp();
            //当前题目开始计时
            spendSeconds = 0;
            //标记已经加载结束
            questionLoaded = true;
        }
    }

    private void initFragment(GateQuestionEntity gateQuestionEntity) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // A new fragment is built for each question and replaces the previous one in the
        // container, sliding in from the bottom.
        questionFragment = QuestionFragment.getInstance(gateQuestionEntity);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_up, R.anim.slide_bottom_down);
        // commitAllowingStateLoss lets the swap run even after the activity state was saved, such
        // as when a delayed message arrives, at the cost that the change may be lost on restore.
        fragmentTransaction.replace(R.id.challenge_view_container, questionFragment).commitAllowingStateLoss();
    }

    /**
     * 展示知识点
     */
    private void showKnowledgeTips(View parentView, String knowledge) {
        // Without tip text there is nothing to show, so the flow goes straight to the next
        // question.
        if(TextUtils.isEmpty(knowledge)){
            nextQuestion();
        }else {
            // The popup and its text view are built once and reused for later wrong answers.
            if (knowledgeTipsDialog == null) {
                View knowledgeTipsView;
                knowledgeTipsView = LayoutInflater.from(this).inflate(R.layout.dialog_challenge_knowledge_tips, null);
                knowledgeTipsView.setFitsSystemWindows(false);
                knowledgeTipsDialog = new PopupWindow(knowledgeTipsView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                knowledgeTipsTextView = (TextView) knowledgeTipsView.findViewById(R.id.txt_knowledge_tips);
                // A background is set so the focusable popup can be closed by an outside touch or
                // by the back key.
                knowledgeTipsDialog.setBackgroundDrawable(new BitmapDrawable());
                knowledgeTipsDialog.setAnimationStyle(R.style.LeftMenuAnimation);
                knowledgeTipsDialog.setFocusable(true);
            }
            parentView.setFocusableInTouchMode(true);
            knowledgeTipsTextView.setText(knowledge);
            knowledgeTipsDialog.update();
            knowledgeTipsDialog.showAsDropDown(parentView);
            // Closing the popup in any way is what advances the quiz, so the next question waits
            // until the user dismisses the tip.
            knowledgeTipsDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    nextQuestion();
                }
            });
        }
    }

    /**
     * Used both as the result code sent when the user picks retry and as the request code for the
     * screen launched from allQuestionFinish.
     */
    public static final int RESULT_CODE_FOR_RESTART_CHALLENGE = 99;
    private void restartChallenge(){
        isFinished = true;
        setResult(RESULT_CODE_FOR_RESTART_CHALLENGE);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause_btn:
                pauseCountDown();
                showPauseDialog();
                break;
            default:
                break;
        }
    }

    private void showPauseDialog() {
        // The dialog and its callbacks are created once; each callback acts only while the dialog
        // is still showing, so a second tap cannot resume or close twice.
        if (pauseDialog == null) {
            pauseDialog = new ChallengePauseDialog(this, new ChallengePauseDialog.MyAlertDialogCallBack() {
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

        // Prevents showing over a closing screen or showing again when the back key and onResume
        // both ask for the dialog.
        if (!isFinishing() && !pauseDialog.isShowing()) {
            pauseDialog.show();
            // The fragment is paused alongside the countdown that the callers stop.
            questionFragment.pauseQuestion();
        }
    }

    /**
     * 暂停倒计时
     */
    private void pauseCountDown() {
        // inTimeing is the flag shared with the inherited timer, and these two methods are the
        // only places in this class that change it.
        inTimeing = false;
    }

    /**
     * 继续倒计时
     */
    private void resumeCountDown() {
        inTimeing = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero limits this to the first event of a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showPauseDialog();
            pauseCountDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called once from onCreate after initIntentData and before the first question, so data the
     * subclass read from the intent is already available.
     */
    public abstract void initScoreSaveEntity();

    boolean isFinished = false;

    @Override
    protected void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }

    /**
     * Receives each finished answer record after its start, end and spend times are filled in, and
     * before the next question or tip is scheduled.
     */
    public abstract void addAnswerSaveEntity(GateQuizAnswerEntity answerSaveEntity);

    @Override
    public void onQuestionAnswerFinish(GateQuizAnswerEntity answerSaveEntity) {
        // 1 marks a correct answer; any other value counts as wrong.
        if (answerSaveEntity.getIsRight() == 1) {//正确
            rightCounts++;
        } else {//错误
            wrongCounts++;
        }
        answerSaveEntity.setStartTime(currentQuestionStartTime);
        //如果是超时了，那么花费时间是limitSeconds
        if (spendSeconds > limitSeconds) {
            // For example, 34 seconds against a 30 second limit is stored and totalled as 30.
            spendSeconds = limitSeconds;
        }
        answerSaveEntity.setSpendTime(spendSeconds);
        answerSaveEntity.setEndTime(Utils.getTimeStamp());
        totalSpendSeconds += spendSeconds;
        //题目答完了，保存答题结果
        addAnswerSaveEntity(answerSaveEntity);
        //停止计时
        pauseCountDown();
        // The index still points at the question just answered, because nextQuestion increments it
        // only after the delay.
        if (gateQuestionEntities.size() > currentQuestionIndex) {
            String knowledge = gateQuestionEntities.get(currentQuestionIndex).getQuesKnowledge();
            // The tip shows only for a wrong answer that has tip text; a right answer or empty
            // text goes on to the next question after 500 ms.
            if(!TextUtils.isEmpty(knowledge) && answerSaveEntity.getIsRight() != 1){
                sendMessageDelayed(MSG_SHOW_KNOWLEDGE_DIALOG, knowledge, 500);
            }else {
                sendMessageDelayed(MSG_NEXT_QUESTION, 500);
            }
        }else {
            //加载下一题
            sendMessageDelayed(MSG_NEXT_QUESTION, 500);
        }
    }

    private void nextQuestion(){
        currentQuestionIndex++;
        // After the last of ten questions the index reaches 10, so allQuestionFinish runs instead
        // of another load.
        if (currentQuestionIndex < gateQuestionEntities.size()) {
            //加载下一题
            loadQuestion();
        } else {
            allQuestionFinish();
        }
    }

    /**
     * Called once the index passes the last question; the countdown was already paused when that
     * answer finished.
     */
    public abstract void allQuestionFinish();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This matches the request code the finish screen is started with, so its result,
        // including a retry, is passed straight to this screen's caller and the quiz closes.
        if(requestCode == RESULT_CODE_FOR_RESTART_CHALLENGE){
            setResult(resultCode, data);
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set on every onPause so that onResume can tell a return from the background apart from the
     * first start.
     */
    public boolean havePause = false;

    @Override
    public void onPlayVideo() {
        // Marks that the next trip to the background is for video playback, so onResume resumes
        // counting instead of showing the pause dialog.
        playVideo = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        havePause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (havePause) {
            havePause = false;
            // Counting is stopped on every return and resumes at once only after a video;
            // otherwise the user continues from the pause dialog.
            pauseCountDown();
            if (!playVideo) {
                showPauseDialog();
            } else {
                playVideo = false;
                resumeCountDown();
            }
        }
    }


}
