/*
 * Runs the login screen: it fills in the last saved account and avatar, offers past logins in a
 * drop-down, and starts forgot-password options. Login validates both fields, then sends one
 * request at a time, guarded by ifLoging. On success it opens SyncDataActivity and finishes. The
 * history list is read from the database on a worker thread, and a handler message carries control
 * back to the UI thread, which builds or reuses a LoginHistoryWindow. Deleting an entry removes it
 * from both the cached list and the database, then re-checks whether the toggle should stay
 * visible.
 */
package com.pelrano.ciq.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout askForHelpView,forgetPwdView;
	private EditText userNameEdit,passwordEdit;
	/**
	 * Posted from the history loader thread so that handleMessage shows the window on the UI
	 * thread.
	 */
	private final int MSG_REFRESH_LOGIN_HISTORY = 2001;
	private TextView loginBtn;
	private ConfigUtil configUtil;
	/**
	 * True while a login request is in flight; set in login and cleared in onFinish.
	 */
	private boolean ifLoging;
	private ImageView toggleHistoryBtn;
	private LoginHistoryWindow historyWindow;
	private ArrayList<LoginHistoryEntity> historyEntities;
	private RelativeLayout loginLayout;
	private LoginHistoryDaoHelper loginHistoryDaoHelper;
	private CircleImageView avatarView;
	/**
	 * Request code passed to requestPermissions in checkMyPermission.
	 */
	private final int REQUEST_CODE_FOR_REQUEST_PERMISSION = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		if(getIntent().getBooleanExtra("kicked",false)){
			showConflictAlert();
		}
		
		loginLayout = (RelativeLayout)findViewById(R.id.login_ll);
		askForHelpView = (LinearLayout) findViewById(R.id.ll_ask_for_help);
		forgetPwdView = (LinearLayout)findViewById(R.id.ll_forget_pwd);
		userNameEdit = (EditText) findViewById(R.id.username_edit);
		toggleHistoryBtn = (ImageView) findViewById(R.id.history_btn);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		loginBtn = (TextView) findViewById(R.id.login_btn);
		avatarView = (CircleImageView)findViewById(R.id.login_avatar);
		askForHelpView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		configUtil = new ConfigUtil(this);
		// Account and avatar saved by an earlier session are loaded to prefill the screen.
		String savedUserName = configUtil.getCurrentUserAccount();
		String savedUserAvatar = configUtil.getCurrentUserAvatar();
		refreshLoginInfo(savedUserName,savedUserAvatar);
		loginHistoryDaoHelper = new LoginHistoryDaoHelper(this);
		refreshHistoryBtn();
		checkMyPermission();
	}
	
	/**
	 * 同步登录记录是否有数据控制下拉按钮显示
	 */
	private void refreshHistoryBtn(){
		// The click listener is attached only when records exist; at zero the toggle is hidden and
		// an open window is closed, as after deleting the last entry.
		if(getLoginHistoryCount()>0){
			toggleHistoryBtn.setVisibility(View.VISIBLE);
			toggleHistoryBtn.setOnClickListener(this);
		}else{
			toggleHistoryBtn.setVisibility(View.GONE);
			if(historyWindow!=null){
				historyWindow.dismiss();
			}
		}
	}
	
	
	private void refreshLoginInfo(String userAccout,String avatar){
		// An empty account leaves the user name field as it is; the avatar is always loaded, with
		// the default avatar from the display options.
		if(!TextUtils.isEmpty(userAccout)){
			userNameEdit.setText(userAccout);	
		}
		DisplayImageOptions imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
		ImageLoader.getInstance().displayImage(avatar, avatarView, imageOptions);
	}
	
	
	protected int getStateBarColor() {
		return getResources().getColor(R.color.common_bg_color);
	}
	
	private long getLoginHistoryCount(){
		long count = loginHistoryDaoHelper.getTotalCount();
		return count;
	}
	
	private void getLoginHistory(){
		// A cached list is reused without querying again; otherwise it is loaded once in the
		// background, and nothing is posted when the query returns null or an empty list.
		if(historyEntities != null){
			sendMessage(MSG_REFRESH_LOGIN_HISTORY);
		}else{
			new Thread(){
				public void run() {
					ArrayList<LoginHistoryEntity> entities = loginHistoryDaoHelper.getAllDataSortByTime();
					if(entities!=null&&entities.size()>0){
						// Written on the worker thread and read on the UI thread only after the
						// message is handled.
						historyEntities = entities;
						sendMessage(MSG_REFRESH_LOGIN_HISTORY);
					}
				}
			}.start();
		}
	}
	
	private void refreshLoginHistory(){
		// The window and its listener are created on first use and reused for later openings with
		// the current list.
		if(historyWindow==null){
			historyWindow = new LoginHistoryWindow(this,new LoginHistoryAdapter.LoginHistoryClickListener() {
				
				@Override
				public void delete(LoginHistoryEntity entity) {
					// The entry is removed from the cache and deleted by account in the database,
					// then refreshHistoryBtn hides the toggle once the count reaches zero.
					historyEntities.remove(entity);
					loginHistoryDaoHelper.deleteData(entity.getUserAccount());
					refreshHistoryBtn();
				}
				
				@Override
				public void select(LoginHistoryEntity entity) {
					// Selecting fills in only the account and avatar; the password field is left
					// for the user.
					refreshLoginInfo(entity.getUserAccount(),entity.getAvatar());
					historyWindow.dismiss();
				}

				@Override
				public void onDismiss() {
					// Deselecting the toggle lets toggleHistory open the window again on the next
					// tap; the caret moves to the end of the user name.
					toggleHistoryBtn.setSelected(false);
					userNameEdit.setSelection(userNameEdit.getText().length());
				}
			});
		}
		historyWindow.showWindow(loginLayout,historyEntities);
	}
	
	
	
	private void login(Context context, final String userName, final String password){
		
		// Taps made while a request is running are ignored rather than queued.
		if(!ifLoging){
			ifLoging = true;
			UserHelper.loginOnline(context, userName, password, new HttpRequestCallback() {

				@Override
				public void onStart() {
					super.onStart();
					showCommonProgressDialog("知识的大门\n正在打开...",false);
				}
				@Override
				public void onSuccess(Object entity) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, SyncDataActivity.class);
					startActivity(intent);
					finish();
				}

				@Override
				public Object onPreSuccess(HttpResult result) {
					// The raw result goes to handlerLoginResult with the credentials; the null
					// return leaves onSuccess without an entity.
					UserHelper.handlerLoginResult(LoginActivity.this,userName,password, result);
					return null;
				}
				
				@Override
				public void onFailure(int status, String msg) {
					// The server message is shown as a toast, without calling super.
					PageUtil.DisplayToast(msg);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Cleared on every outcome, so a failed attempt can be retried.
					ifLoging =false;
					dismissCommonProgressDialog();
				}
			});			
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_ask_for_help:
			askForHelpClick();
			break;
		case R.id.history_btn:
			toggleHistory();
			break;
		case R.id.login_btn:
			loginClick();
			break;
		case R.id.ll_forget_pwd:
			forgetPwdClick();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 显示登陆历史记录
	 */
	private void toggleHistory() {
		// Only opens the list; it closes through the window, whose onDismiss deselects the button.
		if (!toggleHistoryBtn.isSelected()) {
			toggleHistoryBtn.setSelected(true);
			getLoginHistory();
			toggleHistoryBtn.requestFocus();
		}
	}
	
	/***
	 * 忘记密码
	 */
	private void forgetPwdClick(){
		showForgetPwdDialog();
	}
	
	private void askForHelpClick() {
		EventsStatisticsHelper.questionConsultEvent(this);
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("TITLE", getString(R.string.ask_for_help));
		intent.putExtra("URL", MBApiInterface.System.getAskForHelp());
		startActivity(intent);
	}
	
	private void loginClick(){
		String userName = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			PageUtil.DisplayToast(R.string.please_input_username);
		}else if(TextUtils.isEmpty(password)){
			PageUtil.DisplayToast(R.string.please_input_password);
		}else{
			login(this,userName, password);
		}
	}

	/**
	 * 显示忘记密码的弹窗选择界面
	 */
	private void showForgetPwdDialog() {
		// Positions 0 to 2 map to phone, email and security question: phone opens the native
		// ForgetPwdActivity, while the other two open a web page whose base URL gets a type query
		// value of email or protect.
		AlertDialog alertDialog = new AlertDialog(this, "请选择找回密码的方式", null, "取消", null, new String[]{"手机号找回", "邮箱找回", "回答问题找回"}, AlertDialog.Style.ActionSheet, new OnItemClickListener() {

			@Override
			public void onItemClick(Object dialogObject, int position) {
				switch (position) {
					case 0:
						Intent intent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
						startActivity(intent);
						EventsStatisticsHelper.forgetPasswordEvent(LoginActivity.this, "Phone Number");
						break;
					case 1:
						String emailTypeUrl = MBApiInterface.User.getForgetPwdBackUrl()+"?type=email";
						ModuleHelper.goToWebActivity(LoginActivity.this,emailTypeUrl, "邮箱找回");
						EventsStatisticsHelper.forgetPasswordEvent(LoginActivity.this, "Email");
						break;
					case 2:
						String questionTypeUrl = MBApiInterface.User.getForgetPwdBackUrl()+"?type=protect";
						ModuleHelper.goToWebActivity(LoginActivity.this,questionTypeUrl, "回答问题找回");
						EventsStatisticsHelper.forgetPasswordEvent(LoginActivity.this, "Question");
						break;
					default:
						break;
				}
			}
		});
		// Avoids showing the dialog on an activity that is already finishing.
		if (!isFinishing()) {
			alertDialog.show();
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MSG_REFRESH_LOGIN_HISTORY:
			refreshLoginHistory();
			break;
		default:
			break;
		}
		// The message is passed on to the base class after this class handles it.
		super.handleMessage(msg);
	}
	
	private void checkMyPermission() {
		// Only write-storage permission is checked; if it is not granted, all four permissions are
		// requested together under REQUEST_CODE_FOR_REQUEST_PERMISSION.
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE
			}, REQUEST_CODE_FOR_REQUEST_PERMISSION);
		}
	}
	
}
