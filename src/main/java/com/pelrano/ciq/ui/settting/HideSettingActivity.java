/*
 * Admin settings screen for auto-logout and its delay, HTTP versus HTTPS, request debugging,
 * WebView debugging and the server-side limit on multiple accounts per device. The local toggles
 * write straight to ConfigUtil in their listeners. The multi-account toggle is server-backed:
 * getLimitStatus fetches its state, initLimitMultyAccountView shows it and
 * changeMultyAccountConfig sends changes. A failed change travels through sendMessage to
 * handleMessage, which flips the box back. ifCodeControl is shared between handleMessage and the
 * checkbox listener so that this programmatic revert is not sent to the server again.
 */
package com.pelrano.ciq.ui.settting;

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
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.ConfigItemLayout;
import com.pelrano.ciq.dialog.MinutePickerDialog;
import com.pelrano.ciq.helper.SwitchEnvironmentHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.SettingApi;

public class HideSettingActivity extends BaseActivity {
	public  Context context;
    public ConfigUtil configUtil;
    public CheckBox autoLogoutCheckBox,httpCheckBox,debugCheckBox,debugWebviewCheckBox,multyAccountCheckBox;
    public ConfigItemLayout autoLogoutTimeConfigBar;
    public TextView autoQuitTimeTextView;
    /**
     * ifCodeControl is true only between a failure revert in handleMessage and the listener call
     * that this revert triggers.
     */
    public boolean autoLogout,unLimitMultyAccount,ifCodeControl;
    public String minuteString;

