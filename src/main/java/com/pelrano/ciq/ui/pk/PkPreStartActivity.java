/*
 * Runs the matchmaking screen shown before a PK quiz match. It finds or receives an opponent,
 * animates both avatars into place, gets a PK id, exchanges invitation replies, downloads the
 * question set and its images, and then hands everything to PkAnswerActivity. Control moves
 * through a chain of callbacks: intent extras decide whether getOfflinePkUser searches first, and
 * the end of moveMyDown calls getPkId on the inviting path or getPkDataByPkID on the receiving
 * path. A JSONArray result then goes on through downloadResources to goToPkAnswer. The fields
 * pkId, isSponsor, onlineMode and spendType are mutable state read by later requests, so each step
 * must set them before the next one runs. In online mode the match starts only when both the local
 * download flag and the opponent's download notice are set, a five-second Timer countdown covers
 * stalls, and startPkLocked lets the answer screen start at most once.
 */
package com.pelrano.ciq.ui.pk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.customviews.RadarSearchView;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.BuyLifePointDialog;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.bean.PkQuestionEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.PkUtil;
import com.pelrano.ciq.utils.PomeloManager;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.PKApi;
import com.netease.pomelo.DataCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the top-bar back button and centerActionStatus share onClick. Only
 * the back button id has an action there.
 */
public class PkPreStartActivity extends BaseActivity implements View.OnClickListener {
    private TextView headTitle = null;
    private ImageView headLeft = null;

    /**
     * Hidden as soon as showPkUser runs.
     */
    private TextView topActionStatus;

    /**
     * Both circles are shown and animated only after moveMyDown's slide ends.
     */
    private ImageView pk_prestart_up_circle;
    private ImageView bg_pk_down_circle;

    /**
     * Set to searching in onCreate. It is hidden at once when the opponent is already known, or
     * faded out after a search succeeds.
     */
    private RadarSearchView radarSearchView;
    private TextView centerActionStatus;

    private CircleImageView resultPkUserAvatar;
    private TextView resultPkUserName;
    private CircleImageView resultPkMyAvatar;
    private TextView resultPkMyName;

    /**
     * Values of the pkFrom intent extra. getPkId sends the value as a string. Only
     * pkfrom_receivepk sends moveMyDown down the receiver path, and only pkfrom_quickstart starts
     * the opponent search and shows the search title.
     */
    public static final int pkfrom_receivepk = -1;
    public static final int pkfrom_quickstart = 0;//////////////////////////快速开始
    public static final int pkfrom_friend = 1;
    public static final int pkfrom_nearperson = 2;
    public static final int pkfrom_againpk = 3;
    public static final int pkfrom_homepage = 4;

    /**
     * Stays quick start when the intent carries no pkFrom extra.
     */
    private int pkFrom = pkfrom_quickstart;

    /**
     * Set only when getPkDataByPkID gets a JSONArray. downloadResources and the download-timeout
     * branch read it, and goToPkAnswer passes it on as a string.
     */
    private JSONArray jsonArrayTopic;
    /**
     * The opponent. It is filled from the favatar, fname and fuid extras, or replaced by the
     * search result in quick start. Its id is sent with invitations, revokes and download notices.
     */
    private UserEntity pkUserEntity = new UserEntity();

    /**
     * spendType is 1 only right after the user confirms BuyLifePointDialog, so the retried request
     * carries it. Each successful response resets it to 0, so it applies to one request only.
     */
    private int spendType = 0;
    private String spendPrice = "";

    /**
     * isSponsor is 1 when this side issues the invitation and 0 on the receiving path. It is sent
     * to getPkDataByPkId and to PkAnswerActivity.
     */
    private int isSponsor = 0;
    /**
     * onlineMode is 1 when both players are live and must sync their downloads, and 0 for offline
     * play. Both timeouts and the offline-continue choice reset it to 0.
     */
    private int onlineMode = 0;
    /**
     * Comes from the intent for a received PK, or from getPkId's response. The PkUtil listeners
     * compare incoming ids against it, so messages for other matches are ignored.
     */
    private String pkId;

    //////////////////////////////////////////////////////////////展示动画的时候移动距离的dp值
    private int moveDeltaDpUp = 140;
    /**
     * These are dp starting points. onCreate adjusts both and converts them to pixels, so the
     * values used by the animations are not the numbers written here.
     */
    private int moveDeltaDpDown = 190;
    /**
     * Taken from the categoryId extra, 0 when missing. It is forwarded to the PK id request, the
     * invitation and PkAnswerActivity.
     */
    private Long curCategoryId;
    private String curCategoryName;

    /**
     * The two halves of the online start handshake. The local flag is set when downloadResources
     * finishes, and the other flag when the opponent's download notice arrives. Whichever side
     * sets its flag second sees both true, clears the other flag and calls goToPkAnswer.
     */
    private boolean flag_readyPk_fromlocal = false;
    private boolean flag_readyPk_fromPomelo = false;

