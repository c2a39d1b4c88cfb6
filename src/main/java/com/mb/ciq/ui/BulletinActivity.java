/*
 * Shows bulletins that BulletinHelper reads from local storage inside a MyWebView, either as one
 * list page or as a sequence of popup pages. onCreate reads the AUTO_POPUP flag and binds the
 * views, then calls getBulletin. getBulletin's worker thread stores bulletinDataEntity and signals
 * handleMessage, and handlerBulletin picks the view by display style. In popup mode,
 * currentBulletinIndex walks bulletinEntities: skipped entries and back presses advance it through
 * nextBulletin, and running past the end finishes the activity. The inner callback clears WebView
 * history after each popup load, covers load errors with a blank view and drives the progress bar.
 */
package com.mb.ciq.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.webview.MyWebView;
import com.mb.ciq.entities.BulletinDataEntity;
import com.mb.ciq.entities.BulletinEntity;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.helper.BulletinHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.webview.BaseWebActivity;
import com.mb.ciq.webview.NormalWebViewCallback;
import com.mb.ciq.webview.WebViewHelper;

import java.util.ArrayList;

public class BulletinActivity extends BaseWebActivity implements View.OnClickListener{
	private MyWebView webView;
	
	private RelativeLayout nonVideoLayout;
	private WebViewHelper webViewHelper;
	private ProgressBar progressBar;
	
	private ViewGroup topBar;
	
	private LinearLayout noticePopupCheck;
	
	/**
	 * Config store keyed by the current user's uid; it holds the per-bulletin "no popup" choices.
	 */
	private UserConfigUtil configUtil;
	
	private BulletinDataEntity bulletinDataEntity;
	
	private ArrayList<BulletinEntity> bulletinEntities;
	/**
	 * Index into bulletinEntities of the popup on screen. It starts at 0 and only grows, through
	 * nextBulletin.
	 */
	private int currentBulletinIndex;
	
	/**
	 * When true, entries whose isNoPopup is set are skipped instead of shown.
	 */
	private boolean ifAutoPopup;
	/**
	 * Mirrors isAllowClose of the current popup. back() advances to the next popup only while this
	 * is true.
	 */
	private boolean allowCloseBulletin = true;
	
	/**
	 * Set before each popup URL load so onPageFinish wipes the history; otherwise back() would
	 * goBack into the previous bulletin instead of advancing.
	 */
	private boolean clearHistory = false;
	
