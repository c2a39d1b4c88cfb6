/*
 * Provides the older username and password login screen. onCreate fills in the last account and
 * avatar saved in ConfigUtil and shows the history toggle only when stored login records exist.
 * Opening the history loads the records on a worker thread and posts MSG_REFRESH_LOGIN_HISTORY, so
 * the popup is built in handleMessage. A login request goes through LoginHelper, which calls this
 * activity back as its LoginListener: onLoginStart shows a progress dialog, onLoginFinish hides
 * it, and onLoginSuccess moves to SyncDataActivity. A forgot-password action sheet offers three
 * ways to recover the password.
 */
package com.pelrano.ciq.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.alertdialoglibrary.AlertDialog;
import com.eric.alertdialoglibrary.OnItemClickListener;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.LoginHistoryAdapter;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.common.LoginHistoryDaoHelper;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;
import com.pelrano.ciq.dialog.LoginHistoryWindow;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.LoginHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 用户登录
 */
public class OldLoginActivity extends BaseActivity implements View.OnClickListener, LoginHelper.LoginListener {

    private RelativeLayout loginLayout;
    private LinearLayout askForHelpView;
    private LinearLayout forgetPwdView;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private ImageView toggleHistoryBtn;
    private CircleImageView avatarView;
    
    private TextView loginBtn;

    private LoginHistoryDaoHelper loginHistoryDaoHelper;
    /**
     * Cached after the first successful load and reused afterwards; it stays null until a
     * non-empty history has been read.
     */
    private ArrayList<LoginHistoryEntity> historyEntities;
    private LoginHistoryWindow historyWindow;

    /**
     * Posted from the loader thread so that the popup is shown through handleMessage instead of
     * being built on the worker thread.
     */
    private final int MSG_REFRESH_LOGIN_HISTORY = 2001;
    private ConfigUtil configUtil;
    
