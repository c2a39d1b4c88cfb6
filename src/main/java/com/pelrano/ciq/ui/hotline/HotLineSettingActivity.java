/*
 * Shows the settings page for one hotline, identified by the JID extra of the launching intent.
 * The page shows the hotline's avatar, name and summary from the local database. It lets the user
 * clear that hotline's chat messages and asks the server whether a management URL exists. Both the
 * clear action and the server reply report back through handleMessage, which updates the UI. When
 * messages were cleared, finish returns RESULT_CODE_FOR_CLEAR_CACHE so the caller can react.
 */
package com.pelrano.ciq.ui.hotline;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.customviews.GrayConfigItemLayout;
import com.pelrano.ciq.db.daohelper.user.HotLineEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.HotLineEntity;
import com.pelrano.ciq.helper.MessageHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.HotLineApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotLineSettingActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Context context;

	private TextView headTitle = null;
	private ImageView headLeft = null;
	private ImageView headRight = null;
	private HotLineEntity hotLineEntity;
	private String adminUrl;
	/**
	 * The message codes are negative, which keeps them apart from positive codes that the base
	 * handler may use.
	 */
	protected static final int MSG_GET_ADMIN_URL_SUCCESS = -7;
	private GrayConfigItemLayout manageHotlineBar;
	private String jid;
	
	private final int MESSAGE_CODE_CLEAR_SUCCESS = -8;

	/**
	 * Set once messages are cleared; finish reads it to decide whether to report a result.
	 */
	private boolean ifClearedCache;
	/**
	 * This result code is public so the launching activity can compare it in its result callback.
	 */
	public static final int RESULT_CODE_FOR_CLEAR_CACHE = -9;
	
	private boolean ifClearing;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotline_setting);
		context = this;
		// initData must come first: initContentView reads hotLineEntity and checkIfManager sends
		// jid, and both are set here.
		initData();
		initTopBar();
		initContentView();
		checkIfManager();
	}

	private void checkIfManager() {
		HotLineApi.getManagerHotLineUrl(context, jid,
				new IHttpRequestCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public Object onPreSuccess(HttpResult result) {
						// The raw HTTP result is turned into the admin URL string here, and that
						// string becomes the entity passed to onSuccess.
						return HotLineApi.handleManagerHotLineUrl(context, result);
					}

					@Override
					public void onSuccess(Object entity) {
						adminUrl = (String) entity;
						// An empty or missing URL means the manage bar stays as the layout defines
						// it, and no click listener is attached to it.
						if(!TextUtils.isEmpty(adminUrl)){
							handler.sendEmptyMessage(MSG_GET_ADMIN_URL_SUCCESS);
						}
					}

					@Override
					public void onFailure(int status, String msg) {
					}

					@Override
					public void onFinish() {

					}
				});
	}

	private void initData() {
		jid = getIntent().getStringExtra("JID");
		hotLineEntity = new HotLineEntityDaoHelper(this).getDataById(jid);
	}

	private void initContentView() {
		CircleImageView circleImgView = (CircleImageView) findViewById(R.id.widget_avatar);
		TextView widgetNameView = (TextView) findViewById(R.id.widget_name);
		TextView infoView = (TextView) findViewById(R.id.widget_info);
		manageHotlineBar = (GrayConfigItemLayout) findViewById(R.id.manage_hotline_bar);
		
		ImageLoader.getInstance().displayImage(hotLineEntity.getIcon_url(), circleImgView,
				ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
		widgetNameView.setText(hotLineEntity.getHotline_name());
		if(!TextUtils.isEmpty(hotLineEntity.getSummary()))
			infoView.setText("功能介绍："+hotLineEntity.getSummary());
		else
			infoView.setText("功能介绍：");
	}

	private void initTopBar() {
		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(getResources().getString(R.string.hotline_setting));
		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(this);
		headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
		headRight.setVisibility(View.GONE);
		headRight.setOnClickListener(this);
	}

	/**
	 * The method is public and takes a View, the signature a layout onClick attribute needs. It
	 * deletes every stored message for this jid, marks the flag read by finish, and posts a
	 * success message for handleMessage.
	 */
	public void clearMessage(View v) {
		MessageHelper.deleteAllMessage(this, jid);
		ifClearedCache = true;
		sendMessage(MESSAGE_CODE_CLEAR_SUCCESS);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_CODE_CLEAR_SUCCESS:
			PageUtil.DisplayLongToast("清除成功");
			ifClearing = false;
			MessageHelper.deleteAllMessage(this, jid);
			// A chat screen that is already open is refreshed so it drops the deleted messages;
			// the null check covers the case where none exists.
			if(ChatMainActivity.activityInstance!=null)
			ChatMainActivity.activityInstance.refreshData();
			break;
		case MSG_GET_ADMIN_URL_SUCCESS:
			manageHotlineBar.setVisibility(View.VISIBLE);
			// The click listener is attached only here, after a non-empty URL was received. This
			// means onClick's manage case always opens a real adminUrl.
			manageHotlineBar.setOnClickListener(this);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
	@Override
	public void finish() {
		// Back button clicks also go through this override, so the clear result is returned
		// however the page is closed.
		if (ifClearedCache) {
			setResult(RESULT_CODE_FOR_CLEAR_CACHE);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			finish();
			break;
		case R.id.manage_hotline_bar:
			ModuleHelper.goToWebActivity(this, adminUrl, "热线管理");
			break;
		default:
		}
	}
}
