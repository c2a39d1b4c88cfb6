/*
 * Opens a URL from the intent in a MyWebView under a top bar whose title, optional right button
 * and close button come from intent extras. onCreate reads the extras and rewrites out-of-app URLs
 * with session data. It finishes at once if the URL is empty; otherwise it binds the views, loads
 * the page and warns when the network is down. The right button runs a JavaScript snippet from the
 * intent, and back steps through WebView history before finishing. Repeated title taps open a
 * password dialog; after a server check through SettingHelper, it offers to copy the current URL
 * to the clipboard. The inner callback fills the title, shows an error overlay and drives the
 * progress bar.
 */
package com.mb.ciq.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.webview.MyWebView;
import com.mb.ciq.dialog.InputPasswordConfirmDialog;
import com.mb.ciq.dialog.MyAlertDialog;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.helper.MultiClickHelper;
import com.mb.ciq.helper.SettingHelper;
import com.mb.ciq.utils.NetWorkUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.webview.BaseWebActivity;
import com.mb.ciq.webview.NormalWebViewCallback;
import com.mb.ciq.webview.WebJSFunctionHelper;
import com.mb.ciq.webview.WebViewHelper;

public class WebViewActivity extends BaseWebActivity implements View.OnClickListener {
	private MyWebView webView;
	private WebViewHelper webViewHelper;

	/** ProgressBar for loading url. */
	private ProgressBar progressBar;
	
	private ViewGroup topBar;
	private TextView titleTextView;
	private ImageView topCloseBtn;
	
	private RelativeLayout webContainer;
	private MultiClickHelper multiClickHelper;

	/**
	 * Label and JavaScript for the optional right-hand top-bar button, read from the "buttonName"
	 * and "buttonClickHandle" extras.
	 */
	private String topBtnName;
	private String topBtnJs;
	/**
	 * Read from "SCROLL_BAR_ENABLE" with a default of true, and applied to both scroll bars.
	 */
	private boolean scrollBarEnable;

	private String title;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Extras must be read first, because the URL rewrite and the empty check below depend on
		// url.
		handlerIntent();

		if (AppHelper.isOutApp(url)) {
			url = AppHelper.getAppSessionGetUrlString(this, url);
		}
		
