/*
 * Provides an admin settings screen whose switches write straight to ConfigUtil and to static
 * fields in WebApi and Configuration: auto-logout and its minutes, http versus https API base, and
 * request debug mode. A server-side multi-account limit flag is fetched on creation, and its
 * checkbox listener is attached only after that response arrives. Toggling the box sends a switch
 * request; on failure a message handled by handleMessage reverts the box. The ifCodeControl flag
 * lets that programmatic revert pass through the listener without sending a second request.
 */
package com.mb.ciq.ui.settting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.customviews.ConfigItemLayout;
import com.mb.ciq.dialog.MinutePickerDialog;
import com.mb.ciq.helper.SettingHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class HideSettingActivity extends BaseActivity {
	private boolean autoLogout;
	private CheckBox autoLogoutCheckBox;
	private Context context;
	private ConfigItemLayout autoLogoutTimeConfigBar;
	private TextView autoQuitTimeTextView;
	private CheckBox httpCheckBox;
	private CheckBox debugCheckBox;
	private ConfigUtil configUtil;
	/**
	 * what code posted by the switch-failure callback; the message payload is the Boolean value
	 * that was requested.
	 */
	private final int CHANGE_MULTY_ACCOUNT_FAILED = -8;
	/**
	 * Server-side state, set from the initial fetch and again only after a switch request
	 * succeeds.
	 */
	private boolean unLimitMultyAccount;
	private CheckBox multyAccountCheckBox;
	/**
	 * Set true just before handleMessage calls setChecked, consumed and reset to false by the
	 * multi-account listener.
	 */
	private boolean ifCodeControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_setting);
		context = this;
		// Must exist before initMainView, which reads every stored setting through it.
		configUtil = new ConfigUtil(context);

		initTopBar();
		initMainView();
		// Runs after initMainView so multyAccountCheckBox is already bound when the response
		// reaches initLimitMultyAccountView.
		getLimitStatus();
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setText(R.string.manage_setting);
	}

	private void getLimitStatus() {
		SettingHelper.getDeviceLimitedStatus(this, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				showCommonProgressDialog();
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				// onSuccess unboxes this into a boolean, so the handler has to return a non-null
				// Boolean.
				return SettingHelper.handlerLimitedStatusResult(result);
			}

			@Override
			public void onSuccess(Object entity) {
				unLimitMultyAccount = (Boolean) entity;
				initLimitMultyAccountView();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissCommonProgressDialog();
			}
		});
	}

	private void initLimitMultyAccountView() {
		// The state is applied before the listener is attached, so showing the fetched value sends
		// no request; if the fetch fails, no listener is ever attached.
		multyAccountCheckBox.setChecked(unLimitMultyAccount);
		multyAccountCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Example: the user unchecks, switch(false) fails, handleMessage sets the
						// flag and re-checks the box, and this listener then sees the flag and
						// skips the request.
						if (!ifCodeControl) {
							changeMultyAccountConfig(isChecked);
						}
						// Cleared on every call so only the one programmatic change is skipped.
						ifCodeControl = false;
					}
				});
	}

	private void changeMultyAccountConfig(final boolean isChecked) {
		SettingHelper.switchDeviceLimitStatus(this, isChecked,
				new HttpRequestCallback() {
					@Override
					public void onStart() {
						super.onStart();
						showCommonProgressDialog();
					}

					@Override
					public Object onPreSuccess(HttpResult result) {
						// The response body is ignored; a successful status alone confirms the
						// switch.
						return null;
					}

					@Override
					public void onSuccess(Object entity) {
						// Local state changes only after the server acknowledges the request.
						unLimitMultyAccount = isChecked;
						sendToastMessage(R.string.change_success);
					}

					@Override
					public void onFailure(int status, String msg) {
						super.onFailure(status, msg);
						// Passes the requested value so handleMessage can restore the box to its
						// opposite.
						sendMessage(CHANGE_MULTY_ACCOUNT_FAILED, isChecked);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissCommonProgressDialog();
					}
				});
	}

	private void initMainView() {
		autoLogout = configUtil.ifAutoLogout();
		int autoLogoutTime = configUtil.getAutoLogoutTime();
		autoLogoutCheckBox = (CheckBox) findViewById(R.id.auto_logout_check_box);
		multyAccountCheckBox = (CheckBox) findViewById(R.id.multy_account_check_box);
		autoLogoutTimeConfigBar = (ConfigItemLayout) findViewById(R.id.auto_quit_time_config_bar);
		autoQuitTimeTextView = (TextView) findViewById(R.id.auto_quit_time_textview);
		httpCheckBox = (CheckBox) findViewById(R.id.http_check_box);
		debugCheckBox = (CheckBox) findViewById(R.id.debug_check_box);

		// The label is filled before any dialog opens because showAutoLogoutTimeDialog reads its
		// starting value back from this text.
		setAutoLogoutTimeTextView(autoLogoutTime);
		// Checked state and visibility are set before the listener is attached, so loading stored
		// values writes nothing back.
		autoLogoutCheckBox.setChecked(autoLogout);
		if (autoLogout) {
			autoLogoutTimeConfigBar.setVisibility(View.VISIBLE);
		} else {
			autoLogoutTimeConfigBar.setVisibility(View.GONE);
		}

		autoLogoutCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							autoLogoutTimeConfigBar.setVisibility(View.VISIBLE);
						} else {
							autoLogoutTimeConfigBar.setVisibility(View.GONE);
						}
						// Each toggle is persisted immediately; there is no separate save step.
						autoLogout = isChecked;
						configUtil.setAutoLogout(isChecked);
					}
				});

		boolean httpChecked = configUtil.getProtocol().equals("http://");
		httpCheckBox.setChecked(httpChecked);
		httpCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String protocol;
						if (isChecked) {
							protocol = "http://";
							// Besides persisting the choice, the static API_URL is switched for
							// the running process, which is also the value HideInfoActivity
							// displays.
							WebApi.API_URL = WebApi.HTTP_PROTOCOL_API_URL;
						} else {
							protocol = "https://";
							WebApi.API_URL = WebApi.HTTPS_PROTOCOL_API_URL;
						}
						configUtil.setProtocol(protocol);
					}
				});

		autoLogoutTimeConfigBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAutoLogoutTimeDialog();
			}
		});

		// Set before the listener is attached so the initial value is not written back.
		debugCheckBox.setChecked(configUtil.ifRequestDebugOpen());
		debugCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						configUtil.setRequestDebugOpen(isChecked);
						// The shared flag is kept as an int, 1 when on and 0 when off.
						Configuration.NET_REQUEST_DEBUG_OPEN = isChecked ? 1
								: 0;
					}
				});
	}

	private void showAutoLogoutTimeDialog() {
		// The picker is seeded with the label text in the form setAutoLogoutTimeTextView writes
		// (15 gives "15分钟"), falling back to the 5-minute label when it is empty.
		String minuteString = (String) autoQuitTimeTextView.getText();
		if (TextUtils.isEmpty(minuteString)) {
			minuteString = "5分钟";
		}

		MinutePickerDialog dialog = new MinutePickerDialog(context,
				minuteString, new MinutePickerDialog.MinutePickerDialogCallBack() {
					@Override
					public void selectedMinute(int minute) {
						// Both the visible label and the stored minutes are updated from the
						// single picked value.
						setAutoLogoutTimeTextView(minute);
						configUtil.setAutoLogoutTime(minute);
					}
				});
		dialog.show();
	}

	/**
	 * This minute-plus-suffix format is the text showAutoLogoutTimeDialog passes back into the
	 * picker.
	 */
	private void setAutoLogoutTimeTextView(int minute) {
		autoQuitTimeTextView.setText(minute + "分钟");
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case CHANGE_MULTY_ACCOUNT_FAILED:
			// Must be set before setChecked so the listener triggered by it skips sending a
			// request.
			ifCodeControl = true;
			boolean isChecked = (Boolean) msg.obj;
			// The view may not be bound yet, so the revert is skipped when it is null.
			if (multyAccountCheckBox != null) {
				multyAccountCheckBox.setChecked(!isChecked);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The public (View) signature is the form the framework needs for a click handler declared in
	 * a layout.
	 */
	public void checkHideInfo(View v) {
		Intent intent = new Intent(this, HideInfoActivity.class);
		startActivity(intent);
	}
}
