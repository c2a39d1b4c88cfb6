/*
 * Runs the app's startup screen: it shows locally stored launch images, runs a fixed list of sync
 * tasks through SyncHelper behind a progress bar, and then opens MainActivity. onCreate builds the
 * task list and starts a background thread. That thread reads the launch data, sends a show-image
 * message if there are images, and then always sends MSG_START_SYNC; handleMessage dispatches
 * these messages. Leaving the screen depends on the shared flags syncFinish, countingDown and
 * autoEnterType. With automatic entry the screen moves on once both the sync and the launch
 * countdown are done; otherwise only the skip button leads on. Hot search words and bound accounts
 * are requested alongside, and nothing waits for their results.
 */
package com.pelrano.ciq.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.sync.AchievementSyncTask;
import com.pelrano.ciq.sync.AppPackageSyncTask;
import com.pelrano.ciq.sync.BulletinSyncTask;
import com.pelrano.ciq.sync.CategorySyncTask;
import com.pelrano.ciq.sync.CheckAppVersionTask;
import com.pelrano.ciq.sync.CompanyParametersSyncTask;
import com.pelrano.ciq.sync.FriendsSyncTask;
import com.pelrano.ciq.sync.HotLineSyncTask;
import com.pelrano.ciq.sync.MenuSyncTask;
import com.pelrano.ciq.sync.UserInfoSyncTask;
import com.pelrano.ciq.sync.ZoneCategorySyncTask;
import com.pelrano.ciq.sync.base.SyncHelper;
import com.pelrano.ciq.sync.base.SyncHelperCallback;
import com.pelrano.ciq.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.webapi.CourseSetApi;
import com.pelrano.ciq.webapi.LaunchImageApi;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 同步数据页
 */
public class SyncDataActivity extends BaseActivity implements SyncViewHelper.SyncViewCallback {
    /**
     * Message codes passed to sendMessage and dispatched in handleMessage.
     */
    private static final int MSG_GO_MAIN_PAGE = 20;
    private static final int MSG_SHOW_SINGLE_LAUNCH_IMG = 2001;
    private static final int MSG_SHOW_MULTI_LAUNCH_IMG = 2002;
    private static final int MSG_ON_COUNT_DOWN_FINISH = 2004;
    private static final int MSG_START_SYNC = 2005;

    private SyncViewHelper syncViewHelper;
    private Context context;
    private ArrayList<SyncTask> syncTaskArrayList;
    /**
     * Stays true when there are no launch images, so a finished sync then goes straight to the
     * main page.
     */
    private boolean autoEnterType = true;
    /**
     * Seconds left in the launch countdown, decremented by the timer thread.
     */
    private int countDownSecond;
    private boolean countingDown;
    private boolean syncFinish;
    private SyncHelper syncHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIsPking(true);

        context = this;
        View mainView = View.inflate(this, R.layout.activity_sync, null);
        setContentView(mainView);
        syncViewHelper = new SyncViewHelper(this, mainView, this);
        syncViewHelper.initMainView();
        syncViewHelper.showSyncLl();
        addSyncTask();
        // The progress maximum is the task count, which is 11 with the list built in addSyncTask.
        syncViewHelper.setMaxProgress(syncTaskArrayList.size());

        initMixpanelLimitCounts();//统计相关

        // Sync starts only after the launch data has been read, because MSG_START_SYNC is sent at
        // the end of that thread.
        getLaunchData();
        getHotSearchWords();
        getBindAccountList();

        EventsStatisticsHelper.loadParameterEvent(this);

