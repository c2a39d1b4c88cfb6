/*
 * Runs one quiz duel screen. A three-step start countdown comes first. Each question then shows in
 * a fragment with its own countdown, scoring, two progress bars and four prop buttons. The screen
 * ends by submitting the answers and opening PkResultActivity. Timer threads only post numbers to
 * Handlers, so view changes happen on the main thread. The field timerNum is reused by the start,
 * question and result-wait timers and also decides whether answering is still open. Question state
 * lives in the PkQuestionSetManager singleton, which this activity and the registered
 * OnRefreshRightViewDataListener both read and change.
 */
package com.pelrano.ciq.ui.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.EggPropsImageView;
import com.pelrano.ciq.customviews.MyCircleProgressView;
import com.pelrano.ciq.customviews.ProgressBarVertical;
import com.pelrano.ciq.db.daohelper.user.PKPlayedCategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.PKPlayedCategoryEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.entities.PkHistoryEntity;
import com.pelrano.ciq.bean.PkQuestionEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PkPropsUtil;
import com.pelrano.ciq.utils.PkUtil;
import com.pelrano.ciq.utils.PomeloManager;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.PKApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for handler, handleMessage, the common progress dialog and setIsPking.
 * onlineMode 1 plays a remote opponent whose events arrive through the PkUtil receivers.
 * onlineMode 0 plays locally, and the opponent's totals come from each question's
 * getRightTotalScore.
 */
public class PkAnswerActivity extends BaseActivity {

    /**
     * Message codes dispatched in handleMessage. handler is handed to PkUtil and PkPropsUtil, and
     * the timer handlers post some of these codes too, so every value must stay distinct for the
     * switch.
     */
    public static final int MSG_HIDE_LOADING = 21;
    public static final int MSG_SHOW_LOADING = 22;
    public static final int MSG_REFRESH_RIGHT_STATUS = 24;
    public static final int MSG_GET_PK_RESULT = 25;
    public static final int MSG_SUCCESS_SUBMIT_PK_DATA = 26;
    public static final int MSG_FAIL_SUBMIT_PK_DATA = 27;

    /**
     * Sending these through the message queue means startTopTimer and stopTopTimer run on the main
     * thread, after any messages already queued.
     */
    public static final int MSG_START_GLOBAL_TIMER = 230;
    public static final int MSG_STOP_GLOBAL_TIMER = 231;

    /**
     * Codes 30 and 31 replay an opponent's egg or flip prop. Codes 32 and 33 redraw the prop bar
     * in its usable or greyed-out state.
     */
    public static final int MSG_PROPS_USE_THROW_EGG = 30;
    public static final int MSG_PROPS_USE_FLIP_OPTIONS = 31;
    public static final int MSG_PROPS_REFRESH_VIEW = 32;
    public static final int MSG_PROPS_DISABLE_VIEW = 33;

    /**
     * Seconds of answering time per question. globalTimerHandler treats tick value 10 as the
     * moment the options appear, and setLeftScore scales points by how much of it is left.
     * startTopTimer also passes it as the timer's first delay, where it counts as milliseconds.
     */
    public static final int startTimeTickt = 10;//倒计时起始值
    /**
     * deltaScore200 holds 100 and deltaScore100 holds 50. The last question uses 100 for both its
     * timed part and its flat bonus, and other questions use 50, so a question is worth at most
     * 200 or 100 points.
     */
    public static final int deltaScore200 = 100;
    public static final int deltaScore100 = 50;

    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private TextView leftName;
    private TextView rightName;
    private TextView leftValue;
    private TextView rightValue;
    private MyCircleProgressView myCircleProgressView;
    private ImageView myCircleProgress_image;
    private ImageView myCircleProgress_image_flower;
    private ProgressBarVertical leftProgress;
    private ProgressBarVertical rightProgress;
    private FrameLayout questionContain;

    private String pkId;
    private Long categoryId;
    private String categoryName;
    private int isSponsor = 0;//1：发起者；0：应战者

    /**
     * Static, so one value is shared by every instance and outlives this screen. onCreate
     * overwrites it from the intent and defaults to 1.
     */
    public static int onlineMode = 1;//1 联网PK  0 单机PK

    public OnRefreshRightViewDataListener onRefreshRightViewDataListener;
    /**
     * Callback for the view that draws the question. It is called with the current question index
     * after option flags in PkQuestionSetManager change (chosen, flip animation, options shown,
     * answer revealed). It must be set before the first options appear, because the tick at 10 in
     * globalTimerHandler calls it without a null check.
     */
    public interface OnRefreshRightViewDataListener{
        public void OnRefreshRightData(int questionIndex);
    }

    /**
     * Shared countdown value. preStartTimer posts 3 down to -1, globalTimer posts 12 or 10 down to
     * 0, and timeOut5STimer posts 4 down to -1. Timer threads decrement it while main-thread code
     * reads it. A value above 0 means the current question is still open.
     */
    private int timerNum = 0;
    /**
     * Each java.util.Timer runs its own background thread. onDestroy cancels all three.
     */
    private Timer globalTimer;
    private Timer preStartTimer;

    private Timer timeOut5STimer;

    private RelativeLayout startTopicAnimLayer;//开始动画层
    private ImageView startActionShowImage;
    private ImageView startActionShowImageBg;
    private RelativeLayout lastTopicAnimLayer;//结束动画层
    private ImageView pk_last_anim_down;
    private ImageView pk_last_anim_up;
    private ImageView pk_last_anim_book;

    /**
     * Prop button images. Their click listeners sit on each image's parent view (see
     * initPropsView).
     */
    private ImageView imageEggProps;
    private ImageView imageFlipProps;
    private ImageView imageClearProps;
    private ImageView imageShowRightProps;

    /**
     * Count badges, switched between props_show_num and props_show_num_offline in
     * refreshPropsViewByData.
     */
    private ImageView imageFlipNumQiPao;
    private ImageView imageEggNumQiPao;
    private ImageView imageClearNumQiPao;
    private ImageView imageShowRightNumQiPao;

    private TextView txtFlipNum;
    private TextView txtEggNum;
    private TextView txtClearNum;
    private TextView txtShowRightNum;

    private TextView txtFlipName;
    private TextView txtEggName;
    private TextView txtClearName;
    private TextView txtShowRightName;

    /**
     * Egg effect overlay. runEggPropsFromPomelo starts it, clearEggProps stops it, and it is
     * hidden whenever an overlay layer shows.
     */
    private EggPropsImageView propsEggAnimImageView;
    private View bottomPropsList;

