/*
 * Changes the account password. The confirm button reads the old password, the new one and its
 * repeat, stops with a toast at the first problem, and only then calls ProfileApi.changePassword
 * with the old and new values. A progress dialog covers the request. On success a toast is shown
 * and message 1004 is queued through the base activity with a delay, instead of the screen
 * finishing here.
 */
package com.pelrano.ciq.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText ensureNewPwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);
		initTopBar();
		initMainView();
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);
		titleView.setText(R.string.change_password);
		backBtn.setOnClickListener(this);
	}

	private void initMainView() {
		oldPwdEdit = (EditText) findViewById(R.id.edit_old_pwd);
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
		ensureNewPwdEdit = (EditText) findViewById(R.id.edit_ensure_new_pwd);
		TextView ensureChangeBtn = (TextView) findViewById(R.id.btn_ensure_change);
		ensureChangeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			finish();
			break;
		case R.id.btn_ensure_change:
			changePwd();
			break;
		}
	}

	private void changePwd() {
		final String oldPwd = oldPwdEdit.getText().toString();
		// Checks run in the order old, new, repeat, so only the first failing field is reported.
		if (TextUtils.isEmpty(oldPwd)) {
			showToast(R.string.please_input_old_pwd);
			return;
		}
		final String newPwd = newPwdEdit.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			showToast(R.string.please_input_new_pwd);
			return;
		}
		final String ensurePwd = ensureNewPwdEdit.getText().toString();
		// The comparison is exact and case-sensitive; an empty repeat always fails here, because
		// an empty new password was already stopped above.
		if (!newPwd.equals(ensurePwd)) {
			showToast(R.string.two_times_new_pwd_not_same);
			return;
		}
		ProfileApi.changePassword(this, oldPwd, newPwd, new HttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
				String uploadingTips = getString(R.string.uploading);
				showCommonProgressDialog(uploadingTips, true);
			}

			@Override
			public void onSuccess(Object entity) {
				showToast(R.string.change_password_success_please_relogin);
				// 1000L is the delay in milliseconds before message 1004 is delivered.
				sendMessageDelayed(1004, 1000L);
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// Nothing is stored locally for a password change, unlike the other profile
				// editors.
				return null;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissCommonProgressDialog();
			}
		});
	}

}
