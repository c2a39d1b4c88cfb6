/*
 * Settings screen for automatic logout. A check box turns the feature on or off, and a tappable
 * bar, shown only while it is on, opens a picker to choose the time. Both values are read from
 * ConfigUtil on create and written back as soon as the user changes them. The chosen time is shown
 * as a number plus the suffix from R.string.shortSecond, and the picker reads its starting value
 * back from that label.
 */
package com.pelrano.ciq.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.ConfigItemLayout;
import com.pelrano.ciq.dialog.MinutePickerDialog;
import com.pelrano.ciq.utils.ConfigUtil;

public class MainHideSettingActivity extends BaseActivity {

	private Context context;
	private ConfigUtil configUtil;
	private boolean autoLogout;
	private String minuteString;
	private CheckBox autoLogoutCheckBox;
	private ConfigItemLayout autoLogoutTimeConfigBar;
	private TextView autoQuitTimeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_hide_setting);
		context = this;
		configUtil = new ConfigUtil(this.context);
		// Suffix with a leading space; showAutoLogoutTimeDialog strips exactly this text to parse
		// the number, so both must use the same string.
		minuteString = " " + getString(R.string.shortSecond);
		initTopBar();
		initMainView();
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
		titleView.setText(R.string.main_hide_setting);
	}

	private void initMainView() {
		autoLogout = configUtil.ifAutoLogout();
		int autoLogoutTime = configUtil.getAutoLogoutTime();
		autoLogoutCheckBox = (CheckBox) findViewById(R.id.auto_logout_check_box);
		autoLogoutTimeConfigBar = (ConfigItemLayout) findViewById(R.id.auto_quit_time_config_bar);
		autoQuitTimeTextView = (TextView) findViewById(R.id.auto_quit_time_textview);
		setAutoLogoutTimeTextView(autoLogoutTime);
		autoLogoutCheckBox.setChecked(autoLogout);
		// The checked state is applied before the listener is attached, so this initial setChecked
		// writes nothing back to ConfigUtil.
		if(autoLogout){
			autoLogoutTimeConfigBar.setVisibility(View.VISIBLE);
		}else{
			autoLogoutTimeConfigBar.setVisibility(View.GONE);
		}
		autoLogoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					autoLogoutTimeConfigBar.setVisibility(View.VISIBLE);
				}else{
					autoLogoutTimeConfigBar.setVisibility(View.GONE);
				}
				autoLogout = isChecked;
				configUtil.setAutoLogout(isChecked);
			}
		});
		autoLogoutTimeConfigBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAutoLogoutTimeDialog();
			}
		});
	}

	private void showAutoLogoutTimeDialog() {
		String currentMinuteString = (String) autoQuitTimeTextView.getText();
		// Fallback when the label is empty or its number cannot be parsed; a label of "45" plus
		// the suffix yields 45.
		int minute = 30;
		if(!TextUtils.isEmpty(currentMinuteString)){
			try {
				minute = Integer.parseInt(currentMinuteString.replace(minuteString, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MinutePickerDialog dialog = new MinutePickerDialog(
				context, minute, new MinutePickerDialog.MinutePickerDialogCallBack() {
					@Override
					public void selectedMinute(int second) {
						// Updating the label and saving together means the next dialog opens at
						// this value.
						setAutoLogoutTimeTextView(second);
						configUtil.setAutoLogoutTime(second);
					}
				});
		dialog.show();
	}
	
	private void setAutoLogoutTimeTextView(int minute){
		autoQuitTimeTextView.setText(minute + minuteString);
	}
}