    /**
     * Message code sent for a failed multi-account change and matched in handleMessage.
     */
    public final int CHANGE_MULTY_ACCOUNT_FAILED = -8;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_setting);
		context=HideSettingActivity.this;
		configUtil = new ConfigUtil(this);
		// This unit text is appended after the number in autoQuitTimeTextView and stripped off
		// again before parsing.
		minuteString = getString(R.string.second);
		initTopBar();
		initMainView();
		// Runs after initMainView, so multyAccountCheckBox has already been found when the result
		// arrives.
		getLimitStatus();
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
        titleView.setText(R.string.manage_setting);
    }

	 public final void getLimitStatus(){
	    	SettingApi.getDeviceLimitedStatus(HideSettingActivity.this, new HttpRequestCallback(){
	    		@Override
	    		public void onStart() {
	    			super.onStart();
	    			showCommonProgressDialog();
	    		}
	    		@Override
	    		public Object onPreSuccess(HttpResult result) {
	    			return SettingApi.handlerLimitedStatusResult(result);
	    		}
	    		@Override
	    		public void onSuccess(Object data) {
					// Casting the Object to boolean unboxes a Boolean, so a null result from
					// handlerLimitedStatusResult would throw here.
					unLimitMultyAccount = (boolean)data;
					// The checkbox update is posted to IHttpRequestCallback.mainHandler instead of
					// being done inside the callback.
					IHttpRequestCallback.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							initLimitMultyAccountView();
						}
					});
	    		}
	    		@Override
	    		public void onFinish() {
	    			super.onFinish();
	    			dismissCommonProgressDialog();
	    		}
	    	});
	    }
	 
	 public final void initLimitMultyAccountView(){
		 // The state is set before the listener is attached, so the initial value is not sent back
		 // to the server.
		 multyAccountCheckBox.setChecked(unLimitMultyAccount);
		 multyAccountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Skips the request for the revert made in handleMessage, then clears the flag so
				// the next user tap is sent.
				if(!ifCodeControl){
					changeMultyAccountConfig(isChecked);
				}
				ifCodeControl = false;
			}
		});
	 }
	 
	 public final void changeMultyAccountConfig(final boolean isChecked){
		 SettingApi.switchDeviceLimitStatus(HideSettingActivity.this,isChecked, new HttpRequestCallback(){
 			@Override
 			public void onStart() {
 				super.onStart();
 				showCommonProgressDialog();
 			}
             @Override
             public void onSuccess(Object data) {
                 IHttpRequestCallback.mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         // The stored state changes only after the server accepts; the box itself
                         // already shows the new value.
                         unLimitMultyAccount= isChecked;
                         sendToastMessage(R.string.change_success);
                     }
                 });

             }

            @Override
            public void onFailure(int responseCode, String responseMessage) {
                super.onFailure(responseCode, responseMessage);
				// Passes the requested state so that handleMessage can set the box to its
				// opposite.
				sendMessage(CHANGE_MULTY_ACCOUNT_FAILED,isChecked);
            }

            @Override
 			public void onFinish() {
 				super.onFinish();
 				dismissCommonProgressDialog();
 			}
 			@Override
 			public Object onPreSuccess(HttpResult result) {
 				// onSuccess needs nothing from the switch response, so no data is parsed.
 				return null;
 			}
 		});
	 }

	private void initMainView(){
		autoLogout = configUtil.ifAutoLogout();
		int autoLogoutTime = configUtil.getAutoLogoutTime();
		autoLogoutCheckBox = (CheckBox)findViewById(R.id.auto_logout_check_box);
		multyAccountCheckBox = (CheckBox)findViewById(R.id.multy_account_check_box);
		autoLogoutTimeConfigBar = (ConfigItemLayout)findViewById(R.id.auto_quit_time_config_bar);
		autoQuitTimeTextView = (TextView)findViewById(R.id.auto_quit_time_textview);
		httpCheckBox = (CheckBox)findViewById(R.id.http_check_box);
		debugCheckBox = (CheckBox)findViewById(R.id.debug_check_box);
		debugWebviewCheckBox = (CheckBox)findViewById(R.id.debug_webview_check_box);
		setAutoLogoutTimeTextView(autoLogoutTime);

		autoLogoutCheckBox.setChecked(autoLogout);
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
        boolean isHttp = configUtil.getProtocol().equals("http://");
        httpCheckBox.setChecked(isHttp);
        // Outside production, the box still shows the protocol but cannot be changed.
        if (!Configuration.isProductionEnvironment()){
            httpCheckBox.setEnabled(false);
        }
        httpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchEnvironmentHelper.setHttps(HideSettingActivity.this, !isChecked);
            }
        });

		autoLogoutTimeConfigBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAutoLogoutTimeDialog();
			}
		});

        debugCheckBox.setChecked(configUtil.ifRequestDebugOpen());
        debugCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configUtil.setRequestDebugOpen(isChecked);
                // Besides persisting the choice, this mirrors it into the static
                // Configuration.NET_REQUEST_DEBUG_OPEN as 1 or 0.
                Configuration.NET_REQUEST_DEBUG_OPEN = isChecked ? 1 : 0;
            }
        });

		debugWebviewCheckBox.setChecked(configUtil.getDebugWebviewOpen());
		debugWebviewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				configUtil.setDebugWebviewOpen(isChecked);
			}
		});

	}


	public final void showAutoLogoutTimeDialog(){
		String minuteString = (String)autoQuitTimeTextView.getText();
		// Starts from 300 and keeps that value when the label is empty or does not parse. For
		// example, "120" followed by the unit text becomes "120" once the unit is removed, giving
		// 120.
		int minute = 300;
		if(!TextUtils.isEmpty(minuteString)){
			try{
				minute = Integer.parseInt(minuteString.replace(this.minuteString,""));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		MinutePickerDialog dialog = new MinutePickerDialog(context, minute, new MinutePickerDialog.MinutePickerDialogCallBack() {
			@Override
			public void selectedMinute(int minute) {
				setAutoLogoutTimeTextView(minute);
				// The label and the saved value change together, so the next dialog opens at the
				// chosen value.
				configUtil.setAutoLogoutTime(minute);
			}
		});
		dialog.show();
	}

	public final void setAutoLogoutTimeTextView(int time){
		String minuteString = time + this.minuteString;
		autoQuitTimeTextView.setText(minuteString);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Setting ifCodeControl first makes the listener fired by setChecked skip the server call.
		if (msg.what == CHANGE_MULTY_ACCOUNT_FAILED){
			ifCodeControl = true;
			boolean isChecked = (boolean)msg.obj;
			if(multyAccountCheckBox!=null){
				multyAccountCheckBox.setChecked(!isChecked);
			}
		}
	}
    /**
     * Opens HideInfoActivity; the View argument is not read.
     */
    public void checkHideInfo(View view){
        Intent intent = new Intent(HideSettingActivity.this,HideInfoActivity.class);
        startActivity(intent);
    }
    public void checkAppList(View view) {

        Intent intent = new Intent(HideSettingActivity.this,AppListActivity.class);
        startActivity(intent);
    }
}
