/*
 * Runs the startup sync screen: it decides whether local data must be refreshed, runs the queued
 * sync tasks with a progress display, then opens the main screen. onCreate sets the force and
 * clear flags from the intent or from a change of language, sets up the view helper, then calls
 * checkNeedSync. checkNeedSync clears local data if asked and, off the main thread, compares the
 * time since the last sync with a four-hour window. A sync runs the user-info and
 * company-parameter tasks through SyncHelper, whose callbacks post view updates to the main
 * thread; buttons on the failure view come back through the SyncViewCallback methods.
 */
package com.pelrano.ciq.ui.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;
import com.pelrano.ciq.db.daohelper.user.AchievementDaoHelper;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.LanguageHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.sync.AchievementSyncTask;
import com.pelrano.ciq.helper.sync.CompanyParametersSyncTask;
import com.pelrano.ciq.helper.sync.FuncSyncTask;
import com.pelrano.ciq.helper.sync.UserInfoSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncHelper;
import com.pelrano.ciq.helper.sync.base.SyncHelperCallback;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.TaskApi;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SyncDataActivity extends BaseActivity implements SyncViewHelper.SyncViewCallback {

    /**
     * Tasks handed to SyncHelper; its size is both the progress bar maximum and the denominator of
     * the progress text.
     */
    public ArrayList<SyncTask> syncTaskArrayList;
    public SyncHelper syncHelper;
    public boolean needForceSync;
    public boolean needClearData;
    /**
     * Hours allowed between syncs; checkNeedSync turns 4 into 4 * 60 * 60 * 1000 = 14,400,000 ms,
     * which fits in an int.
     */
    public int needSyncTime = 4;
    public Context context;
    public SyncDataTimeConfigUtil syncDataTimeConfigUtil;
    public SyncViewHelper syncViewHelper;
    /**
     * Counts presses of quit; quit uses the raised count to pick its action.
     */
    public int selLogoutCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A debug launch both forces a sync and wipes local data.
        boolean isDebug = getIntent().getBooleanExtra("debug", false);
        needForceSync = getIntent().getBooleanExtra("needForceSync", false);
        if (isDebug) {
            needForceSync = true;
            needClearData = true;
        } else {
            UserConfigUtil userConfigUtil = new UserConfigUtil(this, UserHelper.getCurrentUid(this));
            String languageCode = LanguageHelper.getCurrentLanguageCode();
            String oldLanguageCode = userConfigUtil.get("language");
            // A change of language since the last save forces a sync and wipes local data; the new
            // code is saved only after the sync finishes or is skipped.
            if (!oldLanguageCode.equals(languageCode)) {
                needForceSync = true;
                needClearData = true;
            }
        }
        View mainView = View.inflate(this, R.layout.activity_sync2, null);
        setContentView(mainView);
        syncTaskArrayList = new ArrayList<>();
        syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(this);
        // The helper needs the inflated layout, so it is created after setContentView;
        // initMainView must run before showSyncLl because it finds the container that showSyncLl
        // fills.
        syncViewHelper = new SyncViewHelper(this, mainView, this);

        CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        String logoUrl = companyParametersDaoHelper.getCompanyLogo();
        syncViewHelper.initMainView(logoUrl);
        syncViewHelper.showSyncLl();
        // checkNeedSync works asynchronously, so the two calls after it start before the sync
        // decision is made.
        checkNeedSync();
        EventsStatisticsHelper.loadParameterEvent(this);
        triggerTaskToMsg();
    }

    /**
     * These two tasks run outside SyncHelper: they are not in syncTaskArrayList, do not move the
     * progress bar and are not waited for before the main page opens.
     */
    public final void getAsyncData() {
        syncAchievement();
        syncFuncData();
    }

    /**
     * Fire-and-forget request; both callbacks ignore the result.
     */
    public final void triggerTaskToMsg() {
        TaskApi.addSpecialTaskToMsg(SyncDataActivity.this, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object returnObj) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void checkNeedSync() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The last sync time is read before any clearing, but needForceSync is set
                // whenever needClearData is, so a wiped store still triggers a sync.
                long lastTime = syncDataTimeConfigUtil.getLastSyncDataTime();
                long currentTime = System.currentTimeMillis();
                if (needClearData) {
                    syncDataTimeConfigUtil.clearAllSyncDataTime();
                    CategoryEntityDaoHelper categoryEntityDaoHelper = new CategoryEntityDaoHelper(context);
                    categoryEntityDaoHelper.deleteAll();
                    new AchievementDaoHelper(context).deleteAll();
                }
                long time = currentTime - lastTime;
                // For example, a last sync 5 hours ago gives 18,000,000 ms, which exceeds
                // 14,400,000 and emits true; a last sync 3 hours ago emits false unless
                // needForceSync is set.
                if (time > needSyncTime * 60 * 60 * 1000) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Runs on the main thread; tasks are added before syncTask so SyncHelper
                        // receives a filled list.
                        if (aBoolean || needForceSync) {
                            addSyncTask();
                            syncTask();
                            syncViewHelper.setMaxProgress(syncTaskArrayList.size());
                            getAsyncData();
                        } else {
                            goNextWithOutSync();
                        }
                    }
                });
    }

    public final void goNextWithOutSync() {
        syncViewHelper.hideSyncInfo();
        goMainPage();
        // Saving the current language keeps the next launch from seeing a language change.
        LanguageHelper.saveLanguageCode(context, LanguageHelper.getCurrentLanguageCode(), true);
    }

    public final void addSyncTask() {
        UserInfoSyncTask userInfo = new UserInfoSyncTask(context);
        syncTaskArrayList.add(userInfo);
        CompanyParametersSyncTask companyParametersSyncTask = new CompanyParametersSyncTask(context);
        syncTaskArrayList.add(companyParametersSyncTask);
    }

    public final void syncTask() {
        syncHelper = new SyncHelper(SyncDataActivity.this, syncTaskArrayList, new SyncHelperCallback() {
            @Override
            public void onStart(final SyncTask currentTask, final int index) {
                // Each callback posts its view work to mainHandler rather than touching the views
                // directly.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With two tasks, index 1 yields "1/2 " followed by the localized initing
                        // text, and the bar moves to 1.
                        String syncInfo = index + "/" + syncTaskArrayList.size() + " " + getResources().getString(R.string.initing_data);
                        syncViewHelper.resetSyncInfo(syncInfo, index);
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncViewHelper.showFailedLl(msg);
                    }
                });
            }

            @Override
            public void onAllFinish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncViewHelper.hideSyncInfo();
                        goMainPage();
                        // The timestamp and language are recorded only once every task has
                        // finished, so a sync that fails or is abandoned leaves the old timestamp
                        // in place; finish() inside goMainPage does not stop these lines from
                        // running.
                        syncDataTimeConfigUtil.setLastSyncDataTime(System.currentTimeMillis());
                        LanguageHelper.saveLanguageCode(context, LanguageHelper.getCurrentLanguageCode(), true);
                    }
                });
            }
        });
        syncHelper.startSync();
    }

    @Override
    public void retryCurrentTask() {
        // Relies on syncHelper set by syncTask; the retry button appears only after a failure
        // reported through it.
        syncHelper.retryCurrentTask();
    }

    @Override
    public void quit() {
        // The count is raised before testing, so the first press gives 1 and opens the login page,
        // and the second and later presses give 2 or more and exit the app.
        selLogoutCount++;
        if (selLogoutCount < 1) {
            UserHelper.logOut(SyncDataActivity.this);
        } else if (selLogoutCount < 2) {
            UserHelper.gotoLoginPage(SyncDataActivity.this);
        } else {
            MyActivityManager.getInstance().AppExit(this);
        }
    }

    @Override
    public void goMainPage() {
        // Finishing this screen keeps back from the main page from returning here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public final void syncAchievement() {
        AchievementSyncTask achievementSyncTask = new AchievementSyncTask(context);
        achievementSyncTask.sync();
    }

    public final void syncFuncData() {
        FuncSyncTask funcSyncTask = new FuncSyncTask(this, false);
        funcSyncTask.sync();
    }
}