        //启动下载服务.
        MBApplication.getInstance().startDownloadService();
    }

    private void initMixpanelLimitCounts() {//统计相关
        //初始化设置分发统计每一批次的上传条数
        CompanyParametersDaoHelper helper = new CompanyParametersDaoHelper(this);
        // Copies the per-batch upload limit from the stored company parameters into the static
        // field, ahead of the loadParameterEvent call in onCreate.
        EventsStatisticsHelper.LIMIT_COUNTS = helper.getMixPanelLimitCounts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume and cleared on pause, so the flag follows whether this screen
        // is in the foreground.
        setIsPking(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setIsPking(false);
    }

    @Override
    protected int getStateBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    /**
     * The order of the adds is the order in which the tasks are handed to SyncHelper, and the list
     * size sets the progress total.
     */
    private void addSyncTask() {
        syncTaskArrayList = new ArrayList<>();

        SyncTask checkAppTask = new CheckAppVersionTask(context);
        syncTaskArrayList.add(checkAppTask);

        SyncTask appPackageTask = new AppPackageSyncTask(context);
        syncTaskArrayList.add(appPackageTask);

        SyncTask userInfoSyncTask = new UserInfoSyncTask(context);
        syncTaskArrayList.add(userInfoSyncTask);

        SyncTask companyParametersTask = new CompanyParametersSyncTask(context);
        syncTaskArrayList.add(companyParametersTask);

        SyncTask menuSyncTask = new MenuSyncTask(context);
        syncTaskArrayList.add(menuSyncTask);

        SyncTask friendsSyncTask = new FriendsSyncTask(context);
        syncTaskArrayList.add(friendsSyncTask);

        SyncTask hotLineSyncTask = new HotLineSyncTask(context);
        syncTaskArrayList.add(hotLineSyncTask);

        SyncTask achievementTask = new AchievementSyncTask(context);
        syncTaskArrayList.add(achievementTask);

        SyncTask categorySyncTask = new CategorySyncTask(context);
        syncTaskArrayList.add(categorySyncTask);

        SyncTask zoneCategorySyncTask = new ZoneCategorySyncTask(context);
        syncTaskArrayList.add(zoneCategorySyncTask);

        SyncTask bulletinSyncTask = new BulletinSyncTask(context);
        syncTaskArrayList.add(bulletinSyncTask);
    }

    private void syncTask() {
        syncHelper = new SyncHelper(this, syncTaskArrayList, new SyncHelperCallback() {
            @Override
            public void onStart(SyncTask syncTask, int progress) {
                // For example, the third of 11 tasks shows "3/11" followed by the status text and
                // moves the bar to 3.
                String syncInfo = progress + "/" + syncTaskArrayList.size() + " 正在初始化数据...";
                syncViewHelper.resetSyncInfo(syncInfo, progress);
            }

            @Override
            public void onFailed(String errorMsg) {
                // Shows the retry/quit layout; its retry button leads back to retryCurrentTask.
                syncViewHelper.showFailedLl(errorMsg);
            }

            @Override
            public void onAllFinish() {
                syncViewHelper.hideSyncInfo();
                // The progress layout is removed first, then onSyncFinish applies the enter-type
                // rules.
                onSyncFinish();
            }
        });
        syncHelper.startSync();
    }

    @Override
    public void retryCurrentTask() {
        // syncHelper is set once MSG_START_SYNC is handled. This method is reached from the
        // failure layout, which only onFailed shows, so syncHelper exists by then.
        syncHelper.retryCurrentTask();
    }

    @Override
    public void quit() {
        finish();
    }

    @Override
    public void goMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

        // Refreshes the stored launch images for the next start, sized to the launch container as
        // it is laid out now.
        syncLaunchData();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_ON_COUNT_DOWN_FINISH:
                onCountDownFinish();
                break;
            case MSG_GO_MAIN_PAGE:
                goMainPage();
                break;
            case MSG_SHOW_SINGLE_LAUNCH_IMG:
                // msg.obj carries the first LaunchDataDbEntity read in getLaunchData.
                LaunchDataDbEntity singleLaunchEntity = (LaunchDataDbEntity) msg.obj;
                syncViewHelper.showSingleImage(singleLaunchEntity);
                initEnterType(singleLaunchEntity);
                break;
            case MSG_SHOW_MULTI_LAUNCH_IMG:
                LaunchDataDbEntity multiLaunchEntity = (LaunchDataDbEntity) msg.obj;
                syncViewHelper.showMultiImages(multiLaunchEntity);
                initEnterType(multiLaunchEntity);
                break;
            case MSG_START_SYNC:
                syncTask();
                break;
        }
    }

    private void syncLaunchData() {
        ImageSize imageSize = syncViewHelper.getLaunchImageSize();
        LaunchImageApi.syncLaunchImages(this, imageSize);
    }

    private void getLaunchData() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<LaunchDataDbEntity> dbEntities = LaunchImageApi.getLocalLaunchImagesData(SyncDataActivity.this);
                // Only the first stored entry is used. One image gives the single view, two or
                // more give the pager, and none shows nothing.
                if (dbEntities != null && dbEntities.size() > 0) {
                    LaunchDataDbEntity launchDataDbEntity = dbEntities.get(0);
                    List<LaunchImageEntity> imageEntities = launchDataDbEntity.getLaunchImageEntityList();
                    if (imageEntities != null && imageEntities.size() > 0) {
                        if (imageEntities.size() == 1) {
                            sendMessage(MSG_SHOW_SINGLE_LAUNCH_IMG, launchDataDbEntity);
                        } else {
                            sendMessage(MSG_SHOW_MULTI_LAUNCH_IMG, launchDataDbEntity);
                        }
                    }
                }

                // Sent whether or not images were found, so sync always starts.
                sendMessage(MSG_START_SYNC);
            }
        }.start();
    }

    private void initEnterType(LaunchDataDbEntity launchDataDbEntity) {
        // Enter type 1 means automatic entry after getDelayTime() seconds; any other value leaves
        // only the skip button.
        if (launchDataDbEntity.getEnterType() == 1) {
            autoEnterType = true;
            countDownSecond = launchDataDbEntity.getDelayTime();
            startCountDown();
        } else {
            autoEnterType = false;
        }
    }

    private void startCountDown() {
        countingDown = true;
        final Timer timer = new Timer();
        // Runs at once and then every second. With a delay of 3, the ticks at 0, 1 and 2 seconds
        // count down to 0, and the tick at 3 seconds sends the finish message and cancels the
        // timer. A delay of 0 finishes on the first tick.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countDownSecond > 0) {
                    countDownSecond--;
                } else {
                    sendMessage(MSG_ON_COUNT_DOWN_FINISH);
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    private void onCountDownFinish() {
        // If sync is still running, clearing countingDown lets onSyncFinish go to the main page
        // itself when it ends.
        if (syncFinish) {
            goMainPage();
        }

        countingDown = false;
    }

    private void onSyncFinish() {
        syncFinish = true;
        // There are three cases. Automatic entry with the countdown still running shows the skip
        // button and leaves the move to onCountDownFinish. Automatic entry with no countdown
        // running goes to the main page. Manual entry only shows the skip button.
        if (autoEnterType) {
            if (countingDown) {
                syncViewHelper.showSkipBtn();
            } else {
                sendMessage(MSG_GO_MAIN_PAGE);
            }
        } else {
            syncViewHelper.showSkipBtn();
        }
    }

    private void getHotSearchWords() {
        CourseSetApi.getHotSearchWords(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The response is processed here in onPreSuccess; onSuccess does nothing.
                return CourseSetApi.handlerHotSearchWords(context, result);
            }

            @Override
            public void onSuccess(Object entity) {

            }
        });
    }

    private void getBindAccountList()
    {
        BindAccountApi.getAccountList(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // As with hot search words, the response is processed in onPreSuccess, and the
                // other callbacks add nothing.
                return BindAccountApi.handleAccountListData(SyncDataActivity.this, result);
            }

            @Override
            public void onSuccess(Object entity) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
