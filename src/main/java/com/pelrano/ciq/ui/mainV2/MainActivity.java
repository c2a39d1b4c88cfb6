package com.pelrano.ciq.ui.mainV2;

import com.pelrano.ciq.ui.mainV2.news.MainMsgFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.IntentActions;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.helper.CheckTodoHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.helper.RongConnectHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.alipush.PushMessageHandler;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.sync.CheckAppVersionTask;
import com.pelrano.ciq.helper.sync.CompanyParametersSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.sdk.im.SealAppContext;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.user.info.EditPasswordActivity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.AppApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public MainView mainView;

    public static boolean newPush = false;

    public CheckTodoHelper checkTodoHelper;
    /**
     * Assigned as the first step of onCreate; getInstance returns whichever MainActivity was
     * created last.
     */
    public static MainActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;

        super.onCreate(savedInstanceState);

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarTextColor(getWindow(), true);

        mainView = new MainView(this);
        // The content view comes from MainView, and its tabs are set up right away, before any
        // code below switches tabs.
        setContentView(mainView.createMainView());
        mainView.initTabView();

        init();
        RongConnectHelper.reConnect(this);

        checkPushPerimission();

        // 判断是否是强制改密码
        ConfigUtil mConfig = new ConfigUtil(this);
        if (mConfig.getUserForceUpdatePassword()) {
            Intent intent = new Intent(this, EditPasswordActivity.class);
            // The extra forcepassword = true is passed along so EditPasswordActivity receives the
            // flag read from the stored config.
            intent.putExtra("forcepassword", true);
            startActivity(intent);
        }


        // 如果一登录就切换到第二个tab页面才执行此逻辑(即登录中!)
        if (UserHelper.getCurrentCid(this) == 1) {
            SyncDataTimeConfigUtil dataTimeConfigUtil = new SyncDataTimeConfigUtil(this);
            long lastSyncTime = dataTimeConfigUtil.getLastSyncDataTime();
            // A sync stored 1200 ms ago gives 1200 < 3000 and selects tab 1; one stored 5 seconds
            // ago leaves the default tab.
            if ((System.currentTimeMillis() - lastSyncTime) < 3000) {
                if (mainView != null) {
                    mainView.showTab(1);
                }
            }
        }

        // The version task runs on every creation, and its empty callbacks mean its outcome does
        // not change this screen.
        SyncTask checkAppVersionTask = new CheckAppVersionTask(this);
        checkAppVersionTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        checkAppVersionTask.sync();

        if(getIntent() != null && (getIntent().hasExtra("Notice_Open") || getIntent().hasExtra("JUMP"))){
            // Only a launch intent carrying notification extras is routed, so a plain launch keeps its tab.
            notificationJump(getIntent());
        }
    }

    /**
     * 检查推送权限，未开启时请求权限
     */
    public final void checkPushPerimission(){
        // Code 905 is passed unchanged to both the check and the request, and the request runs
        // only when the check reports the permission missing.
        boolean checkPermission = MBPermissionChecker.getInstance().checkPermission(this, 905);
        if(!checkPermission){
            MBPermissionChecker.getInstance().requestPermission(this, 905);
        }
    }

    /**
     * 获取实例
     */

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        syncCompanyParameters();
        soonCheckVersionByDay();
        checkHaveTodoInfo();
        SealAppContext.refreshUnreadCount();
    }

    public final void soonCheckVersionByDay(){
        try{
            final SyncDataTimeConfigUtil syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(this);
            final String lastCheckVersionoDay = syncDataTimeConfigUtil.getLastSyncCheckVersionDays();
            // Comparing formatted day strings limits the check to once per calendar day in the
            // device time zone, whatever the hour.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            final String today = dateFormat.format(new Date(System.currentTimeMillis()));
            if(!lastCheckVersionoDay.equals(today)){
                // 每天检查一次版本
                AppApi.checkVersion(this, new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {

                        return null;
                    }

                    @Override
                    public void onSuccess(Object result) {

                        // Today is stored only on success, so a failed request keeps the old day
                        // and the check runs again on the next resume.
                        syncDataTimeConfigUtil.setLastSyncCheckVersionDays(today);
                    }
                });
            }
        }catch (Exception e){

        }
    }

    /**
     * Blocks a second CompanyParametersSyncTask while one is running; it is set just before sync
     * and cleared in both callbacks.
     */
    public boolean loadingCompanyParameters;
    /**
     * 同步公司配置参数
     */
    public void syncCompanyParameters() {
        if (loadingCompanyParameters) {
            return;
        }

        SyncDataTimeConfigUtil dataTimeConfigUtil = new SyncDataTimeConfigUtil(this);
        long lastSyncCPTime = dataTimeConfigUtil.getLastSyncCompanyParametersTime();
        long currentTime = System.currentTimeMillis();

        LogUtil.d("currentTime = " + currentTime + ";lastSyncCPTime = " + lastSyncCPTime);

        // 每4小时同步一次公司配置参数！
        long timespanMilles = 4 * 60 * 60 * 1000;
        // The span is 4 * 60 * 60 * 1000 = 14,400,000 ms, so a resume 3 hours after the last sync
        // does nothing and one 5 hours after starts a sync.
        if ((currentTime - lastSyncCPTime) > timespanMilles) {
            // Captured before the sync so onSuccess can tell whether the new parameters changed
            // the skin color; the tabs are rebuilt only on a change.
            final int oldSkinColor = SkinHelper.getSkinColor(this);
            SyncTask syncTask = new CompanyParametersSyncTask(this);
            syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
                @Override
                public void onSuccess() {
                    loadingCompanyParameters = false;
                    int skinColor = SkinHelper.getSkinColor(MainActivity.this);
                    if (oldSkinColor != skinColor) {
                        if(mainView != null){
                            mainView.initTabView();
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                    loadingCompanyParameters = false;
                }
            });
            // Setting the flag before sync() means that even a callback delivered during sync()
            // clears it afterwards instead of being overwritten.
            loadingCompanyParameters = true;
            syncTask.sync();
        }
    }

    /**
     * 查待办事项 && 弹框
     */
    public final void checkHaveTodoInfo() {
        if (checkTodoHelper == null) {
            checkTodoHelper = new CheckTodoHelper(MainActivity.this);
        }

        checkTodoHelper.checkTodoDialog();
    }


    private void init() {
        checkTodoHelper = new CheckTodoHelper(MainActivity.this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with the NOTIFICATION_CLICK action are routed; any other new intent is
        // ignored here.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(IntentActions.NOTIFICATION_CLICK)) {
                notificationJump(intent);
            }
        }
    }

    public final void notificationJump(Intent intent) {
        // Only the exact value "1" opens push handling; an absent or different value opens the
        // module of a JUMP, or else falls back to tab 0.
        boolean open = intent.hasExtra("Notice_Open") && intent.getStringExtra("Notice_Open").equals("1");
        if (open) {
            try {
                String pushData = intent.getStringExtra("Push_Data");
                // Malformed Push_Data makes the parse throw, so the catch logs it and neither the
                // tab switch nor the jump happens.
                JSONObject pushJsonData = new JSONObject(pushData);
                String type = JSONUtils.getString(pushJsonData, "type");
                // An "im" push first shows tab 2 and then still passes the same raw data to
                // noticeJumpMethod.
                if (type.equals("im")) {
                    if(mainView != null){
                        mainView.showTab(2);
                    }
                }

                PushMessageHandler.noticeJumpMethod(this, pushData);

            } catch (Exception e) {
                LogUtil.d("noticeJumpMethod Exception", "JSONException: " + e);
            }
        }
        else if (intent.getBooleanExtra("JUMP", false) && intent.hasExtra("MODULENAME")) {
            // A tapped notification of NotificationClickReceiver opens the module it names.
            ModuleHelper.jumpToModule(this, intent.getStringExtra("MODULENAME"), intent.getExtras());
        }
        else {
            if(mainView != null){
                mainView.showTab(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 扫码结果
        if (requestCode == 33) {
            // Result 87 shows the no-camera toast and 88 hands a non-null scanResult to
            // QRCodeUtil; any other result code is ignored.
            if (resultCode == 87) {
                PageUtil.DisplayToast(R.string.no_camera);
            } else if (resultCode == 88) {

                if (data != null && data.getStringExtra("scanResult") != null) {
                    QRCodeUtil.handlerScanResult(MainActivity.this, data.getStringExtra("scanResult"));
                } else {
                    PageUtil.DisplayToast(R.string.scan_failed);
                }
            }

        }

        // super runs last for every request code, so the base class still receives every result,
        // including the scan results handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 物理返回键
     */
    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the activity and
        // its tabs stay alive.
        moveTaskToBack(true);
    }

    public void refreshTabReadPoint(int tabIndex, int unreadCount){
        // This and the two getters below forward to MainView and do nothing or return null while
        // mainView is unset.
        if(mainView != null){
            mainView.refreshTabReadPoint(tabIndex, unreadCount);
        }
    }

    public MainMsgFragment getMsgFragment(){
        if(mainView != null){
            return mainView.getMsgFragment();
        }
        return null;
    }

    public MainFriendFragment getFriendFragment(){
        if(mainView != null){
            return mainView.getFriendFragment();
        }
        return null;
    }
}
