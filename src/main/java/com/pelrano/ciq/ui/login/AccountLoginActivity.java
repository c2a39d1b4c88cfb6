/*
 * Lets the user sign in with account and password: it prefills the last account and avatar from
 * ConfigUtil, shows the chosen region on every resume, and hands the credentials to LoginHelper,
 * whose LoginListener callbacks show and dismiss a progress dialog and close the screen with
 * result 222 on success. A history button appears only while the login-history table has rows;
 * tapping it loads the rows on a background thread, posts MSG_REFRESH_LOGIN_HISTORY, and
 * handleMessage then shows a popup under the username field. If it is started with "nextAccount"
 * and "sessionId" extras, it switches to that account through BindAccountApi with no input. In
 * onCreate, findView must run before refreshLoginInfo, and the DAO must exist before
 * refreshHistoryBtn.
 */
package com.pelrano.ciq.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.LoginHistoryAdapter;
import com.pelrano.ciq.bean.CountryAreaEntity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.common.LoginHistoryDaoHelper;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;
import com.pelrano.ciq.dialog.LoginHistoryWindow;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.LoginHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.webapi.LoginApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AccountLoginActivity extends BaseActivity implements LoginHelper.LoginListener, View.OnClickListener {

    /**
     * Posted by getLoginHistory once the history list is ready, and turned into
     * refreshLoginHistory by handleMessage.
     */
    public final int MSG_REFRESH_LOGIN_HISTORY = 2001;
    public final int REQUEST_CODE_FOR_REQUEST_PERMISSION = 1;

    public LoginHelper loginHelper;
    public EditText userNameEdit;
    public ImageView toggleHistoryBtn;
    public EditText passwordEdit;
    public TextView loginBtn;
    public CircleImageView avatarView;

    public LoginHistoryDaoHelper loginHistoryDaoHelper;

    /**
     * Null until the first load from the database; after that it is reused, and the popup's delete
     * callback removes entries from it.
     */
    public ArrayList<LoginHistoryEntity> historyEntities;

    /**
     * Created on the first display and reused afterwards, so its listener is only built once.
     */
    public LoginHistoryWindow historyWindow;

    public ImageView chooseAreaImg, countrySignImg;
    public TextView chooseAreaTxt;

    public String loggingTipsString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_account);

        ConfigUtil configUtil = new ConfigUtil(this);
        initString();
        initTopBar();
        findView();
        // Needs the views found by findView; an empty stored account leaves the field as it is.
        refreshLoginInfo(configUtil.getCurrentUserAccount(), configUtil.getCurrentUserAvatar());
        loginHistoryDaoHelper = new LoginHistoryDaoHelper(this);
        // The activity is both the context and the LoginListener that receives the login
        // callbacks.
        loginHelper = new LoginHelper(this, configUtil, this);
        refreshHistoryBtn();
        // Runs last, so an account switch starts only when the views and helpers are ready.
        checkIfChangeAccount();
    }

    private void initTopBar() {
        ImageView btnBack = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView textTitle = (TextView) findViewById(R.id.title_top_bar);
        btnBack.setOnClickListener(this);
        textTitle.setText(getResources().getString(R.string.account_login));
    }

    public final void initString() {
        loggingTipsString = getString(R.string.loading);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on each resume, so a region picked in ChooseAreaActivity while this screen was
        // paused takes effect on return.
        CountryAreaHelper.resetServer(this);

        CountryAreaEntity entity = CountryAreaHelper.getChooseAreaEntity(this);
        // If no region entity is found, the flag, sign and name from the layout or the last resume
        // stay shown.
        if (entity != null) {
            chooseAreaImg.setImageResource(entity.getFlagIcon());
            countrySignImg.setImageResource(entity.getCountrySignImg());
            chooseAreaTxt.setText(entity.getName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        LinearLayout askForHelpLayout = (LinearLayout) findViewById(R.id.ll_ask_for_help);
        LinearLayout forgetPwdLayout = (LinearLayout) findViewById(R.id.ll_forget_pwd);
        userNameEdit = (EditText) findViewById(R.id.username_edit);
        toggleHistoryBtn = (ImageView) findViewById(R.id.history_btn);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        avatarView = (CircleImageView) findViewById(R.id.login_avatar);
        askForHelpLayout.setOnClickListener(this);
        forgetPwdLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        chooseAreaImg = (ImageView) findViewById(R.id.img_country);
        countrySignImg = (ImageView) findViewById(R.id.img_country_sign);
        chooseAreaTxt = (TextView) findViewById(R.id.txt_country);
    }

    /**
     * 刷新历史记录选项
     */
    public final void refreshHistoryBtn() {
        // A count above zero shows the button and wires its click; zero hides it and closes any
        // open popup, for example after the last entry is deleted from the popup.
        long totalCount = getLoginHistoryCount();
        if (totalCount > 0) {
            toggleHistoryBtn.setVisibility(View.VISIBLE);
            toggleHistoryBtn.setOnClickListener(this);
        } else {
            toggleHistoryBtn.setVisibility(View.GONE);
            if (historyWindow != null) {
                historyWindow.dismiss();
            }
        }
    }

    /**
     * 刷新显示登录信息
     *
     * @param userAccount
     * @param avatar
     */
    public final void refreshLoginInfo(String userAccount, String avatar) {
        // Only a non-empty account replaces the field text, but the avatar is always loaded, with
        // the default avatar resource passed in the display options.
        if (!TextUtils.isEmpty(userAccount)) {
            userNameEdit.setText(userAccount);
        }
        DisplayImageOptions options = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        ImageLoader.getInstance().displayImage(avatar, avatarView, options);
    }

    /**
     * 查找历史记录总数
     */
    public final long getLoginHistoryCount() {
        long totalCount = loginHistoryDaoHelper.getTotalCount();
        return totalCount;
    }

    /**
     * 查找历史记录
     */
    public final void getLoginHistory() {

        // A cached list is shown straight away through the handler, with no database read.
        if (historyEntities != null) {
            sendMessage(MSG_REFRESH_LOGIN_HISTORY);
        } else {
            // The database is read off the main thread; the popup is shown later on the handler,
            // after the message is posted.
            new Thread() {
                @Override
                public void run() {
                    ArrayList<LoginHistoryEntity> loginHistoryEntityList = loginHistoryDaoHelper.getAllDataSortByTime();
                    // A null or empty result stores nothing and posts no message, so the popup
                    // does not open.
                    if (loginHistoryEntityList != null && loginHistoryEntityList.size() > 0) {
                        historyEntities = loginHistoryEntityList;
                        sendMessage(MSG_REFRESH_LOGIN_HISTORY);
                    }
                }
            }.start();
        }
    }

    /**
     * 刷新登录历史列表
     */
    public final void refreshLoginHistory() {
        if (historyWindow == null) {
            // delete removes the entry from the cache and the database and then recounts; select
            // fills in the account and avatar and closes the popup; onDismiss clears the button's
            // selected state so the next tap can open it again, and moves the cursor to the end of
            // the account text.
            historyWindow = new LoginHistoryWindow(this, new LoginHistoryAdapter.LoginHistoryClickListener() {
                @Override
                public void delete(LoginHistoryEntity dataEntity) {
                    // 删除登陆历史
                    historyEntities.remove(dataEntity);
                    loginHistoryDaoHelper.deleteData(dataEntity.getUserAccount());
                    refreshHistoryBtn();
                }

                @Override
                public void select(LoginHistoryEntity select) {
                    refreshLoginInfo(select.getUserAccount(), select.getAvatar());
                    historyWindow.dismiss();
                }

                @Override
                public void onDismiss() {
                    toggleHistoryBtn.setSelected(false);
                    userNameEdit.setSelection(userNameEdit.getText().length());
                }
            });
        }
        // The popup is anchored to the username field and given the cached list.
        historyWindow.showWindow(userNameEdit, historyEntities);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LoginHelper gets the activity result before the base class handles it.
        loginHelper.onActivityResultData(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始登录
     */
    @Override
    public void onLoginStart() {
        showCommonProgressDialog(loggingTipsString, true);
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        // Result code 222 is what the caller sees when login succeeded; the screen finishes and
        // then the dialog is closed.
        this.setResult(222);
        finish();
        dismissCommonProgressDialog();
    }

    /**
     * 登录失败
     */
    @Override
    public void onLoginFailed(final String errorMsg) {
        // The error text from LoginHelper is shown as a toast and the progress dialog is closed.
        PageUtil.DisplayToast(errorMsg);
        dismissCommonProgressDialog();
    }

    /**
     * 登录完成
     */
    @Override
    public void onLoginFinish() {
        dismissCommonProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Only views registered in initTopBar, findView and refreshHistoryBtn send clicks here;
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.history_btn:
                toggleHistory();
                break;
            case R.id.ll_ask_for_help:
                askForHelpClick();
                break;
            case R.id.ll_forget_pwd:
                forgetPwdClick();
                break;
            case R.id.login_btn:
                loginClick();
                break;
            default:
                break;
        }
    }

    public final void toggleHistory() {
        // This only opens the list. Taps while the button is selected are ignored, and it is
        // unselected again by the popup's onDismiss.
        if (!toggleHistoryBtn.isSelected()) {
            toggleHistoryBtn.setSelected(true);
            getLoginHistory();
            toggleHistoryBtn.requestFocus();
        }
    }

    public final void forgetPwdClick() {
        showForgetPwdDialog();
    }

    public final void askForHelpClick() {

        EventsStatisticsHelper.questionConsultEvent(this);

        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.ask_for_help));
        intent.putExtra("URL", MBApiInterface.System.getAskForHelp());
        startActivity(intent);
    }

    public final void loginClick() {
        // The account is trimmed but the password is not, so spaces in a password are kept; for
        // example "  bob " becomes "bob".
        String username = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The account is checked first, so if both are empty only the account prompt is shown.
        if (TextUtils.isEmpty(username)) {
            PageUtil.DisplayToast(R.string.please_input_account);
        } else if (TextUtils.isEmpty(password)) {
            PageUtil.DisplayToast(R.string.please_input_password);
        } else {
            login(username, password);
        }
    }

    /**
     * Starts ChooseAreaActivity without NEED_RESULT, so the pick is saved to ConfigUtil and not
     * returned here.
     */
    public void chooseArea(View view) {//选择国家
        Intent intent = new Intent(AccountLoginActivity.this, ChooseAreaActivity.class);
        startActivity(intent);
    }

    public final void login(String userAccount, String password) {
        loginHelper.normalLogin(userAccount, password);
    }

    /**
     * 检查切换账号
     */
    public final void checkIfChangeAccount() {
        // Both extras are absent on a normal launch, which makes changeActiveAccount return at
        // once.
        String nextAccount = getIntent().getStringExtra("nextAccount");
        String sessionId = getIntent().getStringExtra("sessionId");
        LogUtil.d("ChangeAccount::" + nextAccount);
        changeActiveAccount(nextAccount, sessionId);
    }

    /**
     * 切换账号
     *
     * @param accountId
     */
    public final void changeActiveAccount(final String accountId, String sessionId) {
        // Both the account id and the session id must be non-empty, or no switch is attempted.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        // The session id is stored globally before the change-account request is sent.
        MBApplication.USER_SESSION_ID = sessionId;
        BindAccountApi.changeAccount(this, accountId, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult bodyResult) {
                // The login response is handled here and null is returned, so onSuccess gets null
                // and ignores it.
                LoginApi.handleLoginResult(AccountLoginActivity.this, 0,
                        accountId, bodyResult);
                return null;
            }

            @Override
            public void onSuccess(Object parsedResult) {
                // Reuses the normal success path, so a switch also ends with result 222 and
                // finishes the screen.
                onLoginSuccess();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    public final void showForgetPwdDialog() {
        final String[] arrays;
        // The order of these strings sets the indices 0 to 3 checked in the click handler.
        arrays = new String[]{getResources().getString(R.string.forget_pwd_byphone),
                getResources().getString(R.string.forget_pwd_byemail),
                getResources().getString(R.string.forget_pwd_byquestion),
                getResources().getString(R.string.forget_pwd_faq)};

        new AlertDialog.Builder(AccountLoginActivity.this).setTitle(R.string.forget_pwd_tips)
                .setItems(arrays, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // Only the phone option opens a native screen; the other options
                                // open the forget-password web page with a different type query
                                // value.
                                Intent intent = new Intent(AccountLoginActivity.this, ForgetPwdActivity.class);
                                startActivity(intent);
                                EventsStatisticsHelper.forgetPasswordEvent(AccountLoginActivity.this, "Phone Number");
                                break;
                            case 1:
                                //by email
                                String url1 = MBApiInterface.User.getForgetPwdBackUrl() + "?type=email";
                                ModuleHelper.goToWebActivity(AccountLoginActivity.this, url1, getResources().getString(R.string.forget_pwd_byemail));
                                EventsStatisticsHelper.forgetPasswordEvent(AccountLoginActivity.this, "Email");
                                break;
                            case 2:
                                //by question
                                String url2 = MBApiInterface.User.getForgetPwdBackUrl() + "?type=protect";
                                ModuleHelper.goToWebActivity(AccountLoginActivity.this, url2, getResources().getString(R.string.forget_pwd_byquestion));
                                EventsStatisticsHelper.forgetPasswordEvent(AccountLoginActivity.this, "Question");
                                break;
                            case 3:
                                //by faq
                                String url3 = MBApiInterface.User.getForgetPwdBackUrl() + "?type=faq";
                                ModuleHelper.goToWebActivity(AccountLoginActivity.this, url3, getResources().getString(R.string.forget_pwd_faq));
                                EventsStatisticsHelper.forgetPasswordEvent(AccountLoginActivity.this, "FAQ");
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_LOGIN_HISTORY:
                refreshLoginHistory();
                break;
            default:
                break;
        }
        // The message is handled first, then passed on to the base class.
        super.handleMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

}
