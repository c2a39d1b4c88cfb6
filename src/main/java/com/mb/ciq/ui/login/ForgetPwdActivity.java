/*
 * Runs the phone-number password recovery screen, where the user asks for a verification code by
 * user name and then confirms it. A successful code request stores the phone number returned by
 * the server and starts the countdown in captchaHelper. While the screen is resumed, a broadcast
 * receiver repaints the get-code button from that countdown, and onResume re-reads the remaining
 * seconds to cover broadcasts missed while paused. Confirming sends the stored phone number and
 * typed code for verification, then opens ForgetPwdResetActivity for a result. This screen closes
 * itself only when that child reports success.
 */
package com.mb.ciq.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.helper.CaptchaHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.WebViewActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText captchaEdit,userNameEdit;
	private TextView getCaptchaBtn;
	private TextView confirmBtn;
	private CaptchaHelper captchaHelper;
	private BroadcastReceiver countDownReceiver;
	/**
	 * Prefix shown before the remaining seconds on the get-code button; it is loaded in onCreate,
	 * before the first onResume can use it.
	 */
	private String sentText;
	/**
	 * Tags the reset-screen launch so onActivityResult can tell its result apart from any other.
	 */
	private final int REQUEST_CODE_FOR_RESET_PWD = 99;
	/**
	 * Set only by a successful code request, from the value parsed in onPreSuccess; while it is
	 * empty, confirming is refused.
	 */
	private String phoneNum;
	private TextView servicePhoneView;
	private LinearLayout helpLl,servicePhoneLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initTopBar();
		initMainView();
		// Assigned after the views are bound and before onResume runs, so refreshCountDownSeconds
		// finds it set.
		captchaHelper = CaptchaHelper.getInstance();
		sentText = getString(R.string.sent);
	}

	private void addReceiver() {
		// Each call builds a new receiver and overwrites the field; the previous one was already
		// unregistered by onPause.
		countDownReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the SECONDS extra reads as 0, which re-enables the button
				// with its normal label.
				int countDownSeconds = intent.getIntExtra("SECONDS", 0);
				resetCountDownView(countDownSeconds);
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("captcha_count_down_action");
		registerReceiver(countDownReceiver, intentFilter);
	}
	
	private void removeReceiver() {
		// Guards the case where no receiver was ever registered; after unregistering, the field
		// keeps the old instance until the next addReceiver replaces it.
		if (countDownReceiver != null) {
			unregisterReceiver(countDownReceiver);
		}
	}
	
	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);
		backBtn.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.forget_pwd));
	}
	
	private void initMainView() {
		userNameEdit = (EditText) findViewById(R.id.edit_user_name);
		captchaEdit = (EditText) findViewById(R.id.edit_captcha);
		getCaptchaBtn = (TextView) findViewById(R.id.btn_get_captcha);
		confirmBtn = (TextView) findViewById(R.id.btn_confirm);
		servicePhoneView = (TextView)findViewById(R.id.customer_service_phone);
		servicePhoneLl = (LinearLayout)findViewById(R.id.service_phone_ll);
		helpLl = (LinearLayout)findViewById(R.id.ll_ask_for_help);
		//增加下划线
		servicePhoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		servicePhoneView.getPaint().setAntiAlias(true);
		servicePhoneLl.setOnClickListener(this);
		helpLl.setOnClickListener(this);
		getCaptchaBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_get_captcha:
			onGetCaptchaBtnClick();
			break;
		case R.id.back_btn_top_bar:
			finish();
			break;
		case R.id.btn_confirm:
			onConfirmBtnClick();
			break;
		case R.id.service_phone_ll:
			// The analytics event is recorded before the dial attempt, whether or not a dialer
			// opens.
			EventsStatisticsHelper.callCustomerPhoneEvent(this);
			callServicePhone();
			break;
		case R.id.ll_ask_for_help:
			askForHelpClick();
			break;
		default:
			break;
		}
	}

	private void callServicePhone() {
		// The catch covers both the String cast of the view's text and a device that has no
		// activity for ACTION_DIAL; either failure is only printed.
		try {
			String number = (String)servicePhoneView.getText();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			intent.setData(Uri.parse("tel:" + number));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/***
	 * 验证并进入重设密码界面
	 */
	private void onConfirmBtnClick() {
		// Logged on every tap, including taps that then fail validation below.
		EventsStatisticsHelper.getBackPwdEvent(this);
		String userName = userNameEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			PageUtil.DisplayToast(R.string.please_input_username);
		}else {
			String captcha = captchaEdit.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				PageUtil.DisplayToast(R.string.please_input_captcha);
			}else {
				// Verification uses the phone number from the earlier code request, not the user
				// name typed now; if no request succeeded, the code is treated as invalid.
				if (TextUtils.isEmpty(phoneNum)) {
					PageUtil.DisplayToast(R.string.verify_code_invalid);
				}else {
					verify(phoneNum,captcha);
				}
			}
		}
	}
	
	private void verify(final String phoneNum,final String captcha) {
		// Blocks repeated taps while the request runs; onFinish re-enables the button whatever the
		// outcome.
		confirmBtn.setEnabled(false);
		UserHelper.verifyForgetPwdCode(this,phoneNum,captcha, new HttpRequestCallback() {
			
			@Override
			public void onStart() {
				super.onStart();
				String uploadingTips = getString(R.string.verifying);
				showCommonProgressDialog(uploadingTips, true);
			}

			@Override
			public void onSuccess(Object entity) {
				Intent intent = new Intent();
				intent.setClass(ForgetPwdActivity.this, ForgetPwdResetActivity.class);
				intent.putExtra("PHONE_NUM", phoneNum);
				intent.putExtra("VERIFY_CODE", captcha);
				// The result from the reset screen comes back through onActivityResult under
				// REQUEST_CODE_FOR_RESET_PWD.
				startActivityForResult(intent,REQUEST_CODE_FOR_RESET_PWD);
			}
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// No entity is needed; onSuccess uses only the captured phone number and code.
				return null;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissCommonProgressDialog();
				if (confirmBtn != null) {
					confirmBtn.setEnabled(true);
				}
			};
		});
	}
	
	
	/***
	 * 获取验证码
	 */
	private void onGetCaptchaBtnClick() {
		String userName = userNameEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			PageUtil.DisplayToast(R.string.please_input_username);
		}else {
			// The button stays disabled with in-progress text until the countdown broadcasts take
			// over on success, or onFailure restores it.
			getCaptchaBtn.setEnabled(false);
			getCaptchaBtn.setText(R.string.get_captcha_ing);
			UserHelper.getForgetPwdVerifyCode(this,userName, new HttpRequestCallback() {
				
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object entity) {
					// entity is the value returned by handlerGetForgetCodeData in onPreSuccess,
					// cast to String.
					phoneNum = (String)entity;
					if (captchaHelper != null) {
						// Only the countdown is started here; the button text changes later
						// through the broadcasts and resetCountDownView.
						captchaHelper.startCountdown();
					}
				}
				
				@Override
				public Object onPreSuccess(HttpResult result) {
					return UserHelper.handlerGetForgetCodeData(result);
				}

				@Override
				public void onFailure(int status, String msg) {
					super.onFailure(status, msg);
					// The null check on the button mirrors the one in resetCountDownView.
					if (getCaptchaBtn != null) {
						getCaptchaBtn.setEnabled(true);
						getCaptchaBtn.setText(R.string.get_captcha);
					}
				};
			});
		}
	}

	/**
	 * 根据剩余秒数刷新获取验证码按钮
	 * @param currentSeconds
	 */
	public void resetCountDownView(int currentSeconds){
		if(getCaptchaBtn!=null){
			// For example, 45 shows the sent text, a space and 45 with the button disabled; 0 or
			// any negative value restores the get-code label and enables it.
			if(currentSeconds<=0){
				getCaptchaBtn.setText(R.string.get_captcha);
				getCaptchaBtn.setEnabled(true);
			}else{
				getCaptchaBtn.setText(sentText+" "+currentSeconds);
				getCaptchaBtn.setEnabled(false);
			}
		}
	}
	
	private void askForHelpClick() {
		EventsStatisticsHelper.questionConsultEvent(this);
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("TITLE", getString(R.string.ask_for_help));
		intent.putExtra("URL", WebApi.System.getAskForHelp());
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		// Unregistered before the activity goes to the background, so countdown broadcasts update
		// the button only while the screen is in front.
		removeReceiver();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		addReceiver();
		// Broadcasts sent while paused were not received, so the button is synced once from the
		// helper's current seconds.
		refreshCountDownSeconds();
	}
	
	/**
	 * 从后台到前台需要重新刷新一下剩余秒数
	 */
	private void refreshCountDownSeconds() {
		if (captchaHelper != null) {
			resetCountDownView(captchaHelper.getCurrentSeconds());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as pressing back on the reset screen, leaves this screen open so
		// the user can retry.
		if (requestCode == REQUEST_CODE_FOR_RESET_PWD && resultCode == ForgetPwdResetActivity.RESULT_CODE_FOR_RESET_PWD_SUCCESS) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
