/*
 * Shows a read-only diagnostics page in a single TextView. initInfoView gathers the version name
 * and code, API URL, device and push identifiers, current user and company ids, push SDK
 * credentials, the device brand and every locally stored package version. It joins them into one
 * HTML string of label and blue value pairs separated by blank lines, then renders it with
 * Html.fromHtml. onCreate must find that TextView before calling initInfoView.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.SdkKeys;
import com.pelrano.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.pelrano.ciq.db.entities.common.AppPackageEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.alipush.AliPushHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.List;

public class HideInfoActivity extends BaseActivity {
	public  Context context;
	public TextView appInfoView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_info);
		// context is used by the Utils, UserHelper and DAO helper calls in initInfoView.
		context=HideInfoActivity.this;
		initTopBar();

		appInfoView = (TextView)findViewById(R.id.app_info_textView);
		initInfoView();
	}

	public final void initInfoView() {
		String versionName = Utils.getVersionName(context);
		String result ="VersionName : <font color=\"blue\">" + versionName + "</font>";
		result += "<br/><br/>";

		int versionCode = Utils.getVersionCode(context);
		result +="VersionCode : <font color=\"blue\">" +versionCode+"</font>";
		result +="<br/><br/>";

		String apiUrl = MBApiInterface.getApiUrl();
		result +="API_URL : <font color=\"blue\">" +apiUrl+"</font>";
		result +="<br/><br/>";

		// This is a local constant, so the row always reads false.
		boolean printLog = false;
		result +="PRINT_LOG : <font color=\"blue\">" +printLog+"</font>";
		String deviceId=DeviceUuidFactory.getDeviceId();
		result +="<br/><br/>";
		result +="deviceId : <font color=\"blue\">" +deviceId+"</font>";

		int uid=UserHelper.getCurrentUid(context);
		result +="<br/><br/>";
		result +="uid : <font color=\"blue\">" +uid+"</font>";

		int companyId = UserHelper.getCurrentCid(context);
		result +="<br/><br/>";
		result +="companyId : <font color=\"blue\">" +companyId+"</font>";

		String key = SdkKeys.getAliPushKey();
		result +="<br/><br/>";
		result +="阿里推送key : <font color=\"blue\">" +key+"</font>";

		String secret = SdkKeys.getAliPushSecret();
		result +="<br/><br/>";
		result +="阿里推送Secret : <font color=\"blue\">" +secret+"</font>";

		result +="<br/><br/>";
		result +="阿里推送DeviceId : <font color=\"blue\">" + AliPushHelper.getInstance().getPushDeviceId() +"</font>";

		// Falls back to MANUFACTURER when BRAND is null or empty, then to an empty string so
		// toLowerCase cannot throw on null.
		String brand = Build.BRAND;
		if (TextUtils.isEmpty(brand)) {
			brand = Build.MANUFACTURER;
		}
		if (brand == null) {
			brand = "";
		}
		result +="<br/><br/>";
		result +="阿里推送 Mobile Brand : <font color=\"blue\">" + brand.toLowerCase() +"</font>";

		result +="<br/><br/>";
		String packageInfo = "";
		// Each stored package adds a "name : version" line; with no rows, the section under the
		// heading stays empty.
		List<AppPackageEntity> allData = new AppPackageDaoHelper(context).getAllData();
		for (AppPackageEntity appPackageEntity : allData) {
			packageInfo += appPackageEntity.getPackageName() + " : " + appPackageEntity.getVersion() + "<br/>";
		}
		result +="Html依赖包版本 : <br/><font color=\"blue\">" + packageInfo + "</font>" ;
		// Values are concatenated without escaping, so any angle brackets inside them are parsed
		// as markup by Html.fromHtml.
		appInfoView.setText(Html.fromHtml(result));

	}

	/**
	 * 初始化顶部titlebar
	 */
	private void  initTopBar(){
		ImageView backButton;
		TextView titleView;
		backButton=(ImageView)findViewById(R.id.back_btn_top_bar);
		titleView=(TextView)findViewById(R.id.title_top_bar);

		// The back arrow closes the screen; the title gets no click handler here.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(R.string.setting);
	}

}
