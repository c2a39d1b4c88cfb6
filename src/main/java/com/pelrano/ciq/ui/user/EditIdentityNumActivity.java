/*
 * Edits the identity number. The confirm button checks that the entry is non-empty and 15 or 18
 * characters long, then sends it with ProfileApi.updateIdentity. A progress dialog is shown during
 * the request, the number is stored locally from onPreSuccess, and on success the screen closes
 * with result code 198.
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
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;

public class EditIdentityNumActivity extends BaseActivity implements View.OnClickListener {

	private EditText infoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_identity);
		initTopBar();
		initContentView();
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);

		backBtn.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.identity_num));
	}

	private void initContentView() {
		infoEdit = (EditText) findViewById(R.id.edit_info);
		TextView ensureBtn = (TextView) findViewById(R.id.btn_ensure_change);
		ensureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			finish();
			break;
		case R.id.btn_ensure_change:
			submit();
			break;
		}
	}

	private void submit() {
		final String identityNum = infoEdit.getText().toString();
		if (TextUtils.isEmpty(identityNum)) {
			PageUtil.DisplayToast(R.string.please_input_identity_num);
			return;
		}
		
		// Only the length is checked, not the characters: a 17-character entry is rejected, while
		// an 18-character one of any content is sent.
		if (identityNum.length() != 15 && identityNum.length() != 18) {
			PageUtil.DisplayToast(R.string.please_input_right_identity_num);
			return;
		}
		
		ProfileApi.updateIdentity(this, identityNum, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				String uploadingTips = getString(R.string.uploading);
				showCommonProgressDialog(uploadingTips, true);
			}

			@Override
			public void onSuccess(Object entity) {
				PageUtil.DisplayToast(R.string.bind_success);
				// Same result code 198 that the other profile editors return.
				setResult(198);
				finish();
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// The captured value is what gets stored locally, so it matches what was uploaded.
				ProfileApi.updateLocalIdentity(EditIdentityNumActivity.this, identityNum);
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
