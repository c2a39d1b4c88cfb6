/*
 * A smaller admin screen with only the auto-logout switch and its delay. initMainView loads both
 * from ConfigUtil, shows the delay row only while the switch is on and saves every change. The row
 * opens a MinutePickerDialog whose starting value is parsed back from the label; its choice
 * updates the label and ConfigUtil together.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.ConfigItemLayout;
import com.pelrano.ciq.dialog.MinutePickerDialog;
import com.pelrano.ciq.ui.BaseActivity;

public class MainHideSettingActivity extends BaseActivity {
	public  Context context;
    public ConfigUtil configUtil;
    public CheckBox autoLogoutCheckBox;
    public ConfigItemLayout autoLogoutTimeConfigBar;
    public TextView autoQuitTimeTextView;
    public boolean autoLogout;
    public String minuteString;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_hide_setting);
		context=MainHideSettingActivity.this;
		configUtil = new ConfigUtil(this);
		// The unit is joined with a leading space, and this same string is stripped before
		// parsing, so the two must stay identical.
		minuteString = " "+getString(R.string.shortSecond);
		initTopBar();
		initMainView();
	}

    /**
     * 初始化顶部titlebar
     */
    private void  initTopBar(){
        ImageView backButton;
        TextView titleView;
        backButton=(ImageView)findViewById(R.id.back_btn_top_bar);
        titleView=(TextView)findViewById(R.id.title_top_bar);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(R.string.main_hide_setting);
    }


	private void initMainView(){
		autoLogout = configUtil.ifAutoLogout();
		int autoLogoutTime = configUtil.getAutoLogoutTime();
		autoLogoutCheckBox = (CheckBox)findViewById(R.id.auto_logout_check_box);
		autoLogoutTimeConfigBar = (ConfigItemLayout)findViewById(R.id.auto_quit_time_config_bar);
		autoQuitTimeTextView = (TextView)findViewById(R.id.auto_quit_time_textview);
		setAutoLogoutTimeTextView(autoLogoutTime);
        
		autoLogoutCheckBox.setChecked(autoLogout);
		// The delay row is shown or hidden here to match the saved switch state, because the
		// listener only runs on later changes.
		if(autoLogout){
			autoLogoutTimeConfigBar.setVisibility(View.VISIBLE);
		}else{
			autoLogoutTimeConfigBar.setVisibility(View.GONE);
		}
		autoLogoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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


	private void showAutoLogoutTimeDialog(){
		String minuteString = (String)autoQuitTimeTextView.getText();
		// Starts from 30 and keeps that value for an empty or unparseable label. For example, a
		// label of 45 followed by this unit becomes "45" and opens the picker at 45.
		int minute = 30;
		if(!TextUtils.isEmpty(minuteString)){
			try{
				// replace removes every occurrence of the unit text. Any other leftover characters
				// make parseInt throw, which leaves the default.
				minute = Integer.parseInt(minuteString.replace(this.minuteString,""));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		MinutePickerDialog dialog = new MinutePickerDialog(context, minute, new MinutePickerDialog.MinutePickerDialogCallBack() {
			@Override
			public void selectedMinute(int minute) {
				setAutoLogoutTimeTextView(minute);
				// The label and the stored value change together, so the next dialog starts from
				// the chosen value.
				configUtil.setAutoLogoutTime(minute);
			}
		});
		dialog.show();
	}

	private void setAutoLogoutTimeTextView(int time){
		String minuteString = time + this.minuteString;
		autoQuitTimeTextView.setText(minuteString);
	}
	

}
