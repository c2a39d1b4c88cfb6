/*
 * Base screen for the app's activities. It tracks foreground state and analytics across resume and
 * pause, and keeps the session id across process recreation. A main-thread Handler passes message
 * codes into the overridable handleMessage, which background work uses to toast, hide the shared
 * loading dialog, log out or resync. onStop records when the whole app went to the background, so
 * the next onResume in any activity decides once whether that absence means logout or resync.
 */
package com.pelrano.ciq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.dialog.LoadingDialog;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面继承的基类
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Codes handled by handleMessage; 1004 and 1005 are sent by checkSleepTime.
     */
    public static final int MSG_AUTO_LOG_OUT = 1004;
    public static final int MSG_NEED_SYNC = 1005;
    public static final int MSG_RECEIVE_PK_REQUEST = 1006;

    public static final int MESSAGE_TOAST = 1001;
    public static final int MSG_HIDE_COMMON_PROGRESS_DIALOG = 1003;

    /**
     * Static, so shared by every activity: true once the elapsed-sleep check has run since the
     * last saveSleepTime.
     */
    public static boolean checkedSleepTime;

    /**
     * 2 * 3600 * 1000 = 7,200,000 ms; a background period longer than this, without auto logout,
     * triggers a resync.
     */
    public final long NEED_SYNC_TIME = 2 * 3600 * 1000; // 2h

    public Context mContext;
    public ConfigUtil baseConfigUtil;

    public LoadingDialog commonLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.StatusBarLightMode(this);

        if (!ImageLoader.getInstance().isInited()) {
            MBApplication.getInstance().initImageLoader(this);
        }

        // After the process is recreated, this restores the session id saved by
        // onSaveInstanceState under the same "SESSION" key; an empty value leaves the global
        // unchanged.
        if (null != savedInstanceState) {
            String session = savedInstanceState.getString("SESSION");
            if (!TextUtils.isEmpty(session)) {
                MBApplication.USER_SESSION_ID = session;
            }
        }

        mContext = this;

        // Created here because checkSleepTime, called from onResume, reads it, and onResume always
        // follows onCreate.
        baseConfigUtil = new ConfigUtil(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        MBApplication.IS_RUNNING_FRONT = true;

        checkSleepTime();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MBApplication.IS_RUNNING_FRONT = false;
        Toaster.cancel();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and its reference dropped before the activity is destroyed.
        dismissCommonProgressDialog();
        commonLoadingDialog = null;

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        String session = UserHelper.getSessionId(this);
        if (!TextUtils.isEmpty(session)) {
            outState.putString("SESSION", session);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sleep time is saved only when the whole app goes to the background, not when
        // switching between its own screens; saving it arms the check in the next onResume.
        if (AppHelper.isBackground(this)) {
            LogUtil.i("backend now");

            saveSleepTime();
        } else {
            LogUtil.i("front now");
        }
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target if it is already in
        // the task, finishing the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Runs on the main thread through handler; codes not listed here are ignored, and the method
     * is public so subclasses can override it for their own codes.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_TOAST:
                // obj must be non-null, since toString is called on it.
                PageUtil.DisplayToast(msg.obj.toString());
                break;
            case MSG_HIDE_COMMON_PROGRESS_DIALOG:
                dismissCommonProgressDialog();
                break;
            case MSG_AUTO_LOG_OUT:
                UserHelper.logOut(BaseActivity.this);
                break;
            case MSG_NEED_SYNC:
                UserHelper.needResync(BaseActivity.this);
                break;
        }
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessage(int msgWhat) {
        handler.sendEmptyMessage(msgWhat);
    }

    public void sendMessage(int msgWhat, Object obj) {
        handler.sendMessage(handler.obtainMessage(msgWhat, obj));
    }

    public void sendMessageDelayed(int msgWhat, long delay) {
        handler.sendEmptyMessageDelayed(msgWhat, delay);
    }

    public void sendMessageDelayed(int msgWhat, Object obj, long delay) {
        handler.sendMessageDelayed(handler.obtainMessage(msgWhat, obj), delay);
    }

    /**
     * The string resource is resolved on the calling thread; only the toast itself waits for the
     * main thread.
     */
    public void sendToastMessage(int msgWord) {
        Message msg = new Message();
        msg.what = MESSAGE_TOAST;
        msg.obj = getString(msgWord);
        handler.sendMessage(msg);
    }

    /**
     * The no-argument constructor binds to the looper of the thread creating the activity, which
     * Android does on the main thread, so messages posted from other threads run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    /** Marks whether a PK match is being played (PkUtil.isPking). */
    public void setIsPking(Boolean isPking) {
        com.pelrano.ciq.utils.PkUtil.isPking = isPking;
    }

    /**
     * 判断当前Activity是否处于生存状态
     * 
     * @param activity
     * @return
     */
    public static boolean isLiving(Activity activity) {
        if (activity == null) {
            LogUtil.d("activity == null");
            return false;
        } else if (activity.isFinishing()) {
            LogUtil.d("activity is finishing");
            return false;
        } else {
            return true;
        }
    }

    public void loading(final Runnable runnable) {
        loading(runnable, true);
    }

    public void loading(final Runnable runnable, boolean cancelAble) {
        // The dialog is shown on the calling thread, so this must be called from the main thread;
        // the runnable then runs on a new thread.
        showCommonProgressDialog(null, cancelAble);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // Failures are only printed, and finally still posts the hide message, so the
                    // dialog is dismissed on the main thread whether the runnable succeeds or
                    // throws.
                    e.printStackTrace();
                } finally {
                    sendMessage(MSG_HIDE_COMMON_PROGRESS_DIALOG);
                }
            }
        }).start();
    }

    /** 展示进度条 */
    public void showCommonProgressDialog() {
        showCommonProgressDialog(null, true);
    }

    public void showCommonProgressDialog(boolean cancelAble) {
        showCommonProgressDialog(null, cancelAble);
    }

    public void showCommonProgressDialog(String message, boolean cancelAble) {
        // Nothing is shown for a null or finishing activity; an existing dialog is dismissed
        // before being replaced, so only the newest one stays on screen.
        if (BaseActivity.isLiving(this)) {
            if (commonLoadingDialog != null) {
                dismissCommonProgressDialog();
            }
            commonLoadingDialog = BaseActivity.getProgressDialog(this, message, cancelAble);
            commonLoadingDialog.show();
        }
    }

    /** 隐藏进度条 */
    public void dismissCommonProgressDialog() {
        if (commonLoadingDialog != null && commonLoadingDialog.isShowing()) {
            commonLoadingDialog.dismiss();
        }
    }

    public static LoadingDialog getProgressDialog(Activity activity, String msg, boolean cancelAble) {
        LoadingDialog loadingDialog = new LoadingDialog(activity, msg);
        loadingDialog.setCancelable(cancelAble);
        return loadingDialog;
    }

    public void showConflictAlert() {
        if (!BaseActivity.isLiving(this)) {
            return;
        }

        MyAlertDialog alertDialog = new MyAlertDialog(BaseActivity.this,
                BaseActivity.this.getResources().getString(R.string.other_device_kicked),
                getResources().getString(R.string.confirm_ok), new MyAlertDialog.MyAlertDialogCallBack() {
                    @Override
                    public void confirm() {

                    }
                });
        alertDialog.show();

    }

    public final void checkSleepTime() {
        if (checkedSleepTime) {
            return;
        } else {
            checkedSleepTime = true;
        }
        long sleepTime = baseConfigUtil.getSleepTime();
        // -1 means no background time is recorded: either it was never saved or it has already
        // been checked.
        if (sleepTime == -1L) {
            return;
        }

        // The stored limit is multiplied by 1000 to compare in milliseconds; for example, 1800
        // gives 1,800,000 ms, so 40 minutes away (2,400,000 ms) logs out when ifAutoLogOut is set.
        long autoLogOutTime = baseConfigUtil.getAutoLogoutTime() * 1000;
        if (MBApplication.ifAutoLogOut && (System.currentTimeMillis() - sleepTime > autoLogOutTime)) {
            sendMessage(MSG_AUTO_LOG_OUT);
        } else if (System.currentTimeMillis() - sleepTime > NEED_SYNC_TIME) {
            sendMessage(MSG_NEED_SYNC);
        }
        // Clearing the timestamp keeps the same absence from being judged twice.
        baseConfigUtil.setSleepTime(-1L);
    }

    public final void saveSleepTime() {
        baseConfigUtil.setSleepTime(System.currentTimeMillis());
        // Re-arms checkSleepTime for the next onResume.
        checkedSleepTime = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d("Permission", "onRequestPermissionsResult");
        // A result of a request made without the checker (the nearby tab's 902) tips on this screen.
        MBPermissionChecker.getInstance().activity = this;
        MBPermissionChecker.getInstance().onMBRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