		// An empty or missing URL, checked after rewriting, closes the activity without binding
		// views, so webView stays null. The null checks in the lifecycle methods cover that case.
		if(TextUtils.isEmpty(url)) {
			finish();
		}else {
			scrollBarEnable = getIntent().getBooleanExtra("SCROLL_BAR_ENABLE", true);

			// initWebView must run before the load below because it assigns webView; initTopBar
			// uses the title and button extras read earlier.
			initTopBar();
			initWebView();
			initData();
	
			webView.loadUrl(url, AppHelper.getHeaderData(this));
			setStatusBarColor();
			// The page load has already started; this dialog only informs the user.
			if (!NetWorkUtil.IsNetWorkEnable(this)) {
				showNetErrorDialog();
			}
		}
	}
	
	/**
	 * 网络不可用时的提示框
	 */
	private void showNetErrorDialog() {
		String netErrorTips = getString(R.string.network_unavailable);
		MyAlertDialog myAlertDialog = new MyAlertDialog(this, netErrorTips, null);
		// The dialog is not shown while the activity is finishing.
		if(!isFinishing()) {
			myAlertDialog.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null && Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null && Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.destroy();
		}
	}
	
	private void handlerIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra("TITLE");
		url = intent.getStringExtra("URL");
		topBtnName = intent.getStringExtra("buttonName");
		topBtnJs = intent.getStringExtra("buttonClickHandle");
	}

	private void initData() {
	}

	/**
	 * init top bar.
	 */
	private void initTopBar() {
		topBar = (ViewGroup) findViewById(R.id.top_bar);

		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		titleTextView = (TextView) findViewById(R.id.title_top_bar);
		TextView rightBtn = (TextView) findViewById(R.id.right_btn_top_bar);
		topCloseBtn = (ImageView) findViewById(R.id.close_btn_top_bar);

		backBtn.setOnClickListener(this);
		topCloseBtn.setOnClickListener(this);

		// With no intent title the view stays empty, so onReceivedTitle can fill it from the page.
		if (!TextUtils.isEmpty(title))
			titleTextView.setText(title);
		// Without a button name, the right button keeps its layout state and gets no listener.
		if (!TextUtils.isEmpty(topBtnName)) {
			rightBtn.setText(topBtnName);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
		}

		// Title taps feed the multi-click counter in clickTitle.
		titleTextView.setOnClickListener(this);
	}

	/**
	 * init web view.
	 */
	private void initWebView() {
		webView = (MyWebView) findViewById(R.id.webView);
		webViewHelper = new WebViewHelper(this, new MyWebViewCallback());

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webContainer = (RelativeLayout) findViewById(R.id.web_container);

		webViewHelper.initWebView(webView);
		webView.setVerticalScrollBarEnabled(scrollBarEnable);
		webView.setHorizontalScrollBarEnabled(scrollBarEnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			back();
			break;
		case R.id.title_top_bar:
			clickTitle();
			break;
		case R.id.right_btn_top_bar:
			topRightBtnClick();
			break;
		case R.id.close_btn_top_bar:
			finish();
			break;
		default:
			break;
		}
	}

	private void topRightBtnClick() {
		// Runs the script only when both a script and the web view exist.
		if (!TextUtils.isEmpty(topBtnJs) && webView != null) {
			WebJSFunctionHelper.loadJsFunction(webView, topBtnJs);
		}
	}

	class MyWebViewCallback extends NormalWebViewCallback {
		@Override
		public void onReceivedTitle(String title) {
			// An intent title takes precedence; only an empty title view receives the page title.
			if (TextUtils.isEmpty(titleTextView.getText())) {
				titleTextView.setText(title);
			}
		}
		
		@Override
		public void onWebViewReceivedError() {
			super.onWebViewReceivedError();
			// Cover the web content with a blank page.
			View blankView = View.inflate(WebViewActivity.this, R.layout.common_blank_view, null);
			blankView.setBackgroundColor(Color.WHITE);
			
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			blankView.setLayoutParams(p);
			
			webContainer.addView(blankView);
		}
		
		@Override
		public void onWebViewProgressChanged(WebView view, int newProgress) {
			super.onWebViewProgressChanged(view, newProgress);
			if (progressBar != null) {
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			isEventHanded = true;
		} else {
			isEventHanded = super.onKeyUp(keyCode, event);
		}
		return isEventHanded;
	}

	/**
	 * application back event.
	 */
	protected void back() {
		// After stepping back in history, the close button becomes visible and offers a direct
		// finish().
		if (webView.canGoBack()) {
			webView.goBack();
			topCloseBtn.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}
	
	private void clickTitle() {
		// The helper is created once and kept, so its click state carries across taps. Its
		// finalClickDone opens the password dialog.
		if(multiClickHelper == null) {
			multiClickHelper = new MultiClickHelper(new MultiClickHelper.OnMultiClickListener() {
				@Override
				public void finalClickDone() {
					showHidePagePwdDialog();
				}
			});
		}
		multiClickHelper.click();
	}
	
	/**
	 * 显示输入密码框
	 */
	private void showHidePagePwdDialog() {
		String inputPwdTips = getString(R.string.please_input_password);
		InputPasswordConfirmDialog inputPasswordConfirmDialog = new InputPasswordConfirmDialog(this, inputPwdTips,
			new InputPasswordConfirmDialog.ConfirmDialogCallBack() {
		
				@Override
				public void confirm(String inputString) {
					// cancel is empty, so dismissing the dialog does nothing.
					checkTrapDoorPwd(inputString);
				}
		
				@Override 
				public void cancel() {
		
				}
 
			});
		if(!isFinishing()) {
			inputPasswordConfirmDialog.show();
		}
	}
	
	private void checkTrapDoorPwd(String inputString) {
		// Empty input only shows a toast, and no request is sent.
		if(TextUtils.isEmpty(inputString)) {
			PageUtil.DisplayToast(R.string.please_input_password);
		}else {
			SettingHelper.trapdoorCheck(this, inputString, new HttpRequestCallback() {
				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opens in onStart and closes in onFinish.
					showCommonProgressDialog();
				}

				@Override
				public Object onPreSuccess(HttpResult result) {
					// The returned entity is not used; onSuccess ignores its argument and only
					// opens the URL dialog.
					return null;
				}
				
				@Override
				public void onSuccess(Object entity) {
					showUrlDialog();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					dismissCommonProgressDialog();
				}
			});
		}
	}
	
	private void showUrlDialog() {
		if(webView != null) {
			// This URL is captured for the dialog's message, while confirm reads webView.getUrl()
			// again at tap time.
			final String url = webView.getUrl();
			MyConfirmDialog confirmDialog = new MyConfirmDialog(this, "点确定复制", url, new MyConfirmDialog.ConfirmDialogCallBack() {
				
				@Override
				public void confirm() {
					// Copies the page URL with the legacy ClipboardManager.setText and confirms
					// with a toast.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				    cmb.setText(webView.getUrl());
				    PageUtil.DisplayToast("已复制");
				}
				
				@Override
				public void cancel() {
					
				}
			});
			if(!isFinishing()) {
				confirmDialog.show();
			}
		}
	}
}