    /**
     * Only one Timer runs at a time. startTimeOutTimer cancels the previous one, and opponent
     * replies, timeout handling and onDestroy each cancel it.
     */
    private Timer globalTimeOutTimer;


    /**
     * Passed as msg.obj so timerHandler knows which wait expired. The request timeout waits for
     * the opponent's reply or readiness; the download timeout waits for the opponent after the
     * local download.
     */
    public final static int globalTimer_type_request_timeout = 0;
    public final static int globalTimer_type_downloadtopic_timeour = 1;
    /**
     * Countdown shared with the timer task. It is reset to 5 on every start.
     */
    private int globalTimerNum = 5;

    /**
     * startPkLocked makes goToPkAnswer run once. isPkTimeOut records that the user took the
     * offline option after a request timeout, so a late acceptance is ignored.
     */
    private boolean startPkLocked = false;
    private boolean isPkTimeOut = false;


    /**
     * Replaced from the opponent's download notice when its version string parses as an int.
     */
    private int opponentPkVersion = PomeloManager.PK_VERSION_100;


    /**
     * Reads the intent, binds the views and starts one of two flows. Quick start searches for an
     * opponent. Every other pkFrom shows the opponent from the extras at once and starts the move
     * animations 100 ms after the avatar load ends. The opponent-download listener is registered
     * here for the whole life of the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the screen as in a PK. onPause clears the mark and onResume sets it again.
        setIsPking(true);
        setContentView(R.layout.activity_pk_prestart);

        // Adds 50 dp to the upward move and takes 50 dp from the downward one before converting.
        // The opponent therefore rises by 190 dp and the player drops by 140 dp.
        moveDeltaDpUp = Utils.dip2px(this, moveDeltaDpUp + 50);
        moveDeltaDpDown = Utils.dip2px(this, moveDeltaDpDown - 50);

        // All intent parsing shares one try. If a line throws, for example Long.parseLong on a
        // missing fuid, the lines after it are skipped and only a log line records it. Fields set
        // earlier keep their values and the rest keep their defaults.
        try {
            curCategoryId = getIntent().getLongExtra("categoryId", 0);
            curCategoryName = getIntent().getStringExtra("categoryName");
            pkFrom = getIntent().getIntExtra("pkFrom", pkfrom_quickstart);

            LogUtil.i("PkPrestart pkFrom is " + pkFrom);
            LogUtil.i("PkPrestart curCategoryId is " + curCategoryId);
            LogUtil.i("PkPrestart curCategoryName is " + curCategoryName);

            if (pkFrom == pkfrom_receivepk) {
                pkId = getIntent().getStringExtra("pkId");
                onlineMode = getIntent().getIntExtra("onlineMode", 0);

                // isSponsor is still its initial 0 here. So a received online PK starts the
                // request timeout at once and waits for the sponsor's readiness.
                if (onlineMode == 1 && isSponsor == 0) {
                    startTimeOutTimer(globalTimer_type_request_timeout);
                }
            }

            this.pkUserEntity.setAvatar(getIntent().getStringExtra("favatar"));
            this.pkUserEntity.setName(getIntent().getStringExtra("fname"));
            this.pkUserEntity.setId(Long.parseLong(getIntent().getStringExtra("fuid")));

            LogUtil.i("PkPrestart Avatar is " + pkUserEntity.getAvatar());
            LogUtil.i("PkPrestart Name is " + pkUserEntity.getName());
            LogUtil.i("PkPrestart Id is " + pkUserEntity.getId());
        } catch (Exception ex) {
            LogUtil.i("PkPrestart err mssage " + ex.getMessage());
        }

        headTitle = (TextView) findViewById(R.id.title_top_bar);
        // The search title is shown only for quick start; every other origin gets the friend
        // title.
        headTitle.setText(getResources().getString(pkFrom == pkfrom_quickstart ? R.string.pk_prestart_search : R.string.pk_prestart_friend));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        resultPkUserAvatar = (CircleImageView) findViewById(R.id.resultPkUserAvatar);
        resultPkUserName = (TextView) findViewById(R.id.resultPkUserName);
        resultPkMyAvatar = (CircleImageView) findViewById(R.id.resultPkMyAvatar);
        resultPkMyName = (TextView) findViewById(R.id.resultPkMyName);
        pk_prestart_up_circle = (ImageView) findViewById(R.id.pk_prestart_up_circle);
        bg_pk_down_circle = (ImageView) findViewById(R.id.bg_pk_down_circle);
        topActionStatus = (TextView) findViewById(R.id.topActionStatus);
        centerActionStatus = (TextView) findViewById(R.id.centerActionStatus);
        centerActionStatus.setOnClickListener(this);

        radarSearchView = (RadarSearchView) findViewById(R.id.search_device_view);
        // Clears the will-not-draw flag so the radar view's own drawing runs.
        radarSearchView.setWillNotDraw(false);
        radarSearchView.setSearching(true);

        // Quick start waits for a found opponent before any animation. Other origins already have
        // the opponent from the extras.
        if (pkFrom == pkfrom_quickstart) {
            getOfflinePkUser();
        } else {
            hideSearchViewNow();
            showPkUser(pkUserEntity.getAvatar(), pkUserEntity.getName(), new OnFinishListener() {
                @Override
                public void finish() {
                    // On this path the moves start 100 ms after the avatar load ends. The search
                    // path starts them directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            movePkUserUp();
                            moveMyDown();
                        }
                    }, 100);
                }
            });
        }

        try {
            // Fires when the opponent reports that its topic download finished. It is the remote
            // half of the online handshake.
            PkUtil.onSucessFinishDownload(new PomeloManager.ReceivePKDownloadListenr() {
                @Override
                public void OnFinish(String from, String to, String pkId, String pkVersion) {
                    // Notices that arrive after the screen has started finishing are ignored.
                    if (PkPreStartActivity.this.isFinishing() == true) {
                        LogUtil.i("pkpre", " tell pk user & i have leaven");
                        return;
                    }

                    // Notices carrying a different PK id are ignored.
                    if (PkPreStartActivity.this.pkId.equals(pkId)) {

                        try {
                            // A non-numeric version leaves opponentPkVersion unchanged,
                            // PK_VERSION_100 by default.
                            PkPreStartActivity.this.opponentPkVersion = Integer.parseInt(pkVersion);
                        } catch (Exception ex) {

                        }

                        findViewById(R.id.outTimeBottom).setVisibility(View.GONE);
                        LogUtil.i("pkpre", "pomelo receive download success & notice");

                        // The opponent is ready, so a pending request or download timeout is
                        // stopped.
                        if (globalTimeOutTimer != null) {
                            globalTimeOutTimer.cancel();
                        }

                        flag_readyPk_fromPomelo = true;

                        // If the local download already finished, this notice completes the
                        // handshake. Clearing the local flag stops the pair from matching again.
                        if (flag_readyPk_fromlocal == true && flag_readyPk_fromPomelo == true) {
                            flag_readyPk_fromlocal = false;
                            goToPkAnswer(PkPreStartActivity.this.pkId, jsonArrayTopic, isSponsor, onlineMode);
                        }
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    public void onResume() {
        super.onResume();
        setIsPking(true);

    }

    public void onPause() {
        super.onPause();
        setIsPking(false);

    }

    /**
     * Clears the PkUtil invite listener and stops any countdown so no timeout message arrives
     * after the screen is gone.
     */
    public void onDestroy() {
        PkUtil.clearInviteListen();

        if (globalTimeOutTimer != null) {
            globalTimeOutTimer.cancel();
        }

        super.onDestroy();
    }


