/*
 * Settings screen that shows the app version, shows the usage guide only for the "zh" language
 * code, and sends each settings row to a sub-screen, a web page, a logout confirmation or a
 * version check. The version check runs through AppApi: onPreSuccess parses the reply, and the
 * versions are compared on the main thread, which leads to either an update dialog or a toast.
 * Repeated taps on the title open a password dialog, and SettingApi checks the entered password
 * before HideSettingActivity opens. In both requests a progress dialog is shown in onStart and
 * dismissed in onFinish.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AppVersionEntity;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.dialog.InputPasswordConfirmDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.dialog.UpdateAppDialog;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.LanguageHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.MultiClickHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.AppApi;
import com.pelrano.ciq.webapi.SettingApi;
import com.pelrano.ciq.webapi.parser.AppApiParser;
import com.pelrano.ciq.webapi.url.MBApiInterface;

/**
 * Description: 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that handleMessage turns into the cache-cleared toast; SettingCacheActivity
     * declares the same value 11 for its own handler.
     */
    public final int    MSG_CLEAR_CACHE_SUCCESS = 11;

    /**
     * Created on the first title tap by clickTitle and then kept, so later taps are counted by the
     * same helper.
     */
    public MultiClickHelper multiClickHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Both init calls look up views, so they must come after setContentView.
        initTopBar();
        initMainView();
    }

    private void initMainView() {
        ((TextView) findViewById(R.id.version_code)).setText(Utils.getVersionName(this) + "");
        // 使用说明仅在中文版本显示
        String langCode = LanguageHelper.getCurrentLanguageCode();
        // getCurrentLanguageCode must not return null here, because equals is called on its
        // result.
        if (langCode.equals("zh")) {
            findViewById(R.id.usehelper).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.usehelper).setVisibility(View.GONE);
        }

    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView topTitle = findViewById(R.id.title_top_bar);
        // The back arrow and the title both go through onClick; title taps feed the multi-tap
        // counter in clickTitle.
        backBtn.setOnClickListener(this);
        topTitle.setText(getResources().getString(R.string.setting));
        topTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn_top_bar) {
            finish();
        } else if (id == R.id.title_top_bar) {
            clickTitle();
        }
    }

    /**
     * The View parameter matches the signature Android needs for handlers named in a layout's
     * onClick attribute; this one only opens the cache screen, where clearing actually happens.
     */
    public void clearCache(View view) {
        startActivity(new Intent(this, SettingCacheActivity.class));
    }

    public void adjustFont(View view) {
        startActivity(new Intent(this, FontSettingActivity.class));
    }

    public void showLogOutDialog(View view) {
        String title = getString(R.string.log_out);
        String boderText = getString(R.string.log_out_tips);
        // Logout runs only from the dialog's confirm callback; cancel does nothing, so the dialog
        // just closes.
        MyConfirmDialog confirmDialog = new MyConfirmDialog(this, title, boderText, new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                //退出登录
                UserHelper.logOut(SettingActivity.this);
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.show();
    }

    public void aboutUs(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The page title and address travel to WebViewActivity as TITLE and URL extras; guide uses
        // the same two keys for the help page.
        intent.putExtra("TITLE", getString(R.string.about_us));
        intent.putExtra("URL", MBApiInterface.WebUrl.getAbout());
        startActivity(intent);
    }

    public void guide(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.help));
        intent.putExtra("URL", MBApiInterface.WebUrl.getHelpPath());
        startActivity(intent);
    }

    /**
     * 用户协议点击
     */
    public void userAgreementClick(View view) {
        ModuleHelper.goToWebActivity(this, MBApiInterface.System.getAgreementUrl(), getString(R.string.user_agreement));
    }

    /**
     * 跳转到隐私政策
     */
    public void privacyClick(View view) {
        ModuleHelper.goToWebActivity(this, MBApiInterface.System.getPrivacyPolicyUrl(), getString(R.string.privacy_policy));
    }

    public void goManageAccount(View view) {
        startActivity(new Intent(this, AccountManageActivity.class));
    }

    public void checkVersion(View view) {
        // Callback order: onStart shows the progress dialog, onPreSuccess turns the HttpResult
        // into an AppVersionEntity or null, onSuccess decides what to show, and onFinish dismisses
        // the dialog.
        AppApi.checkVersion(this, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(final Object entity) {
                // The dialog and toast work is posted to the main handler, so it runs on the main
                // thread whichever thread delivers onSuccess.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    public void run() {
                        if (entity != null) {
                            AppVersionEntity versionEntity = (AppVersionEntity) entity;
                            int currentVersion = Utils.getVersionCode(SettingActivity.this);
                            // The update is offered only for a strictly higher server version
                            // code: server 42 against installed 41 shows the dialog, while 41
                            // against 41, or a null entity, falls through to the no-new-version
                            // toast.
                            if (versionEntity.getVersionCode() > currentVersion) {
                                showUpdateAppDialog(versionEntity);
                                return;
                            }
                        }
                        //不需要更新
                        PageUtil.DisplayToast(R.string.no_new_version);

                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return AppApiParser.handlerCheckVersionResult(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }


        });
    }

    /**
     * 展示更新软件的对话框
     */
    public final void showUpdateAppDialog(final AppVersionEntity versionEntity) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog(this, versionEntity.getMessage(), versionEntity.isForceUpgrade(), new UpdateAppDialog.UpdateAppDialogCallBack() {

            @Override
            public void confirm() {
                // Store builds open the store listing through an ACTION_VIEW intent; other builds
                // download the APK from the URL in the version reply.
                if (Configuration.isGooglePlay(SettingActivity.this)){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(MBApiInterface.WebUrl.getGooglePlayUrl()));
                    startActivity(intent);
                } else {
                    AppHelper.downloadApk(SettingActivity.this, versionEntity.getUrl());
                }
            }

            @Override
            public void linkUrl() {
                // linkUrl opens the download web page in an external viewer instead of downloading
                // the file directly.
                Uri uri = Uri.parse(MBApiInterface.WebUrl.getDownloadPageUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        });

        // The version reply can arrive after the user has left; showing a dialog on a finishing
        // activity can fail with a bad window token, so the dialog is skipped then.
        if (!isFinishing()) {
            updateAppDialog.show();
        }
    }

    public final void clickTitle() {
        // The helper counts every tap, and once it reports the final click the password dialog
        // opens.
        if (multiClickHelper == null) {
            multiClickHelper = new MultiClickHelper(new MultiClickHelper.OnMultiClickListener() {

                @Override
                public void finalClickDone() {
                    // 最后一次点击完成后
                    showHidePagePwdDialog();
                }
            });
        }
        multiClickHelper.click();
    }

    public final void showHidePagePwdDialog() {
        String title = getString(R.string.please_input_password);
        InputPasswordConfirmDialog inputPasswordConfirmDialog = new InputPasswordConfirmDialog(this, title,
                new InputPasswordConfirmDialog.ConfirmDialogCallBack() {

                    @Override
                    public void confirm(String content) {
                        checkTrapDoorPwd(content);
                    }

                    @Override
                    public void cancel() {

                    }
                });
        // Skipped while finishing, for the same reason as the update dialog.
        if (!isFinishing()) {
            inputPasswordConfirmDialog.show();
        }
    }

    /**
     * 检查后门口令
     */
    public final void checkTrapDoorPwd(String pwd) {
        // Null or empty input is rejected here with a prompt, and no request is sent.
        if (TextUtils.isEmpty(pwd)) {
            PageUtil.DisplayToast(R.string.please_input_password);
            return;
        }

        // The password goes to the server; onPreSuccess parses nothing and returns null, because
        // onSuccess ignores the entity and only opens the hidden settings page.
        SettingApi.trapdoorCheck(this, pwd, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                goHideSettingPage();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * 跳转到隐藏设置页面
     */
    public final void goHideSettingPage() {
        Intent intent = new Intent(this, HideSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {
        // The super call runs first for every message; only code 11 adds the cache-cleared toast.
        super.handleMessage(msg);
        if (msg.what == MSG_CLEAR_CACHE_SUCCESS) {
            PageUtil.DisplayToast(R.string.clear_cache_success);
        }
    }

}
