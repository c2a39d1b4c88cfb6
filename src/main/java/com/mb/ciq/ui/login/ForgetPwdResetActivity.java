/*
 * Resets the password after the code check, using the phone number and verification code passed in
 * the starting intent. changePwd requires a non-empty new password that matches its confirmation,
 * then submits it with those two extras. On success it stores the new password locally, sets
 * RESULT_CODE_FOR_RESET_PWD_SUCCESS and finishes, which makes ForgetPwdActivity finish as well.
 */
package com.mb.ciq.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

/***
 * 忘记密码之重设密码界面
 */
public class ForgetPwdResetActivity extends BaseActivity implements View.OnClickListener {

	private EditText newPwdEdit,ensureNewPwdEdit;
	/**
	 * Public so that ForgetPwdActivity can compare its result code against it.
	 */
	public static final int RESULT_CODE_FOR_RESET_PWD_SUCCESS = 88;
	private String phoneNum;
	private String verifyCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_reset_pwd);
		// Both extras are read once and kept for the reset request; if the intent lacks them, they
		// stay null and are sent as they are.
		phoneNum = getIntent().getStringExtra("PHONE_NUM");
		verifyCode = getIntent().getStringExtra("VERIFY_CODE");
		initTopBar();
		initMainView();
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);
		titleView.setText(R.string.edit_password);
		backBtn.setOnClickListener(this);
	}
	
	private void initMainView() {
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
		ensureNewPwdEdit = (EditText) findViewById(R.id.edit_ensure_new_pwd);
		TextView ensureChangeBtn = (TextView) findViewById(R.id.btn_confirm);
		ensureChangeBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn_top_bar:
				finish();
				break;
			case R.id.btn_confirm:
				changePwd();
				break;
			default:
				break;
		}
	}
	
	/***
	 * 重设密码
	 */
	private void changePwd() {
		final String newPwd = newPwdEdit.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			PageUtil.DisplayToast(R.string.please_input_new_pwd);
		}else {
			String ensurePwd = ensureNewPwdEdit.getText().toString();
			// The comparison is exact and case-sensitive, so an empty or whitespace-differing
			// confirmation counts as a mismatch.
			if (!newPwd.equals(ensurePwd)) {
				PageUtil.DisplayToast(R.string.two_times_new_pwd_not_same);
			}else {
				UserHelper.forgetPwdResetPwd(this,phoneNum, newPwd, verifyCode, new HttpRequestCallback() {
					
					@Override
					public void onStart() {
						super.onStart();
						String uploadingTips = getString(R.string.uploading);
						showCommonProgressDialog(uploadingTips, true);
					}

					@Override
					public void onSuccess(Object entity) {
						// The local copy of the password is changed only after the server has
						// accepted the reset.
						UserHelper.updateLocalPwd(ForgetPwdResetActivity.this, newPwd);
						PageUtil.DisplayToast(R.string.change_password_success);
						// This result code makes the calling screen close itself too, so the user
						// returns past both recovery screens.
						setResult(RESULT_CODE_FOR_RESET_PWD_SUCCESS);
						finish();
					}
					
					@Override
					public Object onPreSuccess(HttpResult result) {
						// Returning null leaves onSuccess without an entity; it uses only the
						// captured newPwd.
						return null;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissCommonProgressDialog();
					};
				});
			}
		}
	}
	
}