    /**
     * Opponent's protocol version, read from the intent only in online mode. initPkWithVersion
     * turns off the two-second lead-in when it is below PK_VERSION_110.
     */
    private int opponentPkVersion = PomeloManager.PK_VERSION_100;
    /**
     * When true, each question's countdown starts two ticks early, with props greyed out before
     * the options appear.
     */
    private Boolean isSupportDelay2S = true;

    /**
     * initView must run before initViewData, the prop sync and startPreStartAnim, because those
     * use the bound views. The Pomelo receivers are registered before the start countdown begins.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsPking(true);
        setContentView(R.layout.activity_pk_answer);
        // A missing isSponsor extra counts as sponsor (1), unlike the field's default of 0.
        isSponsor = getIntent().getIntExtra("isSponsor", 1);
        onlineMode = getIntent().getIntExtra("onlineMode", 1);
        pkId = getIntent().getStringExtra("pkId");
        String pkData = getIntent().getStringExtra("pkdata");

        if (onlineMode == 1){
            opponentPkVersion = getIntent().getIntExtra("opponentPkVersion", PomeloManager.PK_VERSION_100);
        }

        recordPlayedCategory();
        initPkWithVersion();
        initView();
        // If the questions for pkId fail to load, the activity is finished. finish only schedules
        // the close, so the calls below still run once.
        if (!PkUtil.loadQuestionData(pkId, pkData)){
            finish();
        }

        PkPropsUtil.SyncPkPropsNum(handler, PkAnswerActivity.this);
        initViewData();

        // Registers the three Pomelo receivers with handler and onlineMode. onDestroy removes them
        // through PkUtil.clearAllOnListen.
        PkUtil.receiveAnswerFromPomelo(handler, onlineMode, pkId);
        PkUtil.receiveSuccessSubmitFromPomelo(handler, onlineMode, pkId);
        PkUtil.receiveUsePkPropsFromPomelo(handler, onlineMode, pkId);

        startPreStartAnim();
    }

    /**
     * Keeps the pking flag true only while this screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        setIsPking(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setIsPking(false);
    }

    
    protected int getStateBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    public void handleMessage(Message msg) {
        // Dispatches each code of this class. After the switch, every message is also passed to
        // BaseActivity.handleMessage, handled here or not.
        switch (msg.what){
            case MSG_SHOW_LOADING:
                showCommonProgressDialog(false);
                break;
            case MSG_HIDE_LOADING:
                dismissCommonProgressDialog();
                break;
            case MSG_PROPS_USE_THROW_EGG:
                runEggPropsFromPomelo();
                break;
            case MSG_PROPS_USE_FLIP_OPTIONS:
                runFlipPropsFromPomelo();
                break;
            case MSG_PROPS_REFRESH_VIEW:
                refreshPropsViewByData(true);
                break;
            case MSG_PROPS_DISABLE_VIEW:
                refreshPropsViewByData(false);
                break;
            case MSG_START_GLOBAL_TIMER:
                startTopTimer();
                break;
            case MSG_STOP_GLOBAL_TIMER:
                stopTopTimer();
                break;
            case MSG_REFRESH_RIGHT_STATUS:
                // Opponent answered. The block reads the current index and that question's running
                // opponent total, lets the listener redraw, then updates the right side and may
                // advance. runOnUiThread runs it at once when already on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
                        int score = PkQuestionSetManager.getInstance().getQuestion(indexId).getRightTotalScore();
                        if (onRefreshRightViewDataListener != null) {
                            onRefreshRightViewDataListener.OnRefreshRightData(indexId);
                        }
                        setRightAnswerStatusOnline(indexId, score);
                    }
                });
                break;
            case MSG_GET_PK_RESULT:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPkResult();
                    }
                });
                break;
            case MSG_SUCCESS_SUBMIT_PK_DATA:
                // Submission succeeded. In online mode, opponentStatus 0 means the opponent has no
                // result yet. The result is then fetched only once both the HTTP and Pomelo flags
                // are set; otherwise a five-second wait starts, and its timeout fetches anyway.
                // Any other status, or offline play, goes straight to the result screen with this
                // reply's scores and enableTrap false. Cast or parse errors are swallowed and
                // leave the screen as is.
                try{
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    int opponentStatus = Integer.parseInt(jsonObject.getString("opponentStatus"));
                    if (opponentStatus == 0 && onlineMode == 1){
                        //未出成绩上传成绩并等待服务端返回战果
                        PkUtil.SuccessSubmitData(PkAnswerActivity.this, getIntent().getLongExtra("rightUid", 0) + "", pkId);
                        // Marks the HTTP side done. Because the HTTP flag was just set, the test
                        // below depends only on whether the Pomelo flag is already true.
                        PkUtil.flag_getData_fromHttp = true;
                        if (!PkUtil.flag_getData_fromPomelo || !PkUtil.flag_getData_fromHttp){
                            PkUtil.flag_getData_fromHttp = false;
                            waitingResultUntil5StimeOut();
                            return;
                        }
                        // Both flags were set. The Pomelo flag is cleared before the result
                        // request. The check below always holds here, since the outer branch
                        // already required opponentStatus 0.
                        PkUtil.flag_getData_fromPomelo = false;
                        if (opponentStatus == 0){
                            handler.sendEmptyMessage(MSG_GET_PK_RESULT);
                            return;
                        }
                    }

                    goToResultActivity(categoryId, categoryName, pkId,
                            isSponsor, onlineMode,
                            opponentStatus,
                            jsonObject.getString("opponentScore"),
                            jsonObject.getString("score"),
                            jsonObject.getString("golds"),
                            jsonObject.getString("level"),
                            jsonObject.getString("exps"),
                            false);
                }catch (Exception e){}
                break;
            case MSG_FAIL_SUBMIT_PK_DATA:
                // Submitting all answers failed. Retry calls PkUtil.submitPkAnswerData again with
                // the same handler, and giving up closes the screen.
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkAnswerActivity.this, "提示", "数据提交失败，是否重试?", "重试", "放弃",
                        new MyConfirmDialog.ConfirmDialogCallBack() {
                            @Override
                            public void confirm() {
                                PkUtil.submitPkAnswerData(PkAnswerActivity.this, handler, onlineMode, isSponsor);
                            }

                            @Override
                            public void cancel(){
                                finish();
                            }
                        });
                myConfirmDialog.show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * Offline play always keeps the two-second lead-in. Online play keeps it only if the
     * opponent's version is PK_VERSION_110 or later.
     */
    private void initPkWithVersion() {
        if (onlineMode == 1 && opponentPkVersion < PomeloManager.PK_VERSION_110){
            isSupportDelay2S = false;
        }
    }