	/**
	 * Blank overlay added over the web content after a load error; loadUrl removes it before the
	 * next load.
	 */
	private View blankView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulletin);
		
		ifAutoPopup = getIntent().getBooleanExtra("AUTO_POPUP", false);
		
		configUtil = new UserConfigUtil(this, UserHelper.getCurrentUid(this));
		
		// Views must be bound before getBulletin, because handleMessage can reach loadUrl and
		// noticePopupCheck as soon as the thread finishes.
		initTopBar();
		initWebView();
		
		getBulletin();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(webView != null && Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(webView != null && Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}
	
	/**
	 * 获取公告
	 */
	private void getBulletin() {
		new Thread() {
			public void run() {
				// The field is written on the worker thread and read in handleMessage after the
				// message below arrives.
				bulletinDataEntity = BulletinHelper.getBulletinFromLocal(BulletinActivity.this);
				sendMessage(MSG_GET_BULLETIN_DATA_SUCCESS);
			}
		}.start();
	}

	private final int MSG_GET_BULLETIN_DATA_SUCCESS = 99;
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_BULLETIN_DATA_SUCCESS:
			// A null result means there is no stored bulletin, so the activity toasts and closes.
			if(bulletinDataEntity != null) {
				handlerBulletin();
			}else {
				PageUtil.DisplayToast(R.string.no_bulletin);
				finish();
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
	
	private void handlerBulletin() {
		// Style 1 is a single list URL and style 2 is a sequence of popups. Any other value only
		// toasts and leaves the activity open.
		if (bulletinDataEntity.getDisplayStyle() == 1) {
			showListBulletinView(bulletinDataEntity);
		} else if (bulletinDataEntity.getDisplayStyle() == 2) {
			showPopupBulletinsView(bulletinDataEntity);
		} else {
			PageUtil.DisplayToast(R.string.no_module);
		}
	}

	private void showListBulletinView(BulletinDataEntity bulletinDataEntity) {
		if(TextUtils.isEmpty(bulletinDataEntity.getListUrl())) {
			PageUtil.DisplayToast(R.string.no_bulletin);
			finish();
		}else {
			loadUrl(bulletinDataEntity.getListUrl());
		}
	}
	
	private void showPopupBulletinsView(BulletinDataEntity bulletinDataEntity) {
		bulletinEntities = bulletinDataEntity.getBulletinEntities();
		// With a null or empty list nothing is loaded and the activity is not finished.
		if (bulletinEntities != null && bulletinEntities.size() > 0) {
			showCurrentPopupBulletin();
		}
	}
	
	private void showCurrentPopupBulletin() {
		// Example: with three entries, index 3 fails this check and the activity finishes.
		if(bulletinEntities != null && bulletinEntities.size() > currentBulletinIndex) {
			final BulletinEntity bulletinEntity = bulletinEntities.get(currentBulletinIndex);
			// Example: if auto-popup is on and entry 0 is marked no-popup, nextBulletin moves to
			// entry 1 without loading entry 0. This recursion repeats until it finds a showable
			// entry or reaches the end.
			if (ifAutoPopup && bulletinEntity.isNoPopup()) {
				nextBulletin();
			} else {
				allowCloseBulletin = bulletinEntity.isAllowClose();
				// Only closable bulletins get the "no popup" toggle; for non-closable ones it is
				// hidden.
				if (allowCloseBulletin) {
					showNoMorePopupButton(bulletinEntity);
				} else {
					noticePopupCheck.setVisibility(View.GONE);
				}
				clearHistory = true;
				loadUrl(bulletinEntity.getUrl());
			}
		}else {
			finish();
		}
	}
	
	private void loadUrl(String url) {
		if (webView != null) {
			// Drops any error overlay left by the previous page so the new page is visible.
			if (blankView != null) {
				nonVideoLayout.removeView(blankView);
				blankView = null;
			}
			// URLs that AppHelper treats as outside the app get session data added before loading,
			// and every load sends AppHelper's header data.
			if (AppHelper.isOutApp(url)) {
				url = AppHelper.getAppSessionGetUrlString(this, url);
			}
			webView.loadUrl(url, AppHelper.getHeaderData(this));
			LogUtil.d("WebView Url = " + url);
		}
	}
	
	private void nextBulletin() {
		currentBulletinIndex++;
		showCurrentPopupBulletin();
	}
	
	private void showNoMorePopupButton(final BulletinEntity bulletinEntity) {
		noticePopupCheck.setVisibility(View.VISIBLE);
		// The toggle's initial selection follows the entity's current no-popup flag.
		if (bulletinEntity.isNoPopup()) {
			noticePopupCheck.setSelected(true);
		} else {
			noticePopupCheck.setSelected(false);
		}
		noticePopupCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag in memory, updates the toggle, and persists it in the
				// user's config under "bulletin_no_popup" plus the bulletin id.
				bulletinEntity.setNoPopup(!bulletinEntity.isNoPopup());
				noticePopupCheck.setSelected(bulletinEntity.isNoPopup());
				configUtil.putBoolean("bulletin_no_popup" + bulletinEntity.getId(), bulletinEntity.isNoPopup());
			}
		});
	}
	
	/**
	 * init top bar.
	 */
	private void initTopBar() {
		topBar = (ViewGroup) findViewById(R.id.top_bar);
		
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		backBtn.setOnClickListener(this);
		
		noticePopupCheck = (LinearLayout) findViewById(R.id.notice_popup_check);
	}
	
	/**
	 * init web view.
	 */
	private void initWebView() {
		nonVideoLayout = (RelativeLayout) findViewById(R.id.web_container);
		
		webView = (MyWebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		webViewHelper = new WebViewHelper(this, new BulletinWebViewCallback());
		webViewHelper.initWebView(webView);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn_top_bar:
			back();
			break;
		default:
			break;
		}
	}
	
	class BulletinWebViewCallback extends NormalWebViewCallback{
		@Override
		public void onPageFinish() {
			super.onPageFinish();
			// Runs once per popup load, after the page finishes, so the new page becomes the root
			// of the history.
			if(clearHistory && webView != null) {
				webView.clearHistory();
				clearHistory = false;
			}
		}
		
		@Override
		public void onWebViewReceivedError() {
			super.onWebViewReceivedError();
			// Cover the web content with a blank page.
			if (blankView != null) {
				nonVideoLayout.removeView(blankView);
			}
			blankView = View.inflate(BulletinActivity.this, R.layout.common_blank_view, null);
			blankView.setBackgroundColor(Color.WHITE);
			
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			blankView.setLayoutParams(p);
			
			nonVideoLayout.addView(blankView);
		}
		
		@Override
		public void onWebViewProgressChanged(WebView view, int newProgress) {
			super.onWebViewProgressChanged(view, newProgress);
			if (progressBar != null) {
				// Example: progress 40 shows the bar at 40, and 100 hides it.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isEventHanded;
		// The back key and the top-bar back button share back(), and the key is always reported as
		// handled.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			isEventHanded = true;
		}else {
			isEventHanded = super.onKeyUp(keyCode, event);
		}
		return isEventHanded;
	}
	
	/**
	 * application back event. 
	 */
	private void back() {
		// Order: WebView history first, then the next popup, then finish. In popup mode with a
		// non-closable bulletin and no history, back does nothing.
		if(webView.canGoBack()) {
			webView.goBack();
		}else if(bulletinDataEntity != null && bulletinDataEntity.getDisplayStyle() == 2) {
			if(allowCloseBulletin) {
				nextBulletin();
			}
		}else {
			finish();
		}
	}
}
