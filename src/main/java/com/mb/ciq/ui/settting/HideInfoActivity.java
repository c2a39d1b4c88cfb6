/*
 * Shows a read-only diagnostics screen. onCreate inflates the layout and wires the back button,
 * then initInfoView reads the version, API base, log flag, device id, user id, push credentials
 * and token, and socket host and connection state. It joins them into one HTML string rendered by
 * a single TextView. Values are read only during onCreate, so the shown connection status does not
 * update while the screen stays open.
 */
package com.mb.ciq.ui.settting;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.DeviceUuidFactory;
import com.mb.ciq.utils.PomeloManager;
import com.mb.ciq.utils.Utils;
import com.tencent.android.tpush.XGPushConfig;

public class HideInfoActivity extends BaseActivity {

	private Context context;
	private TextView appInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_info);
		// Assigned before initInfoView, whose Utils and UserHelper calls take this context.
		context = this;
		initTopBar();
		// Must be bound before initInfoView, which writes the finished text into it.
		appInfoView = (TextView) findViewById(R.id.app_info_textView);
		initInfoView();
	}

	/**
	 * Each entry is a label followed by its value in a blue font tag, and entries are separated by
	 * two <br/> breaks so Html.fromHtml renders a blank line between them.
	 */
	private void initInfoView() {
		String appInfo = "";
		appInfo += "VersionName : <font color=\"blue\">"
				+ Utils.getVersionName(context) + "</font>";
		appInfo += "<br/><br/>";
		appInfo += "VersionCode : <font color=\"blue\">"
				+ Utils.getVersionCode(context) + "</font>";
		appInfo += "<br/><br/>";
		appInfo += "API_URL : <font color=\"blue\">" + WebApi.API_URL
				+ "</font>";
		appInfo += "<br/><br/>";
		appInfo += "PRINT_LOG : <font color=\"blue\">"
				+ Configuration.PRINT_LOG + "</font>";
		String deviceId = DeviceUuidFactory.getDeviceId();
		appInfo += "<br/><br/>";
		appInfo += "deviceId : <font color=\"blue\">" + deviceId + "</font>";
		int uid = UserHelper.getCurrentUid(context);
		appInfo += "<br/><br/>";
		appInfo += "uid : <font color=\"blue\">" + uid + "</font>";

		appInfo += "<br/><br/>";
		appInfo += "信鸽AccessId : <font color=\"blue\">"
				+ Configuration.XINGE_ACCESSID + "</font>";
		appInfo += "<br/><br/>";
		appInfo += "信鸽AccessKey : <font color=\"blue\">"
				+ Configuration.XINGE_ACCESSKEY + "</font>";
		// String concatenation turns a null token into the literal text null instead of failing.
		String XGToken = XGPushConfig.getToken(this);
		appInfo += "<br/><br/>";
		appInfo += "信鸽TOKEN : <font color=\"blue\">" + XGToken + "</font>";

		appInfo += "<br/><br/>";
		appInfo += "PomeloHost : <font color=\"blue\">"
				+ PomeloManager.POMELO_HOST + "</font>";
		appInfo += "<br/><br/>";
		// The port is a fixed literal here and is not read from PomeloManager.
		appInfo += "PomeloPort : <font color=\"blue\">3010</font>";
		appInfo += "<br/><br/>";
		// checkConnected is sampled once, when the text is built.
		appInfo += "PomeloStatus : <font color=\"blue\">"
				+ (PomeloManager.getInstance().checkConnected() ? "Connected"
						: "DisConnected") + "</font>";
		appInfoView.setText(Html.fromHtml(appInfo));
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

		titleView.setText(R.string.setting);
	}
}