    private void initView(){
        leftAvatar = (ImageView) findViewById(R.id.left_avatar);
        rightAvatar = (ImageView) findViewById(R.id.right_avatar);
        leftName = (TextView) findViewById(R.id.left_name);
        rightName = (TextView) findViewById(R.id.right_name);
        leftValue = (TextView) findViewById(R.id.left_value);
        rightValue = (TextView) findViewById(R.id.right_value);
        myCircleProgressView = (MyCircleProgressView) findViewById(R.id.myCircleProgress);
        myCircleProgress_image = (ImageView) findViewById(R.id.myCircleProgress_image);
        myCircleProgress_image_flower = (ImageView) findViewById(R.id.myCircleProgress_image_flower);
        leftProgress = (ProgressBarVertical) findViewById(R.id.leftProgress);
        // Both bars work in percent. setLeftAnswerProgress shows how scores map onto 0 to 100.
        leftProgress.setMax(100);
        rightProgress = (ProgressBarVertical) findViewById(R.id.rightProgress);
        rightProgress.setMax(100);
        questionContain = (FrameLayout) findViewById(R.id.questionContain);

        initPreStartAnimLayer();
        initLastTopicAnimLayer();
        initPropsView();
    }

    private void initPreStartAnimLayer(){
        startTopicAnimLayer = (RelativeLayout) findViewById(R.id.startTopicAnimLayer);
        startActionShowImage = (ImageView) findViewById(R.id.startActionShowImage);
        startActionShowImageBg = (ImageView) findViewById(R.id.startActionShowImageBg);
    }

    private void initLastTopicAnimLayer(){
        lastTopicAnimLayer = (RelativeLayout) findViewById(R.id.lastTopicAnimLayer);
        pk_last_anim_down = (ImageView) findViewById(R.id.pk_last_anim_down);
        pk_last_anim_up = (ImageView) findViewById(R.id.pk_last_anim_up);
        pk_last_anim_book = (ImageView) findViewById(R.id.pk_last_anim_book);
    }