    /**
     * Created on the thread that builds the activity, so messages sent from the Timer thread are
     * handled there. It acts only when msg.what is negative, on the tick after the countdown
     * reaches 0.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the boxed timer type set in startTimeOutTimer.
            int type = (int) msg.obj;
            if (msg.what < 0) {

                if (globalTimeOutTimer != null) {
                    globalTimeOutTimer.cancel();
                }

                // A request timeout does not end the wait by itself. It shows the outTimeBottom
                // panel, and only a click on beforeStart revokes the request and switches to
                // offline play.
                if (type == globalTimer_type_request_timeout) {
                    findViewById(R.id.outTimeBottom).setVisibility(View.VISIBLE);

                    findViewById(R.id.beforeStart).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Set first so that a late acceptance reaching getPkId's
                                    // response listener does not start a second data fetch.
                                    isPkTimeOut = true;
                                    findViewById(R.id.outTimeBottom).setVisibility(View.GONE);
                                    PkUtil.RevokePkRequest(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId);
                                    onlineMode = 0;
                                    getPkDataByPkID();
                                }
                            }
                    );
                } else if (type == globalTimer_type_downloadtopic_timeour) {
                    // Download timeout: the opponent never reported its download. The request is
                    // revoked and the match starts offline with the topics already fetched.
                    PkUtil.RevokePkRequest(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId);
                    onlineMode = 0;
                    goToPkAnswer(PkPreStartActivity.this.pkId, jsonArrayTopic, isSponsor, onlineMode);
                }
            }
        }
    };

    /**
     * Runs the task at once and then every 1000 ms. Each tick decrements globalTimerNum and sends
     * it as msg.what. Starting from 5, the ticks send 4, 3, 2, 1, 0, -1, so timerHandler acts on
     * the sixth tick, about 5 seconds after the start.
     */
    private void startTimeOutTimer(final int type) {

        globalTimerNum = 5;

        // Cancelling first keeps a single countdown running, so a second call restarts the wait
        // from 5.
        if (globalTimeOutTimer != null) {
            globalTimeOutTimer.cancel();
        }

        globalTimeOutTimer = new Timer();

        TimerTask queryMessageTack = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = --globalTimerNum;
                msg.obj = type;

                timerHandler.sendMessage(msg);
            }
        };

        globalTimeOutTimer.schedule(queryMessageTack, 0, 1000);
    }

    /**
     * Waits 3 seconds with the radar running, then asks PKApi for an opponent. On success the
     * result replaces pkUserEntity, the radar fades out and the avatar moves follow. On failure a
     * dialog offers a retry, which repeats the whole 3-second delay, or gives up and finishes.
     */
    private void getOfflinePkUser() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PKApi.getSearchPkUser(PkPreStartActivity.this, new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object entity) {

                        // onPreSuccess already converted the HttpResult with
                        // handlerSearchPkUserResult, so entity is cast to UserEntity.
                        pkUserEntity = (UserEntity) entity;
                        hideSearchViewWithAnimation();
                        showPkUser(pkUserEntity.getAvatar(), pkUserEntity.getName(), new OnFinishListener() {

                            @Override
                            public void finish() {
                                movePkUserUp();
                                moveMyDown();
                            }
                        });

                    }


                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return PKApi.handlerSearchPkUserResult(result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int status, final String msg) {
                        MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkPreStartActivity.this, "提示", "没有找到可以PK对战的人，是否重试?", "重试", "放弃", new MyConfirmDialog.ConfirmDialogCallBack() {
                            @Override
                            public void confirm() {
                                getOfflinePkUser();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });

                        // The dialog is shown only while the activity is not finishing.
                        if (isFinishing() == false) {
                            myConfirmDialog.show();
                        }
                    }
                });
            }
        }, 3000);

    }

    /**
     * Inviting path. After a 2-second delay it requests a PK id for the category, opponent and
     * origin, sending the current spendType. A charge demand opens BuyLifePointDialog and retries
     * with spendType 1. Otherwise the new pkId is sent as an invitation through PkUtil, and the
     * reply leads to offline play, to waiting for acceptance, or to finishing.
     */
    private void getPkId() {
        centerActionStatus.setText(getResources().getString(R.string.pk_waiting_invite));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PKApi.getPkId(PkPreStartActivity.this, "" + String.valueOf(curCategoryId),
                        "" + pkUserEntity.getId(), "" + pkFrom, spendType, new HttpRequestCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(Object entity) {


                                // Any successful response uses up a confirmed charge, so spendType
                                // goes back to 0 before the result is inspected.
                                spendType = 0;

                                JSONObject jsonObject = (JSONObject) entity;
                                try {

                                    // A missing isNeedGoldsCharge counts as false. A golds value
                                    // of 20 is shown as "x 20", and a missing one as an empty
                                    // string.
                                    Boolean isNeedGoldsCharge = (jsonObject.isNull("isNeedGoldsCharge") ? false : jsonObject.getBoolean("isNeedGoldsCharge"));
                                    if (isNeedGoldsCharge == true) {
                                        BuyLifePointDialog buyLifePointDialog = new BuyLifePointDialog(PkPreStartActivity.this, "x 1", (jsonObject.isNull("golds") ? "" : ("x " + jsonObject.getString("golds"))), new BuyLifePointDialog.ConfirmDialogCallBack() {
                                            @Override
                                            public void confirm() {
                                                spendType = 1;
                                                getPkId();
                                            }

                                            @Override
                                            public void cancel() {
                                                finish();
                                            }
                                        });

                                        buyLifePointDialog.show();
                                    } else {
                                        // Reached only when no charge is needed. The id is stored
                                        // in the field so the listeners and later requests use it.
                                        pkId = jsonObject.getString("pkId");

                                        try {
                                            PkUtil.inviteOthersPk(PkPreStartActivity.this, "" + pkUserEntity.getId(),
                                                    UserHelper.getCurrentUserEntity(PkPreStartActivity.this).getName(),
                                                    UserHelper.getCurrentUserEntity(PkPreStartActivity.this).getAvatar(),
                                                    pkId, "" + String.valueOf(curCategoryId), curCategoryName, new DataCallBack() {
                                                        @Override
                                                        public void responseData(JSONObject message) {
                                                            try {
                                                                // Status "2" means the opponent is not online. All
                                                                // UI work from this reply callback goes through
                                                                // runOnUiThread.
                                                                if (message.getString("status").equals("2")) {
                                                                    // not online
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // not online
                                                                            MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkPreStartActivity.this, "提示", "对方当前不在线，是否继续PK对战?", "继续", "放弃", new MyConfirmDialog.ConfirmDialogCallBack() {
                                                                                @Override
                                                                                public void confirm() {
                                                                                    // Continuing offline: this side stays the sponsor,
                                                                                    // and onlineMode 0 skips the download handshake.
                                                                                    isSponsor = 1;
                                                                                    onlineMode = 0;
                                                                                    getPkDataByPkID();
                                                                                }

                                                                                @Override
                                                                                public void cancel() {
                                                                                    finish();
                                                                                }
                                                                            });

                                                                            myConfirmDialog.show();
                                                                        }
                                                                    });
                                                                } else {

                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            centerActionStatus.setText(getResources().getString(R.string.pk_waiting_receivepk));
                                                                            // moveMyDown sets isSponsor to 1 before calling
                                                                            // getPkId, so on this path the request timeout
                                                                            // starts while waiting for the reply.
                                                                            if (isSponsor == 1) {
                                                                                startTimeOutTimer(globalTimer_type_request_timeout);
                                                                            }
                                                                        }
                                                                    });

                                                                    // Registered only after a reply other than "2". The
                                                                    // countdown is cancelled on any response, before the
                                                                    // PK id is checked.
                                                                    PkUtil.onReceivePKResponse(new PomeloManager.ReceivePKResponseListener() {
                                                                        @Override
                                                                        public void OnReceived(String from, String to, String pkId, int status) {
                                                                            LogUtil.i("pkpre", " start listen online ");
                                                                            if (globalTimeOutTimer != null) {
                                                                                globalTimeOutTimer.cancel();
                                                                            }

                                                                            if (PkPreStartActivity.this.pkId.equals(pkId)) {
                                                                                // -1 means busy and 1 means accepted; any other
                                                                                // status is treated as a refusal and ends the
                                                                                // screen.
                                                                                if (status == -1) {
                                                                                    // busy
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            PageUtil.DisplayToast("对方正在PK对战");
                                                                                            finish();
                                                                                        }
                                                                                    });

                                                                                } else if (status == 1) {
                                                                                    // receive
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            // Hides the timeout panel if the request timeout
                                                                                            // already showed it.
                                                                                            if (findViewById(R.id.outTimeBottom).getVisibility() == View.VISIBLE) {
                                                                                                findViewById(R.id.outTimeBottom).setVisibility(View.GONE);
                                                                                            }

                                                                                            // If the user already took the offline option after
                                                                                            // the request timeout, the acceptance is ignored.
                                                                                            // Otherwise the match becomes online and the topics
                                                                                            // are fetched.
                                                                                            if (isPkTimeOut == false) {
                                                                                                isSponsor = 1;
                                                                                                onlineMode = 1;
                                                                                                getPkDataByPkID();
                                                                                            }
                                                                                        }
                                                                                    });

                                                                                } else {
                                                                                    // deny
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            PageUtil.DisplayToast("对方拒绝应战");
                                                                                            finish();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                }

                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    }
                                            );
                                        } catch (Exception ex) {
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }

                            @Override
                            public JSONObject onPreSuccess(HttpResult result) {
                                return PKApi.handlerPkIdResult(result);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onFailure(int status, final String msg) {
                                // 320 and 330 show the server message in an alert that finishes on
                                // confirm. 300 shows a toast and finishes at once. Any other
                                // status shows a toast and offers a retry of the whole request,
                                // including its 2-second delay.
                                if (status == 320) {
                                    showAlert(msg);
                                } else if (status == 330) {
                                    showAlert(msg);

                                } else if (status == 300) {
                                    PageUtil.DisplayToast(msg);
                                    finish();

                                } else {
                                    PageUtil.DisplayToast(msg);
                                    MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkPreStartActivity.this, "提示", "发起PK对战失败，是否重试?", "重试", "放弃", new MyConfirmDialog.ConfirmDialogCallBack() {
                                        @Override
                                        public void confirm() {
                                            getPkId();
                                        }

                                        @Override
                                        public void cancel() {
                                            finish();
                                        }
                                    });

                                    myConfirmDialog.show();
                                }
                            }
                        });
            }
        }, 2000);
    }


    /**
     * After a 2-second delay it requests the match data for pkId, sending isSponsor and spendType.
     * The converted result is null, a JSONObject carrying a charge demand, or a JSONArray of
     * topics that goes on to downloadResources.
     */
    private void getPkDataByPkID() {
        centerActionStatus.setText(getResources().getString(R.string.pk_download_pkdata));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PKApi.getPkDataByPkId(PkPreStartActivity.this, pkId, isSponsor, spendType, new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        // The RefreshAgreePk broadcast with pkId is sent on every success, before
                        // the result is inspected, including when the result is null.
                        Intent intent = new Intent();
                        intent.putExtra("pkId", pkId);
                        intent.setAction("RefreshAgreePk");
                        sendBroadcast(intent);

                        // A null result ends the screen.
                        if (entity == null) {
                            finish();
                        } else {

                            // Resets spendType so a confirmed charge applies to this one request.
                            spendType = 0;

                            if (entity instanceof JSONObject) {
                                try{
                                    JSONObject jsonObject = (JSONObject) entity;
                                    Boolean isNeedGoldsCharge = (jsonObject.isNull("isNeedGoldsCharge") ? false : jsonObject.getBoolean("isNeedGoldsCharge"));
                                    // Confirming the charge retries this same request with
                                    // spendType 1; cancelling finishes.
                                    if (isNeedGoldsCharge == true) {
                                        BuyLifePointDialog buyLifePointDialog = new BuyLifePointDialog(PkPreStartActivity.this, "x 1", (jsonObject.isNull("golds") ? "" : ("x " + jsonObject.getString("golds"))), new BuyLifePointDialog.ConfirmDialogCallBack() {
                                            @Override
                                            public void confirm() {
                                                spendType = 1;
                                                getPkDataByPkID();
                                            }

                                            @Override
                                            public void cancel() {
                                                finish();
                                            }
                                        });

                                        buyLifePointDialog.show();
                                    }

                                }catch(Exception ex){

                                }
                            } else {
                                // Any result that is not a JSONObject is cast to JSONArray. The
                                // topics are kept in jsonArrayTopic so the timeout handler and
                                // goToPkAnswer can reach them.
                                final JSONArray jsonArray = (JSONArray) entity;
                                jsonArrayTopic = jsonArray;
                                downloadResources();

                            }
                        }
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return PKApi.handlerPkDataByPkIdResult(result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int status, final String msg) {
                        // Status 330 ends the screen with a toast. Other failures offer a retry
                        // with the same pkId.
                        if (status == 330) {
                            PageUtil.DisplayToast(msg);
                            finish();
                            return;
                        }
                        MyConfirmDialog myConfirmDialog = new MyConfirmDialog(PkPreStartActivity.this, "提示", "题目下载失败，是否重试?", "重试", "放弃", new MyConfirmDialog.ConfirmDialogCallBack() {
                            @Override
                            public void confirm() {
                                getPkDataByPkID();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });

                        myConfirmDialog.show();
                    }
                });
            }
        }, 2000);
    }

    //////////////////////////////////////////////////////////////////////下载题目需要的图片
    private void downloadResources() {
        // Collects image paths. A question's resourcePath is taken when its resourceType is "4" or
        // "1", and an option's resourcePath when the option's resourceType is "0". For example,
        // one question of type "1" and one of type "0", each with two type-"0" options, yield 1 +
        // 4 = 5 paths.
        ArrayList<String> Paths = new ArrayList<>();
        // A JSON error stops collection, but the paths gathered so far are kept and the flow
        // continues with them.
        try {
            for (int i = 0; i < jsonArrayTopic.length(); i++) {
                PkQuestionEntity.OptionType option = PkQuestionEntity.OptionType.OptionTypeTxt;

                if (jsonArrayTopic.getJSONObject(i).getString("resourceType").equals("4"))
                {
                    Paths.add(jsonArrayTopic.getJSONObject(i).getString("resourcePath"));
                } else if (jsonArrayTopic.getJSONObject(i).getString("resourceType").equals("1"))
                {
                    Paths.add(jsonArrayTopic.getJSONObject(i).getString("resourcePath"));
                }
                //加载答案列表
                JSONArray optionListJsonArray = jsonArrayTopic.getJSONObject(i).getJSONArray("optionList");
                //遍历optionListJsonArray数组
                for (int j = 0; j < optionListJsonArray.length(); j++) {
                    if (optionListJsonArray.getJSONObject(j).getString("resourceType").equals("0"))
                    {
                        Paths.add(optionListJsonArray.getJSONObject(j).getString("resourcePath"));
                    }
                }
            }
        } catch (Exception ex) {

        }

        if (Paths.size() > 0) {
            final ArrayList<String> finalPaths = Paths;
            // Starts the status text at 0 % before any callback arrives.
            centerActionStatus.setText("正在下载题目 " + 0 + " %");
            PkDownloadImageManager pkDownloadImageManager = new PkDownloadImageManager(Paths, new PkDownloadImageManager.OnFinishDownloadedListener() {
                @Override
                public void OnProgress(Boolean status, int downloadedCount) {
                    // Integer percentage: 3 of 8 downloaded gives 300 / 8 = 37 %.
                    centerActionStatus.setText("正在下载题目 " + (((downloadedCount * 100) / finalPaths.size())) + " %");

                    // Only a true status moves on to the match; other calls just update the
                    // progress text.
                    if (status == true) {

                        LogUtil.i("PKPRE", "download success");
                        // Online: tells the opponent this side is ready, starts the download
                        // timeout and sets the local flag. The match starts here only if the
                        // opponent's notice already arrived; otherwise the listener registered in
                        // onCreate starts it.
                        if (onlineMode == 1) {
                            LogUtil.i("PKPRE", "download success & notice user");

                            PkUtil.SuccessFinishDownload(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId);
                            startTimeOutTimer(globalTimer_type_downloadtopic_timeour);

                            flag_readyPk_fromlocal = true;

                            if (flag_readyPk_fromPomelo == true && flag_readyPk_fromlocal == true) {
                                flag_readyPk_fromPomelo = false;
                                goToPkAnswer(PkPreStartActivity.this.pkId, jsonArrayTopic, isSponsor, onlineMode);
                            }
                        } else {
                            // Offline play has no handshake, so the match starts as soon as the
                            // images are done.
                            goToPkAnswer(PkPreStartActivity.this.pkId, jsonArrayTopic, isSponsor, onlineMode);
                        }
                    }
                }
            });

            pkDownloadImageManager.startDownload();
        } else {
            // With no images to fetch, the same online handshake or offline start happens at once.
            if (onlineMode == 1) {
                LogUtil.i("PKPRE", "download success & notice user");
                PkUtil.SuccessFinishDownload(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId);
                startTimeOutTimer(globalTimer_type_downloadtopic_timeour);

                flag_readyPk_fromlocal = true;

                if (flag_readyPk_fromPomelo == true && flag_readyPk_fromlocal == true) {
                    flag_readyPk_fromPomelo = false;
                    goToPkAnswer(PkPreStartActivity.this.pkId, jsonArrayTopic, isSponsor, onlineMode);
                }
            } else {
                goToPkAnswer(PkPreStartActivity.this.pkId, jsonArrayTopic, isSponsor, onlineMode);
            }
        }
    }

    /**
     * startPkLocked makes every call after the first do nothing. The handshake in either order,
     * the download timeout and the offline paths can each reach here. The activity finishes either
     * way, but PkAnswerActivity is started only if this activity was not already finishing.
     */
    private void goToPkAnswer(final String pkId, final JSONArray jsonArray, final int isSponsor, final int onlineMode) {
        if (startPkLocked == false) {
            startPkLocked = true;
            LogUtil.i("PkPrestart gotoPK isSponsor " + isSponsor);
            LogUtil.i("PkPrestart gotoPK onlineMode " + onlineMode);

            if (isFinishing() == false) {
                Intent intent = new Intent(PkPreStartActivity.this, PkAnswerActivity.class);
                intent.putExtra("onlineMode", onlineMode);
                intent.putExtra("opponentPkVersion", opponentPkVersion);
                intent.putExtra("isSponsor", isSponsor);
                intent.putExtra("categoryId", curCategoryId);
                intent.putExtra("categoryName", curCategoryName);
                intent.putExtra("pkId", pkId);
                // Topics travel as a JSON string. Left is the current user and right is the
                // opponent.
                intent.putExtra("pkdata", jsonArray.toString());

                intent.putExtra("leftAvatar", UserHelper.getCurrentUserEntity(PkPreStartActivity.this).getAvatar());
                intent.putExtra("leftName", UserHelper.getCurrentUserEntity(PkPreStartActivity.this).getName());
                intent.putExtra("rightAvatar", pkUserEntity.getAvatar());
                intent.putExtra("rightName", pkUserEntity.getName());
                intent.putExtra("rightUid", pkUserEntity.getId());
                startActivity(intent);
            }

            finish();
        }
    }

    /**
     * Shows both avatars and names. onFinishListener is called once the opponent's avatar load
     * ends, whether it completed, failed or was cancelled, so the animations start even without a
     * picture. The current user's avatar load has no listener.
     */
    private void showPkUser(final String pkAvatar, final String pkName, final OnFinishListener onFinishListener) {
        resultPkUserAvatar.setVisibility(View.VISIBLE);
        topActionStatus.setVisibility(View.GONE);
        resultPkMyAvatar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(UserHelper.getCurrentUserEntity(PkPreStartActivity.this).getAvatar(), resultPkMyAvatar, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
        resultPkMyName.setText(UserHelper.getCurrentUserEntity(PkPreStartActivity.this).getName());
        resultPkUserName.setText(pkName);
        ImageLoader.getInstance().displayImage(pkAvatar, resultPkUserAvatar, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onFinishListener.finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onFinishListener.finish();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                onFinishListener.finish();
            }
        });
    }

    /**
     * Immediate variant for when the opponent is already known. It reaches the same end state as
     * hideSearchViewWithAnimation.
     */
    private void hideSearchViewNow() {
        radarSearchView.setVisibility(View.GONE);

        resultPkUserName.setVisibility(View.VISIBLE);
        resultPkMyName.setVisibility(View.VISIBLE);
        centerActionStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the radar out over 500 ms, then applies the same visibility changes as
     * hideSearchViewNow when the fade ends.
     */
    private void hideSearchViewWithAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);// 设置动画显示时间
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radarSearchView.setVisibility(View.GONE);
                centerActionStatus.setVisibility(View.VISIBLE);

                resultPkUserName.setVisibility(View.VISIBLE);
                resultPkMyName.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        radarSearchView.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Slides the player's block down by moveDeltaDpDown over 1000 ms, then reveals the circles and
     * starts the network step. This animation's end, not movePkUserUp's, drives the flow, and at
     * 1000 ms it ends before the 1200 ms upward move does.
     */
    private void moveMyDown() {
        final LinearLayout resultPkMyParent = (LinearLayout) findViewById(R.id.resultPkMyParent);

        TranslateAnimation mAnimation = new TranslateAnimation(0,
                0, 0, moveDeltaDpDown);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        mAnimation.setInterpolator(accelerateInterpolator);
        mAnimation.setDuration(1000);
        mAnimation.setFillAfter(true);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setFillAfter only keeps the drawing in place. So the animation is cleared and
                // the view is laid out again at its top plus the offset, which makes its real
                // bounds match where it was drawn.
                int left = resultPkMyParent.getLeft();
                int top = resultPkMyParent.getTop() + moveDeltaDpDown;
                int width = resultPkMyParent.getWidth();
                int height = resultPkMyParent.getHeight();

                resultPkMyParent.clearAnimation();
                resultPkMyParent.layout(left, top, left + width, top + height);


                bg_pk_down_circle.setVisibility(View.VISIBLE);
                // Grows the lower circle from 10 % to full size around its own centre over 1500
                // ms.
                ScaleAnimation scaleAni = new ScaleAnimation(0.1f, 1.0f, 0.1f,
                        1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

                scaleAni.setDuration(1500);
                scaleAni.setFillAfter(true);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                scaleAni.setInterpolator(linearInterpolator);
                bg_pk_down_circle.setAnimation(scaleAni);
                scaleAni.startNow();


                pk_prestart_up_circle.startAnimation(
                        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_byself_clockwise)
                );
                pk_prestart_up_circle.setVisibility(View.VISIBLE);

                // Receiver path: in online mode it first sends an acceptance (1) for pkId, then
                // fetches the match data as non-sponsor. Every other origin becomes the sponsor
                // and requests a PK id.
                if (pkFrom == pkfrom_receivepk) {
                    if (onlineMode == 1) {
                        PkUtil.responseOthersPk(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId, 1);
                    }
                    isSponsor = 0;
                    getPkDataByPkID();
                } else {
                    isSponsor = 1;
                    getPkId();
                }
            }
        });
        resultPkMyParent.startAnimation(mAnimation);
    }

    /**
     * Moves the opponent block up by moveDeltaDpUp over 1200 ms and lays it out again at the new
     * top, as moveMyDown does. It starts nothing else.
     */
    private void movePkUserUp() {
        final LinearLayout resultPkUserParent = (LinearLayout) findViewById(R.id.resultPkUserParent);

        TranslateAnimation mAnimation = new TranslateAnimation(0,
                0, 0, -moveDeltaDpUp);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        mAnimation.setInterpolator(accelerateInterpolator);
        mAnimation.setDuration(1200);
        mAnimation.setFillAfter(true);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = resultPkUserParent.getLeft();
                int top = resultPkUserParent.getTop() - moveDeltaDpUp;
                int width = resultPkUserParent.getWidth();
                int height = resultPkUserParent.getHeight();

                resultPkUserParent.clearAnimation();
                resultPkUserParent.layout(left, top, left + width, top + height);
            }
        });
        resultPkUserParent.startAnimation(mAnimation);
    }

    /**
     * Finishes the screen when the user confirms. The alert is not shown if the activity is
     * already finishing.
     */
    public void showAlert(final String msg) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(PkPreStartActivity.this, msg, "确认", new MyAlertDialog.MyAlertDialogCallBack() {
            @Override
            public void confirm() {
                finish();
            }
        });

        if (PkPreStartActivity.this.isFinishing() == false) {
            myAlertDialog.show();
        }
    }

    /**
     * Back revokes the request for the current opponent and pkId, then finishes and consumes the
     * key. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PkUtil.RevokePkRequest(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId);
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same revoke-and-finish as the back key. Clicks on centerActionStatus fall to the default
     * branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                PkUtil.RevokePkRequest(PkPreStartActivity.this, "" + pkUserEntity.getId(), pkId);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Callback used by showPkUser to report that the opponent's avatar load has ended.
     */
    public interface OnFinishListener {
        void finish();
    }
}
