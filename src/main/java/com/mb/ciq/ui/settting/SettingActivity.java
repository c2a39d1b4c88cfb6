/*
 * Drives the main settings screen: it shows the app version and signed-in account, toggles whether
 * strangers may message the user, clears the picture cache on a worker thread, checks for updates,
 * opens about and help pages, and logs out after confirmation. The top bar routes its clicks
 * through onClick, while the public methods taking a View are click handlers. Repeated taps on the
 * title, counted by MultiClickHelper, open a password dialog; the server must accept the input
 * before HideSettingActivity starts. The cache clear reports its completion through sendMessage
 * and handleMessage.
 */
package com.mb.ciq.ui.settting;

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
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.dialog.InputPasswordConfirmDialog;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.dialog.UpdateAppDialog;
import com.mb.ciq.entities.AppVersionEntity;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.helper.MultiClickHelper;
import com.mb.ciq.helper.SettingHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.WebViewActivity;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.PkUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.file.DeleteFileUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stops overlapping cache clears; set in clearCache and reset only when the completion message
	 * is handled.
	 */
	private boolean ifClearing = false;
	/**
	 * what code the clearing thread sends when deletion returns.
	 */
	private final int MSG_CLEAR_CACHE_SUCCESS = 11;
	/**
	 * Created lazily on the first title tap and kept so it can count taps across clicks.
	 */
	private MultiClickHelper multiClickHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTopBar();
		initMainView();
	}

	private void initMainView() {
		TextView versionCodeView = (TextView) findViewById(R.id.version_code);
		String versionString = Utils.getVersionName(this);
		// Concatenating with an empty string turns a null version name into the text null rather
		// than throwing.
		versionCodeView.setText("" + versionString);

		ConfigUtil configUtil = new ConfigUtil(this);
		String currentUserName = configUtil.getCurrentUserAccount();
		// The logout label gets the account appended in full-width brackets only when an account
		// is stored; otherwise the layout's text stays.
		if (!TextUtils.isEmpty(currentUserName)) {
			TextView logOutView = (TextView) findViewById(R.id.txt_logout);
			String logOutTips = getString(R.string.log_out) + "（"
					+ currentUserName + "）";
			logOutView.setText(logOutTips);
		}

		CheckBox strangerMessageCheckBox = (CheckBox) findViewById(R.id.stranger_message_check_box);
		// The stored flag uses 1 for allowed and 0 for not allowed.
		strangerMessageCheckBox
				.setChecked(UserHelper.getCurrentUserEntity(this)
						.getIsAllowStrangerMsg() == 1);
		strangerMessageCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Returns early when the stored flag already matches, which is what
						// happens when onFailure reverts the box: the flag is restored first, so
						// the revert sends no second request.
						if (UserHelper.getCurrentUserEntity(SettingActivity.this)
								.getIsAllowStrangerMsg() == (isChecked ? 1 : 0)) {
							return;
						}
						// The local flag is updated before the request is sent and rolled back in
						// onFailure if it fails.
						UserHelper.getCurrentUserEntity(SettingActivity.this)
								.setIsAllowStrangerMsg(isChecked ? 1 : 0);
						configStrangerMessage(isChecked);
					}
				});
	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);

		backBtn.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.setting));
		titleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			finish();
			break;
		case R.id.title_top_bar:
			clickTitle();
			break;
		default:
			break;
		}

	}

	public void clearCache(View v) {
		// Taps while a clear is still running are ignored.
		if (!ifClearing) {
			ifClearing = true;
			PageUtil.DisplayToast(R.string.clearing_cache);
			new Thread() {
				public void run() {
					// Deletion runs on the worker thread, off the UI thread.
					DeleteFileUtil.deleteFolder(AppFileHelper
							.getPicCachePath(SettingActivity.this));
					// Completion is reported through the message path, where handleMessage shows
					// the toast and clears ifClearing.
					sendMessage(MSG_CLEAR_CACHE_SUCCESS);
				};
			}.start();
		}
	}

	// 修改陌生人消息设置
	public void configStrangerMessage(final boolean allow) {
		// Sends the new stranger-message setting to the server; success needs no action because
		// the local flag was already updated by the checkbox listener.
		SettingHelper.setAllowStrangerMsg(SettingActivity.this, allow,
				new HttpRequestCallback() {

					@Override
					public Object onPreSuccess(HttpResult result) {
						return null;
					}

					@Override
					public void onSuccess(Object entity) {
						// DO NOTHING
					}

					@Override
					public void onFailure(int status, String msg) {
						super.onFailure(status, msg);
						// The flag is restored before setChecked so the listener it triggers sees
						// a match and returns early.
						UserHelper.getCurrentUserEntity(SettingActivity.this)
								.setIsAllowStrangerMsg(allow ? 0 : 1);
						((CheckBox) findViewById(R.id.stranger_message_check_box))
								.setChecked(!allow);
					}
				});
	}

	public void showLogOutDialog(View view) {
		String title = getString(R.string.log_out);
		String content = getString(R.string.log_out_tips);
		MyConfirmDialog logOutDialog = new MyConfirmDialog(this, title,
				content, new MyConfirmDialog.ConfirmDialogCallBack() {
					@Override
					public void confirm() {
						// Logs the user out first and then drops the PK connection, both only
						// after the user confirms.
						UserHelper.logOut(SettingActivity.this);
						PkUtil.disconnectPk(SettingActivity.this);
					}

					@Override
					public void cancel() {
						// DO NOTHING
					}
				});
		logOutDialog.show();
	}

	public void aboutUs(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The page title and address go to WebViewActivity as the TITLE and URL extras.
		intent.putExtra("TITLE", getString(R.string.about_us));
		intent.putExtra("URL", WebApi.WebUrl.getAbout());
		startActivity(intent);
	}

	public void guide(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("TITLE", getString(R.string.help));
		intent.putExtra("URL", WebApi.WebUrl.getHelpPath());
		startActivity(intent);
	}

	public void checkVersion(View v) {
		AppHelper.checkVersion(this, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				showCommonProgressDialog();
			}

			@Override
			public void onSuccess(Object entity) {
				// A null result falls through to the no-new-version toast.
				if (entity != null) {
					final AppVersionEntity versionEntity = (AppVersionEntity) entity;
					int versionCode = Utils.getVersionCode(SettingActivity.this);
					// Example: a server version code of 12 against an installed 11 opens the
					// update dialog; an equal or lower code shows the toast.
					if (versionEntity.getVersionCode() > versionCode) {
						showUpdateAppDialog(versionEntity);
						return;
					}
				}
				PageUtil.DisplayToast(R.string.no_new_version);
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				return AppHelper.handlerCheckVersionResult(result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissCommonProgressDialog();
			}
		});
	}

	private void showUpdateAppDialog(final AppVersionEntity versionEntity) {
		// The server message and force-upgrade flag are handed to the dialog; confirming downloads
		// the APK from the entity's URL.
		UpdateAppDialog dialog = new UpdateAppDialog(SettingActivity.this,
				versionEntity.getMessage(), versionEntity.isForceUpgrade(),
				new UpdateAppDialog.UpdateAppDialogCallBack() {
					@Override
					public void confirm() {
						AppHelper.downloadApk(SettingActivity.this,
								versionEntity.getUrl());
					}

					@Override
					public void cancel() {
						// DO NOTHING
					}
				});
		dialog.show();
	}

	private void clickTitle() {
		if (multiClickHelper == null) {
			multiClickHelper = new MultiClickHelper(new MultiClickHelper.OnMultiClickListener() {
				@Override
				public void finalClickDone() {
					showHidePagePwdDialog();
				}
			});
		}
		// Each title tap is counted; finalClickDone fires only when the helper's tap sequence
		// completes.
		multiClickHelper.click();
	}

	// 隐藏页面密码输入框
	private void showHidePagePwdDialog() {
		final String inputPwdTips = getString(R.string.please_input_password);
		InputPasswordConfirmDialog inputPasswordConfirmDialog = new InputPasswordConfirmDialog(
				SettingActivity.this, inputPwdTips,
				new InputPasswordConfirmDialog.ConfirmDialogCallBack() {
					@Override
					public void confirm(String inputString) {
						checkTrapDoorPwd(inputString);
					}

					@Override
					public void cancel() {
						// DO NOTHING
					}
				});
		// Skips showing when the activity is finishing, since the dialog would have no live window
		// to attach to.
		if (!isFinishing()) {
			inputPasswordConfirmDialog.show();
		}
	}

	// 校验后门密码
	private void checkTrapDoorPwd(String inputString) {
		// Empty input is rejected locally with a toast and no request is sent.
		if (TextUtils.isEmpty(inputString)) {
			PageUtil.DisplayToast(R.string.please_input_password);
		} else {
			SettingHelper.trapdoorCheck(SettingActivity.this, inputString,
					new HttpRequestCallback() {
						@Override
						public void onStart() {
							super.onStart();
							showCommonProgressDialog();
						}

						@Override
						public Object onPreSuccess(HttpResult result) {
							// The body is ignored; only a successful status is needed.
							return null;
						}

						@Override
						public void onSuccess(Object entity) {
							// Only server acceptance opens the hidden page; failures are left to
							// the base callback.
							goHideSettingPage();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							dismissCommonProgressDialog();
						}
					});
		}
	}

	private void goHideSettingPage() {
		Intent intent = new Intent(this, HideSettingActivity.class);
		startActivity(intent);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_CLEAR_CACHE_SUCCESS:
			PageUtil.DisplayToast(R.string.clear_cache_success);
			// Reset here, after the clear finishes, so clearCache accepts the next tap.
			ifClearing = false;
			break;
		default:
			break;
		}
	}
}