    private void initPropsView() {
        bottomPropsList = findViewById(R.id.bottomPropsList);

        txtFlipNum = (TextView) findViewById(R.id.txtFlipNum);
        txtEggNum = (TextView) findViewById(R.id.txtEggNum);
        txtClearNum = (TextView) findViewById(R.id.txtClearNum);
        txtShowRightNum = (TextView) findViewById(R.id.txtShowRightNum);

        txtFlipName = (TextView) findViewById(R.id.txtFlipName);
        txtEggName = (TextView) findViewById(R.id.txtEggName);
        txtClearName = (TextView) findViewById(R.id.txtClearName);
        txtShowRightName = (TextView) findViewById(R.id.txtShowRightName);

        imageFlipNumQiPao = (ImageView) findViewById(R.id.imageFlipNumQiPao);
        imageEggNumQiPao = (ImageView) findViewById(R.id.imageEggNumQiPao);
        imageClearNumQiPao = (ImageView) findViewById(R.id.imageClearNumQiPao);
        imageShowRightNumQiPao = (ImageView) findViewById(R.id.imageShowRightNumQiPao);

        propsEggAnimImageView = (EggPropsImageView) findViewById(R.id.propsEggAnimImageView);
        propsEggAnimImageView.setVisibility(View.GONE);

        imageFlipProps = (ImageView) findViewById(R.id.imageFlipProps);
        ((View)imageFlipProps.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useFlipProps();
            }
        });
        imageEggProps = (ImageView) findViewById(R.id.imageEggProps);
        ((View)imageEggProps.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useEggProps();
            }
        });
        imageClearProps = (ImageView) findViewById(R.id.imageClearProps);
        ((View)imageClearProps.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useDefendsProps();
            }
        });
        imageShowRightProps = (ImageView) findViewById(R.id.imageShowRightProps);
        ((View)imageShowRightProps.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useShowRightProps();
            }
        });

        // The prop bar stays hidden until the start overlay is dismissed.
        hideBottomPropsList();
    }

    /**
     * Shows the 3-2-1 overlay with the rotating GO background hidden until tick 0. The egg effect
     * and prop bar are hidden while it plays.
     */
    private void showPreStartAnimLayer(){
        propsEggAnimImageView.setVisibility(View.GONE);
        startTopicAnimLayer.setVisibility(View.VISIBLE);
        startActionShowImageBg.setVisibility(View.GONE);
        hideBottomPropsList();
    }

    private void hidePreStartAnimLayer(){
        startTopicAnimLayer.setVisibility(View.GONE);
        showBottomPropsList();
    }

    /**
     * Overlay visibility serves as the "animation running" state that is checked before replaying
     * opponent props.
     */
    private Boolean isPreStartAnimRunning(){
        return (startTopicAnimLayer.getVisibility() == View.VISIBLE ? true : false);
    }

    /**
     * Used only for the last question. It hides the previous question's container so the overlay
     * stands alone, and fillQuestionFragmentIntoContain makes the container visible again.
     */
    private void showLastTopicAnimLayer(){
        propsEggAnimImageView.setVisibility(View.GONE);
        questionContain.setVisibility(View.GONE);
        lastTopicAnimLayer.setVisibility(View.VISIBLE);
        hideBottomPropsList();
    }

    /**
     * Ends the last-question overlay and brings the prop bar back, subject to
     * PkPropsUtil.isShowProps.
     */
    private void hideLostTopicAnimLayer(){
        lastTopicAnimLayer.setVisibility(View.GONE);
        showBottomPropsList();
    }

    private Boolean isLastTopicAnimRunning(){
        return (lastTopicAnimLayer.getVisibility() == View.VISIBLE ? true : false);
    }

    /**
     * Scores start at "0" and both bars at 1 of 100. Avatars load asynchronously through Universal
     * Image Loader, with the default avatar resource passed to the display options.
     */
    private void initViewData(){
        leftValue.setText("0");
        rightValue.setText("0");
        leftProgress.setProgress(1);
        rightProgress.setProgress(1);

        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("leftAvatar"), leftAvatar,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        leftName.setText(getIntent().getStringExtra("leftName"));

        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("rightAvatar"), rightAvatar,
                ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        rightName.setText(getIntent().getStringExtra("rightName"));
    }

    /**
     * Stores the category with the current time in the played-category table. This happens only
     * when the intent has a non-zero categoryId and a non-empty categoryName. A missing name
     * throws inside the try and is ignored. categoryId and categoryName then stay null and are
     * passed on to the result screen that way.
     */
    private void recordPlayedCategory(){
        try {
            if (getIntent().getLongExtra("categoryId", 0) != 0 && getIntent().getStringExtra("categoryName").length() > 0) {
                categoryId = getIntent().getLongExtra("categoryId", 0);
                categoryName = getIntent().getStringExtra("categoryName");
                PKPlayedCategoryEntityDaoHelper pkPlayedCategoryEntityDaoHelper = new PKPlayedCategoryEntityDaoHelper(PkAnswerActivity.this);
                PKPlayedCategoryEntity pkPlayedCategoryEntity = new PKPlayedCategoryEntity();
                pkPlayedCategoryEntity.setCategoryId(getIntent().getLongExtra("categoryId", 0));
                pkPlayedCategoryEntity.setName(getIntent().getStringExtra("categoryName"));
                pkPlayedCategoryEntity.setPlayTime(System.currentTimeMillis());
                pkPlayedCategoryEntityDaoHelper.addData(pkPlayedCategoryEntity);
            }
        }catch (Exception e){}
    }

    /**
     * Synchronized on the activity, and a negative index is ignored. Any egg effect left from the
     * previous question is stopped first. Nothing new is shown once the activity is finishing.
     */
    private synchronized void showQuestionByIndex(int index) {
        if (index >= 0) {
            clearEggProps();
            if (!isFinishing()) {
                if (PkQuestionSetManager.getInstance().isLastQuestion(index)) {
                    //最后一题有额外动画效果
                    showLastTopicWithAnim(index);
                } else {
                    //正常题目处理
                    fillQuestionFragmentIntoContain(index);
                }
            }
        }
    }

    /**
     * Starts the question countdown through the queue, then swaps a new PkQuestionFragment for
     * index into the container with slide animations. commitAllowingStateLoss lets the swap happen
     * even after the activity state is saved, but the swap is then not part of that saved state.
     */
    private void fillQuestionFragmentIntoContain(int index){
        handler.sendEmptyMessage(MSG_START_GLOBAL_TIMER);
        questionContain.setVisibility(View.VISIBLE);
        {
            PkQuestionFragment fragment = PkQuestionFragment.newInstance(index);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_up, R.anim.slide_bottom_down);
            fragmentTransaction.replace(R.id.questionContain, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Last-question intro: two images slide in 500 px from the left and right while the book
     * scales from 10% to full size, each over 450 ms. When the scale ends, an 800 ms pause follows
     * before the overlay hides and the question shows. The last question therefore appears about
     * 1.25 s after this call, and its countdown only starts then.
     */
    private void showLastTopicWithAnim(final int index) {
        showLastTopicAnimLayer();
        TranslateAnimation animationLeft = new TranslateAnimation(-500, 0, 0, 0);
        animationLeft.setInterpolator(new AccelerateInterpolator());
        animationLeft.setDuration(450);
        pk_last_anim_down.startAnimation(animationLeft);

        TranslateAnimation animationRight = new TranslateAnimation(500, 0, 0, 0);
        animationRight.setInterpolator(new AccelerateInterpolator());
        animationRight.setDuration(450);
        pk_last_anim_up.startAnimation(animationRight);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(450);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This Handler binds to the main looper, because animation listeners run on the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            hideLostTopicAnimLayer();
                            fillQuestionFragmentIntoContain(index);
                        }
                    }
                }, 800);
            }
        });
        pk_last_anim_book.startAnimation(scaleAnimation);
    }

    /**
     * Restarts the per-question countdown. The task decrements before posting, so timerNum is set
     * one above the first value wanted. With the lead-in it is set to 13 and the ticks post 12,
     * 11, 10 down to 0; without it, 11 gives 10 down to 0. The first tick comes after 10 ms, then
     * one per second, so time runs out about 12 s or 10 s after the start.
     */
    private void startTopTimer() {
        if (globalTimer != null) {
            globalTimer.cancel();
            globalTimer = null;
        }
        int tempDeltaTime = 0;
        if (isSupportDelay2S){
            tempDeltaTime = 2;
        }
        timerNum = startTimeTickt + tempDeltaTime + 1;//默认10秒开始
        globalTimer = new Timer();
        globalTimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = --timerNum;
                globalTimerHandler.sendMessage(msg);
            }
        }, startTimeTickt, 1000);
    }

    /**
     * Cancels and drops the countdown. timerNum keeps its last posted value, and that is what the
     * timerNum > 0 checks see afterwards.
     */
    private void stopTopTimer() {
        if (globalTimer != null) {
            globalTimer.cancel();
            globalTimer = null;
        }
    }

    /**
     * Start countdown. The task posts timerNum and then decrements it, so ticks at 0, 600, 1200,
     * 1800 and 2400 ms post 3, 2, 1, 0 and -1. preStartHandler draws the digits, shows GO at 0 and
     * at -1 starts the quiz.
     */
    private void startPreStartAnim() {
        showPreStartAnimLayer();
        timerNum = 3;//默认3秒开始
        preStartTimer = new Timer();
        preStartTimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = timerNum--;
                preStartHandler.sendMessage(msg);
            }
        }, 0, 600);
    }

    /**
     * Waits up to about five seconds for the opponent's result. It shows the loading dialog and
     * stops the question countdown (both through the queue), replaces any earlier wait timer, then
     * ticks each second from time 0, posting 4, 3, 2, 1, 0, -1. pkTimeOutHandler acts on -1,
     * roughly 5 s after the call.
     */
    private void waitingResultUntil5StimeOut(){
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
        handler.sendEmptyMessage(MSG_STOP_GLOBAL_TIMER);
        if (timeOut5STimer != null){
            timeOut5STimer.cancel();
            timeOut5STimer = null;
        }
        timerNum = 5;//默认5秒开始
        timeOut5STimer = new Timer();
        timeOut5STimer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = --timerNum;
                pkTimeOutHandler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Asks the server for the finished duel using the manager's pkId. The dialog shows on start
     * and closes on finish. onSuccess casts the entity to JSONObject and opens the result screen
     * with enableTrap true; parse errors there are swallowed. On failure, retry calls this method
     * again and giving up closes the screen.
     */
    private void getPkResult() {
        PKApi.getPkResult(PkAnswerActivity.this, PkQuestionSetManager.getInstance().getPkId(), isSponsor, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int status, String msg) {
                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkAnswerActivity.this, "提示", "对战结果获取失败，是否重试?", "重试", "放弃",
                        new MyConfirmDialog.ConfirmDialogCallBack() {
                            @Override
                            public void confirm() {
                                getPkResult();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
                myConfirmDialog.show();
            }

            @Override
            public void onSuccess(Object entity) {
                try {
                    JSONObject jsonObject = (JSONObject) entity;
                    goToResultActivity(categoryId, categoryName, pkId, isSponsor, onlineMode,
                            Integer.parseInt(jsonObject.getString("opponentStatus")),
                            jsonObject.getString("opponentScore"),
                            jsonObject.getString("score"),
                            jsonObject.getString("golds"),
                            jsonObject.getString("level"),
                            jsonObject.getString("exps"),
                            true);
                }catch (Exception e){}
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return PKApi.handlerGetPkResult(result);
            }
        });
    }

    /**
     * Copies the scores, both players' names and avatars, and rightUid to PkResultActivity, then
     * closes this screen. score and opponentScore must parse as int. Otherwise the
     * NumberFormatException reaches the caller's try block, is swallowed there, and no result
     * screen opens.
     */
    public void goToResultActivity(Long categoryId, String categoryName, String pkId, int isSponsor,
                                   int onlineMode, int opponentStatus, String opponentScore, String score,
                                   String golds,String level,String exps, boolean enableTrap){
        Intent intent = new Intent(PkAnswerActivity.this, PkResultActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("pkId", pkId);
        intent.putExtra("isSponsor", isSponsor);
        intent.putExtra("onlineMode", onlineMode);
        intent.putExtra("score", score);
        intent.putExtra("golds", golds);
        intent.putExtra("level",level);
        intent.putExtra("exps", exps);
        intent.putExtra("opponentScore", opponentScore);

        intent.putExtra("leftAvatar", getIntent().getStringExtra("leftAvatar"));
        intent.putExtra("leftName", getIntent().getStringExtra("leftName"));
        intent.putExtra("rightAvatar", getIntent().getStringExtra("rightAvatar"));
        intent.putExtra("rightName", getIntent().getStringExtra("rightName"));
        intent.putExtra("rightUid", getIntent().getLongExtra("rightUid", 0));
        intent.putExtra("result", PkUtil.calPkResult(opponentStatus, Integer.parseInt(score), Integer.parseInt(opponentScore)));

        // When the opponent has no result (status 0) and the data came from the server fetch, the
        // screen is flagged isTrap and the computed result is overwritten with WIN. The submit
        // path passes false, so there the computed result stands.
        if (opponentStatus == 0 && enableTrap) {
            intent.putExtra("isTrap", true);
            intent.putExtra("result", PkHistoryEntity.STATUS.WIN);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Redraws all four prop buttons. For each prop id, PkPropsUtil.isEnableProps picks between
     * normal and offline artwork and text color, given onlineMode and isShowed. globalTimerHandler
     * passes true when the options appear and false during the lead-in. Each count label is
     * refreshed either way. Only the flip prop also toggles its image view's enabled state.
     */
    public void refreshPropsViewByData(boolean isShowed) {
        // Prop ids: pkProp_1001 is flip, pkProp_1003 egg, pkProp_1002 clear and pkProp_1004 show
        // right. These are the same ids the use methods pass to ConsumePkProps.
        if (PkPropsUtil.isEnableProps(onlineMode, "pkProp_1001", isShowed)) {
            imageFlipProps.setImageResource(R.mipmap.props_flip);
            imageFlipNumQiPao.setImageResource(R.mipmap.props_show_num);
            txtFlipName.setTextColor(getResources().getColor(R.color.pk_props_enable_color));
            imageFlipProps.setEnabled(true);
            imageFlipProps.invalidate();
        }else{
            imageFlipProps.setImageResource(R.mipmap.props_flip_offline);
            imageFlipNumQiPao.setImageResource(R.mipmap.props_show_num_offline);
            txtFlipName.setTextColor(getResources().getColor(R.color.pk_props_disable_color));
            imageFlipProps.setEnabled(false);
            imageFlipProps.invalidate();
        }
        txtFlipNum.setText(PkPropsUtil.getPropsNum("pkProp_1001") + "");
        if (PkPropsUtil.isEnableProps(onlineMode, "pkProp_1003", isShowed)) {
            imageEggProps.setImageResource(R.mipmap.props_egg);
            imageEggNumQiPao.setImageResource(R.mipmap.props_show_num);
            txtEggName.setTextColor(getResources().getColor(R.color.pk_props_enable_color));
        }else{
            imageEggProps.setImageResource(R.mipmap.props_egg_offline);
            imageEggNumQiPao.setImageResource(R.mipmap.props_show_num_offline);
            txtEggName.setTextColor(getResources().getColor(R.color.pk_props_disable_color));
        }
        txtEggNum.setText(PkPropsUtil.getPropsNum("pkProp_1003") + "");
        if (PkPropsUtil.isEnableProps(onlineMode, "pkProp_1002", isShowed)) {
            imageClearProps.setImageResource(R.mipmap.props_clear);
            imageClearNumQiPao.setImageResource(R.mipmap.props_show_num);
            txtClearName.setTextColor(getResources().getColor(R.color.pk_props_enable_color));
        }else{
            imageClearProps.setImageResource(R.mipmap.props_clear_offline);
            imageClearNumQiPao.setImageResource(R.mipmap.props_show_num_offline);
            txtClearName.setTextColor(getResources().getColor(R.color.pk_props_disable_color));
        }
        txtClearNum.setText(PkPropsUtil.getPropsNum("pkProp_1002") + "");
        if (PkPropsUtil.isEnableProps(onlineMode, "pkProp_1004", isShowed)) {
            imageShowRightProps.setImageResource(R.mipmap.props_show_right);
            imageShowRightNumQiPao.setImageResource(R.mipmap.props_show_num);
            txtShowRightName.setTextColor(getResources().getColor(R.color.pk_props_enable_color));
        }else{
            imageShowRightProps.setImageResource(R.mipmap.props_show_right_offline);
            imageShowRightNumQiPao.setImageResource(R.mipmap.props_show_num_offline);
            txtShowRightName.setTextColor(getResources().getColor(R.color.pk_props_disable_color));
        }
        txtShowRightNum.setText(PkPropsUtil.getPropsNum("pkProp_1004") + "");
    }

    /**
     * Showing depends on PkPropsUtil.isShowProps, while hiding is unconditional.
     */
    public void showBottomPropsList(){
        if (PkPropsUtil.isShowProps()){
            bottomPropsList.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomPropsList(){
        bottomPropsList.setVisibility(View.GONE);
    }

    /**
     * Plays the opponent's egg effect unless the start or last-question overlay is visible. In
     * that case the event is dropped, not queued.
     */
    public void runEggPropsFromPomelo(){
        if (!isPreStartAnimRunning() && !isLastTopicAnimRunning()){
            propsEggAnimImageView.run();
        }
    }

    public void clearEggProps(){
        propsEggAnimImageView.stop();
    }

    /**
     * Opponent's flip prop: marks every option of the current question to play the flip animation
     * and asks the listener to redraw. It is dropped while either overlay is visible.
     */
    public void runFlipPropsFromPomelo(){
        if (!isPreStartAnimRunning() && !isLastTopicAnimRunning()){
            int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
            for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
                PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).setShowPropsFlipAnim(true);
            }
            if (onRefreshRightViewDataListener != null) {
                onRefreshRightViewDataListener.OnRefreshRightData(indexId);
            }
        }
    }

    /**
     * Undoes the flip marks on the current question's options. The defend prop uses it.
     */
    public void clearFlipProps(){
        int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
        for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
            PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).setShowPropsFlipAnim(false);
        }
        if (onRefreshRightViewDataListener != null) {
            onRefreshRightViewDataListener.OnRefreshRightData(indexId);
        }
    }

    /**
     * Spends a flip prop against the opponent through PkPropsUtil, with rightUid as a string that
     * is "0" when the extra is missing. The button pulses when the callback fires, and its code
     * argument is not checked.
     */
    public void useFlipProps(){
        PkPropsUtil.ConsumePkProps(handler, PkAnswerActivity.this, onlineMode, getIntent().getLongExtra("rightUid", 0) + "", pkId, "pkProp_1001",
        new PkPropsUtil.OnConsumePkPropsCallBack() {
            @Override
            public void OnFinished(String code) {
                animateScalePropsView(imageFlipProps);
            }
        });
    }

    /**
     * Same flow as the flip prop, for the egg prop id.
     */
    public void useEggProps() {
        PkPropsUtil.ConsumePkProps(handler, PkAnswerActivity.this, onlineMode, getIntent().getLongExtra("rightUid", 0) + "", pkId, "pkProp_1003",
        new PkPropsUtil.OnConsumePkPropsCallBack() {
            @Override
            public void OnFinished(String code) {
                animateScalePropsView(imageEggProps);
            }
        });
    }

    /**
     * Reveal-answer prop, usable only while the question is open (timerNum > 0). On completion it
     * answers for the player through leftClickChoosedAction(true, ""). That call does nothing if
     * an option was already picked or time has since run out.
     */
    public void useShowRightProps() {
        if (timerNum > 0){
            PkPropsUtil.ConsumePkProps(handler, PkAnswerActivity.this, onlineMode, getIntent().getLongExtra("rightUid", 0) + "", pkId, "pkProp_1004",
            new PkPropsUtil.OnConsumePkPropsCallBack() {
                @Override
                public void OnFinished(String code) {
                    animateScalePropsView(imageShowRightProps);
                    leftClickChoosedAction(true, "");
                }
            });
        }
    }

    /**
     * Defend prop, usable only when the current question is marked attacked. The attack list is
     * cleared before the prop is spent. On completion, the egg and flip effects are removed from
     * the screen.
     */
    public void useDefendsProps() {
        int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
        if (PkQuestionSetManager.getInstance().getQuestion(indexId).getPropsISAttracked() == true){
            PkQuestionSetManager.getInstance().getQuestion(indexId).clearPropsAttrackMeList();
            PkPropsUtil.ConsumePkProps(handler, PkAnswerActivity.this, onlineMode, getIntent().getLongExtra("rightUid", 0) + "", pkId, "pkProp_1002",
            new PkPropsUtil.OnConsumePkPropsCallBack() {
                @Override
                public void OnFinished(String code) {
                    animateScalePropsView(imageClearProps);
                    clearEggProps();
                    clearFlipProps();
                }
            });
        }
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. Ticks 3 to 1 swap
     * the digit image, and 0 shows GO with the rotating background. Any other value, first reached
     * at -1, stops the timer and starts the quiz.
     */
    Handler preStartHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.what对应线程run()中通过sendMessage()返回的msg
                case 0://倒计时结束，显示GO
                    startActionShowImage.setImageResource(R.mipmap.pk_progress_go);
                    startActionShowImageBg.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise));
                    startActionShowImageBg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    startActionShowImage.setImageResource(R.mipmap.pk_progress_larger_1);
                    break;
                case 2:
                    startActionShowImage.setImageResource(R.mipmap.pk_progress_larger_2);
                    break;
                case 3:
                    startActionShowImage.setImageResource(R.mipmap.pk_progress_larger_3);
                    break;
                default:
                    // Cancelling stops further ticks. Without it, the default branch would run
                    // every 600 ms and reload question 0.
                    if (preStartTimer != null) {
                        preStartTimer.cancel();
                    }
                    hidePreStartAnimLayer();
                    showQuestionByIndex(0);
                    break;
            }
        }
    };

    /**
     * Pulses a prop button to 120% around its center over 400 ms. The animation does not fill
     * after, so the view returns to its size. The end listener also resets the scale and alpha
     * properties to 1.
     */
    private void animateScalePropsView(final View propsView){
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                propsView.setScaleX(1.0f);
                propsView.setScaleY(1.0f);
                propsView.setAlpha(1.0f);
            }
        });
        propsView.startAnimation(scaleAnimation);
    }

    /**
     * Records the player's (left side) answer for the current question. It does nothing once
     * timerNum is 0 or below, or if any option is already marked as the player's, so only the
     * first tap counts. With autoRight true, OptionsId is ignored and the correct option is
     * chosen. Otherwise the option with a matching id is marked, and correctness is a string
     * compare with getCorrectOptionId.
     */
    public void leftClickChoosedAction(boolean autoRight, String OptionsId) {
        if (timerNum > 0) {
            int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
            Boolean leftChoosed = false;
            for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
                if (PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).getLeftChoosed()) {
                    leftChoosed = true;
                }
            }
            if (!leftChoosed) {
                //左侧未选择(仅选择行为在这里处理)，刷新状态，高亮显示，延迟跳下题
                if (autoRight){//使用显示正确答案道具
                    // OptionsId is replaced so the answer submitted later carries the correct
                    // option id.
                    OptionsId = PkQuestionSetManager.getInstance().getQuestion(indexId).getCorrectOptionId();
                    for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
                        if (PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).getOptionId()
                                .equals(PkQuestionSetManager.getInstance().getQuestion(indexId).getCorrectOptionId())) {
                            PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).setLeftChoosed(true);
                        }
                    }
                }else{//正常作答
                    for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
                        if (PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).getOptionId().equals(OptionsId)) {
                            PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).setLeftChoosed(true);
                        }
                    }
                }

                Boolean isCorrected = false;
                if (!autoRight){
                    if (OptionsId.equals(PkQuestionSetManager.getInstance().getQuestion(indexId).getCorrectOptionId())) {
                        isCorrected = true;
                    }
                }else{
                    isCorrected = true;
                }

                if (onRefreshRightViewDataListener != null) {
                    onRefreshRightViewDataListener.OnRefreshRightData(indexId);
                }

                // Offline, the opponent's stored running total is shown now. Online this call does
                // nothing, and the right side updates on MSG_REFRESH_RIGHT_STATUS.
                setRightAnswerStatusForOffline("" + PkQuestionSetManager.getInstance().getQuestion(indexId).getRightTotalScore());
                setLeftAnswerStatus(indexId, isCorrected, PkQuestionSetManager.getInstance().getQuestion(indexId).getQuestionId(), OptionsId);
            }
        }
    }

    /**
     * Stamps the end time and adds score and progress when the answer is correct. Online, the
     * round advances only if the opponent has also answered; otherwise it waits for
     * MSG_REFRESH_RIGHT_STATUS or the time-out. Online, the answer and the new left total are then
     * sent through PkUtil.submitAnswer. Offline, it always advances at once.
     */
    public void setLeftAnswerStatus(int indexId,Boolean isCorrect, String questionId, String optionId){
        PkQuestionSetManager.getInstance().getQuestionList().get(indexId)
                .setEndTimestamp(System.currentTimeMillis());
        if (isCorrect) {
            setLeftScore(indexId);
            setLeftAnswerProgress();
        }
        if (onlineMode == 1){
            PkQuestionEntity pkQuestionEntity = PkQuestionSetManager.getInstance().getQuestion(indexId);
            Boolean rightIsChoosed = false;
            for (int i = 0; i < pkQuestionEntity.getOptions().size(); i++){
                if (pkQuestionEntity.getOptions().get(i).getRightChoosed()){
                    rightIsChoosed = true;
                }
            }
            if (rightIsChoosed){
                myCircleProgressView.setText("");
                myCircleProgressView.invalidate();
                myCircleProgress_image_flower.setVisibility(View.VISIBLE);
                myCircleProgress_image.setVisibility(View.GONE);

                // Once the countdown has reached 0, the time-out tick does the advancing. This
                // returns before advancing a second time, and the answer is then not submitted.
                if (timerNum <= 0){
                    return;
                }

                playNextStepOnTurn();
            }

            // The left total is read back from the score label, so leftValue must always hold a
            // plain integer.
            PkUtil.submitAnswer(PkAnswerActivity.this, getIntent().getLongExtra("rightUid", 0) + "", indexId + "", getIntent().getStringExtra("pkId"), questionId, optionId,
            Integer.parseInt(leftValue.getText().toString().trim()) + "");
        }else{
            myCircleProgressView.setText("");
            myCircleProgressView.invalidate();
            myCircleProgress_image_flower.setVisibility(View.VISIBLE);
            myCircleProgress_image.setVisibility(View.GONE);

            playNextStepOnTurn();
        }
    }

    /**
     * Offline only. score is the opponent's running total as a decimal string.
     */
    public void setRightAnswerStatusForOffline(String score){
        if (onlineMode == 0){
            rightValue.setText(score);
            setRightAnswerProgress(Integer.parseInt(score));
        }
    }

    /**
     * Opponent answered online. It stamps the end time and shows the opponent's total and
     * progress. If the player has already answered, the flower icon appears and the round advances
     * while time remains. Otherwise the round waits for the player's tap or the time-out.
     */
    public void setRightAnswerStatusOnline(int indexId, int score){
        if (onlineMode == 1){
            PkQuestionSetManager.getInstance().getQuestionList().get(indexId)
                    .setEndTimestamp(System.currentTimeMillis());
            rightValue.setText(score + "");
            setRightAnswerProgress(score);

            PkQuestionEntity pkQuestionEntity = PkQuestionSetManager.getInstance().getQuestion(indexId);
            for (int i = 0; i < pkQuestionEntity.getOptions().size(); i++){
                if (pkQuestionEntity.getOptions().get(i).getLeftChoosed()){
                    myCircleProgressView.setText("");
                    myCircleProgressView.invalidate();

                    myCircleProgress_image_flower.setVisibility(View.VISIBLE);
                    myCircleProgress_image.setVisibility(View.GONE);

                    if (timerNum <= 0){
                        return;
                    }

                    playNextStepOnTurn();
                }
            }
        }
    }

    /**
     * Stops the countdown through the queue. With no next question (getNextIndex() is -1), all
     * answers are submitted. Otherwise the next question shows after 800 ms, and the next index is
     * read again when the delay ends.
     */
    public void playNextStepOnTurn(){
        handler.sendEmptyMessage(MSG_STOP_GLOBAL_TIMER);
        if (PkQuestionSetManager.getInstance().getNextIndex() == -1) {
            //最后一题，提交数据
            PkUtil.submitPkAnswerData(PkAnswerActivity.this, handler, onlineMode, isSponsor);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQuestionByIndex(PkQuestionSetManager.getInstance().getNextIndex());
                }
            }, 800);
        }
    }

    /**
     * Maps the left score to a percent of the highest possible total: 100 per question plus 100
     * extra for the last one, matching setLeftScore's maxima. Example: 5 questions give 600, and a
     * score of 300 shows 300*100/600 = 50. Integer division rounds down.
     */
    public void setLeftAnswerProgress(){
        int totalProgress = 100*PkQuestionSetManager.getInstance().getQuestionList().size() + 100;
        int curProgress = Integer.parseInt(leftValue.getText().toString().trim());
        leftProgress.setProgress(curProgress * 100 / totalProgress);
        leftProgress.invalidate();
    }

    private void setRightAnswerProgress(int rightTotalScore){
        int totalProgress = 100*PkQuestionSetManager.getInstance().getQuestionList().size() + 100;
        rightProgress.setProgress(rightTotalScore * 100/ totalProgress);
        rightProgress.invalidate();
    }

    /**
     * Returns 100 for the last question and 50 otherwise. The starting value is always
     * overwritten.
     */
    private int getBasicScore() {
        int basicScore = deltaScore200;
        if (PkQuestionSetManager.getInstance().getNextIndex() == -1) {
            basicScore = deltaScore200;
        } else {
            basicScore = deltaScore100;
        }
        return basicScore;
    }

    /**
     * Points are a timed part plus a flat bonus, both equal to getBasicScore's value. The timed
     * part loses a tenth of that base for each second counted below 10. For a non-last question
     * with timerNum 7: 50 - 5*3 = 35, plus 50 = 85. For the last question at 7: 100 - 10*3 = 70,
     * plus 100 = 170. At 10 or above, including the lead-in values 11 and 12, nothing is deducted.
     * The result is stored on the question and added to the label.
     */
    private void setLeftScore(int indexId){
        int deltaTime = getBasicScore();
        if ((startTimeTickt - timerNum) > 0){
            deltaTime = deltaTime - (deltaTime/startTimeTickt) * (startTimeTickt - timerNum);
        }
        int delta2S = deltaScore200;
        if (PkQuestionSetManager.getInstance().getNextIndex() != -1){
            delta2S = deltaScore100;
        }

        int deltaScore = deltaTime + delta2S;
        PkQuestionSetManager.getInstance().getQuestionList().get(indexId)
                .setScore(deltaScore);
        int curProgress = Integer.parseInt(leftValue.getText().toString().trim());
        leftValue.setText((curProgress + deltaScore) + "");
    }

    private void setRightScore(int score){
        rightValue.setText(score);
    }

    /**
     * Reads each countdown tick. The current index is read once per tick. With the lead-in on,
     * values above 10 only grey out the props. At 10, the props are refreshed, the options
     * revealed through the listener and the start time stamped. Values 10 to 4 show as a number in
     * the circle, 3 to 1 as images, and 0 is the time-out.
     */
    private Handler globalTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
            if (isSupportDelay2S && (msg.what > startTimeTickt)){
                handler.sendEmptyMessage(MSG_PROPS_DISABLE_VIEW);
            }else{
                if (msg.what == (startTimeTickt)){//出题
                    //道具刷新逻辑
                    handler.sendEmptyMessage(MSG_PROPS_REFRESH_VIEW);
                    PkQuestionSetManager.getInstance().getQuestion(indexId).setIsShowOptions(true);
                    onRefreshRightViewDataListener.OnRefreshRightData(indexId);
                    PkQuestionSetManager.getInstance().getQuestionList().get(indexId)
                            .setStartTimestamp(System.currentTimeMillis());
                }
                if (msg.what > 3) {
                    myCircleProgress_image.setVisibility(View.GONE);
                    myCircleProgress_image_flower.setVisibility(View.GONE);
                    myCircleProgressView.setText(msg.what + "");
                    myCircleProgressView.invalidate();
                }else{
                    myCircleProgress_image.setVisibility(View.VISIBLE);
                    myCircleProgress_image_flower.setVisibility(View.GONE);
                    switch (msg.what) {
                        // msg.what对应线程run()中通过sendMessage()返回的msg
                        case 1:
                            myCircleProgress_image.setImageResource(R.mipmap.pk_progress_1);
                            break;
                        case 2:
                            myCircleProgress_image.setImageResource(R.mipmap.pk_progress_2);
                            break;
                        case 3:
                            myCircleProgress_image.setImageResource(R.mipmap.pk_progress_3);
                            break;
                        // Time-out, reached at 0. It stamps the end time, flags the question to
                        // reveal the right answer, shows the offline opponent total and advances.
                        // The player's score is left unchanged.
                        default:
                            myCircleProgress_image.setVisibility(View.GONE);
                            myCircleProgress_image_flower.setVisibility(View.VISIBLE);

                            //时间到，显示正确答案并进入下一步
                            PkQuestionSetManager.getInstance().getQuestionList().get(indexId)
                                    .setEndTimestamp(System.currentTimeMillis());

                            PkQuestionSetManager.getInstance().getQuestion(indexId).setGlobalShowRightChoosed(true);
                            if (onRefreshRightViewDataListener != null) {
                                onRefreshRightViewDataListener.OnRefreshRightData(indexId);
                            }

                            setRightAnswerStatusForOffline("" + PkQuestionSetManager.getInstance().getQuestionList()
                                    .get(PkQuestionSetManager.getInstance().getCurrentIndex()).getRightTotalScore());

                            playNextStepOnTurn();
                            break;
                    }
                    // Clears the circle's number for every value of 3 or below, because an image
                    // or the flower takes over the circle.
                    myCircleProgressView.setText("");
                    myCircleProgressView.invalidate();
                }
            }
        }
    };

    /**
     * Only the -1 tick acts. It cancels the wait timer and resets both result flags. Unless the
     * activity is finishing, it then requests the result from the server.
     */
    Handler pkTimeOutHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what < 0){
                if (timeOut5STimer != null){
                    timeOut5STimer.cancel();
                }
                if (!isFinishing()){
                    PkUtil.flag_getData_fromHttp = false;
                    PkUtil.flag_getData_fromPomelo = false;
                    handler.sendEmptyMessage(MSG_GET_PK_RESULT);
                }
            }
        }
    };

    /**
     * Back asks for confirmation and always consumes the key, so the screen closes only through
     * the dialog's confirm. Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkAnswerActivity.this,
                    "提示", "你确定要强制退出吗?", "确定", "取消",
                    new MyConfirmDialog.ConfirmDialogCallBack() {
                        @Override
                        public void confirm() {
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            if (null != myConfirmDialog) {
                myConfirmDialog.show();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Removes the Pomelo receivers and cancels any of the three timers still running, so no new
     * ticks are scheduled. The 800 ms delayed posts are not removed here; both lead to an
     * isFinishing check before showing a question.
     */
    public void onDestroy() {
        PkUtil.clearAllOnListen();

        if (globalTimer != null){
            globalTimer.cancel();
        }
        if (preStartTimer != null){
            preStartTimer.cancel();
        }
        if (timeOut5STimer != null){
            timeOut5STimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnRefreshDataListener(OnRefreshRightViewDataListener onRefreshDataListener){
        this.onRefreshRightViewDataListener = onRefreshDataListener;
    }
}