    private LoginHelper loginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_old);

        // The kicked extra is set when the account was signed in elsewhere, and the conflict alert
        // is shown before the rest of the screen is set up.
        if (getIntent().getBooleanExtra("kicked", false)) {
            showConflictAlert(); //显示帐号与他人登陆冲突
        }

        // The views must be found before refreshLoginInfo writes into them.
        findView();
        configUtil = new ConfigUtil(this);
        String savedUserName = configUtil.getCurrentUserAccount();
        String savedUserAvatar = configUtil.getCurrentUserAvatar();
        refreshLoginInfo(savedUserName, savedUserAvatar);

        // The DAO helper must exist before refreshHistoryBtn, because the record count it checks
        // comes from this helper.
        loginHistoryDaoHelper = new LoginHistoryDaoHelper(this);
        loginHelper = new LoginHelper(this, configUtil, this);
        refreshHistoryBtn();
    }
    

    
    protected int getStateBarColor() {
        return ActivityCompat.getColor(this, R.color.common_bg_color);
    }

    private void findView() {
        loginLayout = (RelativeLayout) findViewById(R.id.login_ll);
        askForHelpView = (LinearLayout) findViewById(R.id.ll_ask_for_help);
        forgetPwdView = (LinearLayout) findViewById(R.id.ll_forget_pwd);
        userNameEdit = (EditText) findViewById(R.id.username_edit);
        toggleHistoryBtn = (ImageView) findViewById(R.id.history_btn);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        avatarView = (CircleImageView) findViewById(R.id.login_avatar);

        askForHelpView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    /**
     * 刷新历史记录显示按钮
     */
    private void refreshHistoryBtn() {
        // A count of zero hides the toggle and closes any open popup. This matters after the user
        // deletes the last entry from inside the popup.
        if (getLoginHistoryCount() > 0) {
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
     * 刷新登陆信息
     */
    private void refreshLoginInfo(String userAccount, String avatar) {
        // An empty account leaves the username field as it is, but the avatar is always loaded,
        // with the default avatar resource passed as the display option.
        if (!TextUtils.isEmpty(userAccount)) {
            userNameEdit.setText(userAccount);
        }

        DisplayImageOptions imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        ImageLoader.getInstance().displayImage(avatar, avatarView, imageOptions);
    }

    /**
     * 获取登陆历史记录的数目
     */
    private long getLoginHistoryCount() {
        long count = loginHistoryDaoHelper.getTotalCount();
        return count;
    }

    /**
     * 获取历史登陆的所有记录
     */
    private void getLoginHistory() {
        // Once cached, the list is shown at once through the handler. Otherwise it is read sorted
        // by time on a new thread, and a message is posted only if at least one record comes back.
        if (historyEntities != null) {
            sendMessage(MSG_REFRESH_LOGIN_HISTORY);
        } else {
            new Thread() {
                @Override
                public void run() {
                    ArrayList<LoginHistoryEntity> entities = loginHistoryDaoHelper.getAllDataSortByTime();
                    if (entities != null && entities.size() > 0) {
                        historyEntities = entities;
                        sendMessage(MSG_REFRESH_LOGIN_HISTORY);
                    }
                }
            }.start();
        }
    }

    /**
     * 刷新历史登陆记录
     */
    private void refreshLoginHistory() {
        // The popup and its listener are created once and reused, so later calls only show it
        // again with the current list.
        if (historyWindow == null) {
			historyWindow = new LoginHistoryWindow(this,
					new LoginHistoryAdapter.LoginHistoryClickListener() {

						@Override
						public void delete(LoginHistoryEntity entity) {
							// The record is removed from both the cached list and the database by
							// its account. refreshHistoryBtn then hides the toggle if that was the
							// last one.
							historyEntities.remove(entity);
							loginHistoryDaoHelper.deleteData(entity
									.getUserAccount());
							refreshHistoryBtn();
						}

						@Override
						public void select(LoginHistoryEntity entity) {
							refreshLoginInfo(entity.getUserAccount(),
									entity.getAvatar());
							historyWindow.dismiss();
						}

						@Override
						public void onDismiss() {
							// Deselecting the toggle here is what allows toggleHistory to open the
							// popup again. The cursor is also moved to the end of the username
							// text.
							toggleHistoryBtn.setSelected(false);
							userNameEdit.setSelection(userNameEdit.getText()
									.length());
						}
					});
        }
        historyWindow.showWindow(loginLayout, historyEntities);
    }

    private void login(String userName, String password) {
        loginHelper.normalLogin(userName, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_btn:
                toggleHistory();
                break;
            case R.id.login_btn:
                loginClick();
                break;
            case R.id.ll_forget_pwd:
                forgetPwdClick();
                break;
            case R.id.ll_ask_for_help:
                askForHelpClick();
                break;
            default:
                break;
        }
    }

    /**
     * 切换登陆历史
     */
    private void toggleHistory() {
        // The selected state works as an "open" flag: taps while the popup is showing are ignored
        // until onDismiss clears it.
        if (!toggleHistoryBtn.isSelected()) {
            toggleHistoryBtn.setSelected(true);
            getLoginHistory();
            toggleHistoryBtn.requestFocus();
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPwdClick() {
        showForgetPwdDialog();
    }

    /**
     * 跳转到帮助中心页面
     */
    private void askForHelpClick() {
        EventsStatisticsHelper.questionConsultEvent(this);
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.ask_for_help));
        intent.putExtra("URL", MBApiInterface.System.getAskForHelp());
        startActivity(intent);
    }

    /**
     * 登陆
     */
    private void loginClick() {
        String userName = userNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Fields are checked in order, so only the first missing one is reported; with both fields
        // empty, the user sees only the username prompt.
        if (TextUtils.isEmpty(userName)) {
            PageUtil.DisplayToast(R.string.please_input_username);
        } else if (TextUtils.isEmpty(password)) {
            PageUtil.DisplayToast(R.string.please_input_password);
        } else {
            login(userName, password);
        }

    }

    /**
     * 显示忘记密码弹出框
     */
    private void showForgetPwdDialog() {
		AlertDialog alertDialog = new AlertDialog(this, "请选择找回密码的方式",
				null, "取消", null, new String[] { "手机号找回", "邮箱找回", "回答问题找回" },
				AlertDialog.Style.ActionSheet, new OnItemClickListener() {

					@Override
					public void onItemClick(Object o, int position) {
						// Positions follow the item array: 0 opens the phone recovery screen, and
						// 1 and 2 open the same recovery URL with type email or protect. Each
						// choice also logs a statistics event with its own label.
						switch (position) {
						case 0:
							Intent intent = new Intent(OldLoginActivity.this,
									ForgetPwdActivity.class);
							startActivity(intent);
							EventsStatisticsHelper.forgetPasswordEvent(OldLoginActivity.this, "Phone Number");
							break;
						case 1:
							String emailTypeUrl = MBApiInterface.User.getForgetPwdBackUrl() + "?type=email";
							ModuleHelper.goToWebActivity(OldLoginActivity.this,
									emailTypeUrl, "邮箱找回");
							EventsStatisticsHelper.forgetPasswordEvent(OldLoginActivity.this, "Email");
							break;
						case 2:
							String questionTypeUrl = MBApiInterface.User.getForgetPwdBackUrl() + "?type=protect";
							ModuleHelper.goToWebActivity(OldLoginActivity.this,
									questionTypeUrl, "回答问题找回");
							EventsStatisticsHelper.forgetPasswordEvent(OldLoginActivity.this, "Question");
							break;
						default:
							break;
						}
					}
				});
		// The dialog is not shown when the activity is already finishing, because there would be
		// no live window to attach it to.
		if (!OldLoginActivity.this.isFinishing()) {
			alertDialog.show();
		}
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
        super.handleMessage(msg);
    }

    @Override
    public void onLoginStart() {
        showCommonProgressDialog("知识的大门\n正在打开...", false);
    }

    @Override
    public void onLoginSuccess() {
        // The login screen finishes after starting the sync screen, so pressing back there does
        // not return to the login form.
        Intent intent = new Intent();
        intent.setClass(this, SyncDataActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFailed(String msg) {
    	PageUtil.DisplayToast(msg);
    }

    @Override
    public void onLoginFinish() {
        // LoginHelper signals the end of every attempt here, whatever the outcome. This hides the
        // dialog opened in onLoginStart, including after onLoginFailed has shown its message.
        dismissCommonProgressDialog();
    }

}
