/*
 * Lets the user set an identity number. The field starts empty, and the confirm button sends its
 * text through ProfileApi.updateIdentity. The callback shows a progress dialog during the request
 * and saves the number locally in onPreSuccess. On success it posts a toast, returns
 * EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS and finishes. Empty input is rejected with a
 * toast before any request.
 */
package com.pelrano.ciq.ui.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ProfileApi;

public class EditIdentityNumActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in initContentView during onCreate, so it is set before submit can run.
	 */
	public EditText infoEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_identity);
		initTopBar();
		initContentView();
	}
	
	private void initTopBar() {
		ImageView backView = (ImageView)findViewById(R.id.back_btn_top_bar);
		TextView titleTextView = (TextView)findViewById(R.id.title_top_bar);
		backView.setOnClickListener(this);
		titleTextView.setText(this.getResources().getString(R.string.identity_num));
	}
	
	private void initContentView() {
		infoEdit = (EditText)findViewById(R.id.edit_info);
		TextView confimTextView = (TextView)findViewById(R.id.btn_ensure_change);
		confimTextView.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
		confimTextView.setOnClickListener(this);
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

		default:
			break;
		}
	}
	
	private void submit() {
		// Final so the callback can capture it. The value saved locally is the same one that was
		// sent to the server.
		final String identityNum = infoEdit.getText().toString();
		
		if (TextUtils.isEmpty(identityNum)) {
			PageUtil.DisplayToast(R.string.please_input_identity_num);
			return;
		}
		
		ProfileApi.updateIdentity(this, identityNum, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				String msg = EditIdentityNumActivity.this.getString(R.string.uploading);
				EditIdentityNumActivity.this.showCommonProgressDialog(msg, true);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				EditIdentityNumActivity.this.dismissCommonProgressDialog();
			}
			
			@Override
			public void onSuccess(final Object resultObj) {
				// Toast, result and finish are posted to mainHandler rather than run directly
				// inside the callback.
				IHttpRequestCallback.mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						PageUtil.DisplayToast(R.string.bind_success);
						EditIdentityNumActivity.this.setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS);
						EditIdentityNumActivity.this.finish();						
					}
				});
			}
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// The local profile stores the submitted number. Null is returned because
				// onSuccess does not use resultObj.
				ProfileApi.updateLocalIdentity(EditIdentityNumActivity.this, identityNum);
				return null;
			}
		});
	}
}
