/*
 * Lets the user change their email address. The field is prefilled from the "Email" intent extra,
 * and the confirm button sends the text through ProfileApi.updateEmail. The request callback shows
 * a progress dialog while the request runs and writes the new address to local storage in
 * onPreSuccess. On success it posts to IHttpRequestCallback.mainHandler to show a toast, return
 * EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS and finish. An empty field is rejected with a
 * toast before any request is made.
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

public class EditEmailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound in initContentView, which onCreate runs before any click can reach submit.
	 */
	public EditText infoEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_email);
		initTopBar();
		initContentView();
	}
	
	private void initTopBar() {
		ImageView backView = (ImageView)findViewById(R.id.back_btn_top_bar);
		TextView titleTextView = (TextView)findViewById(R.id.title_top_bar);
		backView.setOnClickListener(this);
		titleTextView.setText(this.getResources().getString(R.string.email_address));
	}
	
	private void initContentView() {
		infoEdit = (EditText)findViewById(R.id.edit_info);
		TextView confimTextView = (TextView)findViewById(R.id.btn_ensure_change);
		confimTextView.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
		confimTextView.setOnClickListener(this);
		
		String email = getIntent().getStringExtra("Email");
		// The field is prefilled only when the caller passed a non-empty address. The cursor is
		// then moved to the end so typing appends to it.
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

		default:
			break;
		}
	}
	
	private void submit() {
		// Declared final so the inner callback can use it. onPreSuccess then stores exactly the
		// value that was sent, even if the field changes later.
		final String email = infoEdit.getText().toString();
		
		if (TextUtils.isEmpty(email)) {
			PageUtil.DisplayToast(R.string.please_input_email_address);
			return;
		}
		
		ProfileApi.updateEmail(this, email, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				String msg = EditEmailActivity.this.getString(R.string.uploading);
				EditEmailActivity.this.showCommonProgressDialog(msg, true);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				EditEmailActivity.this.dismissCommonProgressDialog();
			}
			
			@Override
			public void onSuccess(final Object resultObj) {
				// The UI work is posted to mainHandler, so the toast, setResult and finish run on
				// that handler's thread and not on the callback's.
				IHttpRequestCallback.mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						PageUtil.DisplayToast(R.string.bind_success);
						EditEmailActivity.this.setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS);
						EditEmailActivity.this.finish();						
					}
				});
			}
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// The local profile is updated with the submitted address. Null is returned
				// because onSuccess never reads resultObj.
				ProfileApi.updateLocalEmail(EditEmailActivity.this, email);
				return null;
			}
		});
	}
}
