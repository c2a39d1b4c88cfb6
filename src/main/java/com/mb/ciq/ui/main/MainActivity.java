/*
 * Main screen built on a sliding-menu base that holds a main page fragment and a right menu
 * fragment. It acts on jump extras from both the launch intent and new intents. It calls
 * PkUtil.connectPk when PomeloManager.lastConnectTime is 0, and PkUtil.disconnectPk on the Home
 * key, screen off or a Back press. It registers XG push. While started, a receiver refreshes red
 * points on menu-refresh broadcasts and shows or clears a no-network top notice on connectivity
 * changes; each resume refreshes red points, user info and a throttled top notice. As the guide
 * listener it restricts menu swiping while the first-run guide is up.
 */
package com.mb.ciq.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelrano.ciq.R;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.entities.NoticeEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.MainTopNoticeHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.helper.QRCodeUtil;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.PkUtil;
import com.mb.ciq.utils.PomeloManager;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 主界面
 */
public class MainActivity extends SlideMenuBaseActivity implements MainPageFragment.OnMainPageFragmentActionListener {
    /**
     * Stays true until the end of the first onResume, so the first resume fetches the top notice
     * whatever the saved time.
     */
    private boolean firstTime = true;
    private UserConfigUtil userConfigUtil;
    /**
     * A fresh receiver is created and registered in onStart and unregistered in onStop, so it only
     * runs while the activity is started.
     */
    private MainActivity.ReceiveBroadCast receivePushBroadCast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // The launch intent is handled here; later intents arrive through onNewIntent.
            notificationJump(getIntent());
        }

        // 连接势域
        if (PomeloManager.lastConnectTime == 0) {
            // Connects only while lastConnectTime is still 0; otherwise the existing connection
            // state is left alone.
            PkUtil.connectPk(this);
        }

        // The access id and key are set before registerPush.
        XGPushConfig.setAccessId(this, Configuration.XINGE_ACCESSID);
        XGPushConfig.setAccessKey(this, Configuration.XINGE_ACCESSKEY);
        XGPushManager.registerPush(this);

        IntentFilter mHomeKeyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The home-key and screen-off receivers stay registered for the activity's whole life and
        // are removed in onDestroy.
        registerReceiver(homeKeyReceive, mHomeKeyIntentFilter);

        IntentFilter mPowerKeyIntentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(powerKeyReceive, mPowerKeyIntentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notificationJump(intent);
    }

    /**
     * 通知跳转
     *
     * @param intent
     */
    private void notificationJump(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Does nothing unless the "JUMP" extra is true and "MODULENAME" is present.
        if (bundle != null && bundle.getBoolean("JUMP", false)) {
            if (bundle.containsKey("MODULENAME")) {
                // With "MENUTYPE" present, builds a temporary MenuEntity from the extras and opens
                // it as a menu. The key is upper-cased, so a "MENUKEY" extra is expected in this
                // branch.
                if (bundle.containsKey("MENUTYPE")) {
                    MenuEntity menu = new MenuEntity();
                    menu.setUrl(bundle.getString("MODULEURL"));
                    menu.setName(bundle.getString("MODULENAME"));
                    menu.setType(bundle.getInt("MENUTYPE"));
                    menu.setKey(bundle.getString("MENUKEY").toUpperCase());

                    ModuleHelper.jumpToModule(this, menu);
                } else {
                    // Without a menu type, the module is opened by name and the whole bundle is
                    // passed along.
                    ModuleHelper.jumpToModule(this, bundle.getString("MODULENAME"), bundle);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        receivePushBroadCast = new MainActivity.ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushHelper.BROADCAST_ACTION_REFRESH_MENU);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(receivePushBroadCast, filter);

    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PushHelper.BROADCAST_ACTION_REFRESH_MENU)) {
                if (mainFragment != null) {
                    ((MainPageFragment) mainFragment).refreshRedPoint();
                }

                if (rightFragment != null) {
                    ((RightMenuFragment) rightFragment).refreshRightMenuRedPoint();
                }

            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // An active network that is non-null and available clears the net-error notice.
                // Anything else shows one.
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    if (mainFragment != null) {
                        ((MainPageFragment) mainFragment).dismissNetErrorNotice();
                    }
                } else {
                    // The notice is marked as a net-error notice and takes its text from a string
                    // resource; dismissNetErrorNotice in the other branch removes it.
                    NoticeEntity emptyNotice = new NoticeEntity();
                    emptyNotice.setNetErrorNotice(true);
                    emptyNotice.setMessage(getString(R.string.top_bar_no_network));
                    if (mainFragment != null) {
                        ((MainPageFragment) mainFragment).showTopNotice(emptyNotice);
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public UserConfigUtil getUserConfigUtil() {

        // Created on first use for the uid current then, and reused on later calls.
        if (userConfigUtil == null) {
            userConfigUtil = new UserConfigUtil(this, UserHelper.getCurrentUid(this));
        }

        return userConfigUtil;
    }

    /**
     * 检测顶部通告
     */
    private void checkTopNotice() {

        // The notice is fetched only on the first resume or when at least 600*1000 = 600000 ms
        // (ten minutes) have passed since the stored time. If the last fetch was 599999 ms ago,
        // this resume skips it.
        long messageLatestUpdateTime = getUserConfigUtil().getLastUpdateTopNoticeTime();
        long messageNowtime = System.currentTimeMillis();

        //当前时间
        if (firstTime || messageNowtime - messageLatestUpdateTime >= 600 * 1000) {

            //处理顶部通告
            MainTopNoticeHelper.getNotice(MainActivity.this, new HttpRequestCallback() {

                @Override
                public Object onPreSuccess(HttpResult result) {
                    // The time is stored when a response arrives, before it is parsed, so a
                    // response that yields no notice still restarts the ten-minute window.
                    getUserConfigUtil().setLastUpdateTopNoticeTime(System.currentTimeMillis());

                    return MainTopNoticeHelper.handlerNoticeData(result);
                }

                @Override
                public void onSuccess(Object obj) {
                    NoticeEntity notice = (NoticeEntity) obj;

                    if (mainFragment != null && notice != null) {
                        // A notice is hidden when the user config holds true for "notice_no_popup"
                        // followed by its id, for example "notice_no_popup42" for id 42.
                        boolean noTip = getUserConfigUtil().getBoolean("notice_no_popup" + notice.getId());
                        if (!noTip) {
                            ((MainPageFragment) mainFragment).showTopNotice(notice);
                        }
                    }

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Lowercase "jump" is separate from "JUMP". getIntent still returns the launch intent
        // after onNewIntent, so this extra is removed once handled and later resumes stay on the
        // main screen.
        if (intent.getBooleanExtra("jump", false)) {
            intent.removeExtra("jump");
            ModuleHelper.jumpToModule(this, ModuleHelper.MBModule.ANNOUNCEMENT.toString());
        }

        // Red points, user info and the top notice refresh only once the main fragment exists.
        if (mainFragment != null) {
            ((MainPageFragment) mainFragment).refreshRedPoint();
            refreshUserInfo();
            checkTopNotice();
        }

        if (rightFragment != null) {
            ((RightMenuFragment) rightFragment).refreshRightMenuRedPoint();
        }

        // Cleared after the first resume so that later resumes follow the ten-minute throttle.
        firstTime = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart.
        unregisterReceiver(receivePushBroadCast);
    }

    @Override
    protected void onDestroy() {

        EventsStatisticsHelper.flush(this);

        // Errors from unregistering are swallowed so teardown still reaches super.onDestroy.
        if (homeKeyReceive != null) {
            try {
                unregisterReceiver(homeKeyReceive);
            } catch (Exception ex) {
            }
        }

        if (powerKeyReceive != null) {
            try {
                unregisterReceiver(powerKeyReceive);
            } catch (Exception ex) {
            }
        }

        super.onDestroy();
    }

    @Override
    protected int getStateBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    Fragment getRightFragment() {
        return RightMenuFragment.getInstance();
    }

    @Override
    Fragment getMainFragment() {
        return MainPageFragment.getInstance();
    }

    @Override
    public void showOrHideRightMenu() {
        // Toggles the secondary (right) menu: it closes if showing and opens otherwise.
        if (getSlidingMenu().isSecondaryMenuShowing()) {
            getSlidingMenu().showContent();
        } else {
            getSlidingMenu().showSecondaryMenu();
        }
    }

    @Override
    public void onToggleGuideView(boolean showGuideView) {
        // While the guide shows, an open right menu is closed first and the above-content touch
        // mode is set to 2. When the guide is dismissed, the mode goes back to 1.
        if (showGuideView) {
            if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().showContent();
            }
            getSlidingMenu().setTouchModeAbove(2);
        } else {
            getSlidingMenu().setTouchModeAbove(1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes any open menu; otherwise it sends the task to the background instead of
            // finishing. Either way true is returned, so the key is consumed.
            if (getSlidingMenu().isMenuShowing()) {
                showContent();
            } else {
                //返回不finish
                moveTaskToBack(false);
            }
            ret = true;
        }
        return ret;
    }

    private void handlerScanResult(String result) {
        QRCodeUtil.handlerScanResult(this, result);
    }

    private void refreshUserInfo() {
        UserHelper.getUserInfo(this, new HttpRequestCallback() {
            @Override
            public void onFailure(int statusCode, String httpError) {
            }

            @Override
            public void onSuccess(Object object) {
                // onPreSuccess has already processed the response through
                // handlerCurrentUserInfoResult; on success the fragment reloads its user data.
                // Failures are ignored.
                if (mainFragment != null) {
                    ((MainPageFragment) mainFragment).getUserData();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return UserHelper.handlerCurrentUserInfoResult(MainActivity.this, result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        switch (requestCode) {
            // For request 33, result 87 shows the no-camera toast. Result 88 passes a non-null
            // "scanResult" extra on, or shows the scan-failed toast. Other result codes do
            // nothing, and super is called for every request.
            case 33: {
                if (resultCode == 87) {
                    PageUtil.DisplayToast(R.string.no_camera);
                } else if (resultCode == 88) {
                    if (intent != null && intent.getStringExtra("scanResult") != null) {
                        handlerScanResult(intent.getStringExtra("scanResult"));
                    } else {
                        PageUtil.DisplayToast(R.string.scan_failed);
                    }
                }
            }
            break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    private final BroadcastReceiver homeKeyReceive = new BroadcastReceiver() {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only when the reason extra equals "homekey"; other reasons for closing system
            // dialogs, or a missing reason, are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 断开势域连接
                        PkUtil.disconnectPk(MainActivity.this);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver powerKeyReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The constant is compared first, so a null action simply fails the check.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 断开势域连接
                PkUtil.disconnectPk(MainActivity.this);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down always disconnects and returns false, which leaves the press to onKeyUp
        // for closing menus or moving to the background. Other keys go to the base class.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = false;
            // 断开势域连接
            PkUtil.disconnectPk(MainActivity.this);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
