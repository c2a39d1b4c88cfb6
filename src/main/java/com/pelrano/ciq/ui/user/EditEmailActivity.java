/*
 * Edits the account email. The current value arrives in the "Email" intent extra, and the confirm
 * button sends any non-empty entry through ProfileApi.updateEmail, showing a progress dialog for
 * the request and closing with result code 198 on success.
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

public class EditEmailActivity extends BaseActivity implements View.OnClickListener {

	private EditText infoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_email);
		initTopBar();
		initContentView();
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);

		backBtn.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.email_address));
	}

	private void initContentView() {
		infoEdit = (EditText) findViewById(R.id.edit_info);
		TextView ensureBtn = (TextView) findViewById(R.id.btn_ensure_change);
		ensureBtn.setOnClickListener(this);
		String email = getIntent().getStringExtra("Email");
        // Prefills the field and puts the cursor at its end; a missing or empty extra leaves the
        // field blank.
        if (!TextUtils.isEmpty(email)) {
            infoEdit.setText(email);
            infoEdit.setSelection(email.length());
        }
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
		final String email = infoEdit.getText().toString();
		// Only emptiness is checked here; any other text is sent exactly as typed.
		if (TextUtils.isEmpty(email)) {
			PageUtil.DisplayToast(R.string.please_input_email_address);
			return;
		}
		ProfileApi.updateEmail(this, email, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				String uploadingTips = getString(R.string.uploading);
				showCommonProgressDialog(uploadingTips, true);
			}

			@Override
			public void onSuccess(Object entity) {
				PageUtil.DisplayToast(R.string.bind_success);
				// 198 is the same code that EditHomeTownActivity and EditIdentityNumActivity
				// return after a successful update.
				setResult(198);
				finish();
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// Uses the captured email, which is the value that was sent, to update the locally
				// stored copy.
				ProfileApi.updateLocalEmail(EditEmailActivity.this, email);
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
