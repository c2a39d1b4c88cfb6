/*
 * Shows the signed-in user's own center page in a WebView, loaded from the local "usercenter" HTML
 * path; if that path is empty the activity finishes at once and no view is set up. The top bar's
 * back button closes the screen and its right button opens EditUserInfoActivity for a result, and
 * any return from it reloads the page. Pull-to-refresh also reloads, and the inner callback keeps
 * the refresh spinner in step with loading. The WebView is paused, resumed and destroyed along
 * with the activity.
 */
package com.mb.ciq.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.webview.MyWebView;
import com.mb.ciq.helper.AppPackageUrlHelper;
import com.mb.ciq.webview.BaseWebActivity;
import com.mb.ciq.webview.NormalWebViewCallback;
import com.mb.ciq.webview.WebViewHelper;

/**
 * 用户个人中心
 */
public class MyCenterActivity extends BaseWebActivity implements View.OnClickListener {
	/**
	 * Matched in onActivityResult to tell a return from the edit page apart from other results.
	 */
	private final int REQUEST_CODE_FOR_EDIT = 2001;
	private MyWebView webView;
	private WebViewHelper webViewHelper;
	private TextView titleTextView;
	private SwipeRefreshLayout refreshLayout;
	private String url;// 请求用户个人中心的Url
	private boolean scrollBarEnable;// WebView的水平和垂直滚动条是否可见

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		this.url = AppPackageUrlHelper.getCommonHtmlPath(this, "usercenter");
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			// Defaults to true, so scroll bars stay visible unless a caller passes false.
			scrollBarEnable = getIntent().getBooleanExtra("SCROLL_BAR_ENABLE", true);
			initTopBar();
			initWebView();
			initData();
			// Must run after initWebView, which is where webView is assigned.
			webView.loadUrl(url);
		}
	}

	private void initData() {

	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		titleTextView = (TextView) findViewById(R.id.title_top_bar);
		TextView rightTextView = (TextView) findViewById(R.id.right_btn_top_bar);
		backBtn.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
	}

	private void initWebView() {
		webView = (MyWebView) findViewById(R.id.webView);
		webViewHelper = new WebViewHelper(this, new MyCenterWebViewCallback());
		webViewHelper.initWebView(webView);
		// 初始化下拉刷新
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.common_theme_color);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The swipe gesture has already shown the spinner; the callback's onPageFinish or
				// onWebViewReceivedError hides it again.
				webView.reload();
			}
		});
		webView.setVerticalScrollBarEnabled(scrollBarEnable); // 设置WebView的垂直滚动条是否可见
		webView.setHorizontalScrollBarEnabled(scrollBarEnable); // 设置WebView的水平滚动条是否可见
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar: // 返回按钮
			finish();
			break;
		case R.id.right_btn_top_bar: // 编辑资料
			goEditPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入资料编辑页面
	 */
	private void goEditPage() {
		Intent intent = new Intent(this, EditUserInfoActivity.class);
		this.startActivityForResult(intent, REQUEST_CODE_FOR_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the resultCode is, so cancelling the edit page still refreshes. The
		// null checks cover the case where onCreate finished early and never built the views.
		if (requestCode == REQUEST_CODE_FOR_EDIT && refreshLayout != null && webView != null) {
			// 刷新资料显示
			refreshLayout.setRefreshing(true);
			webView.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint({ "NewApi" })
	@Override
	protected void onPause() {
		super.onPause();
		// 暂停WebView
		if (webView != null) {
			// WebView.onPause and onResume only exist from API 11, hence the version check and the
			// lint suppression.
			if (Build.VERSION.SDK_INT >= 11) {
				webView.onPause();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// 恢复WebView
		if (webView != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				webView.onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Stops any load still in progress before the WebView is released.
			webView.stopLoading();
			webView.destroy();
		}
	}

	class MyCenterWebViewCallback extends NormalWebViewCallback {
		@Override
		public void onPageFinish() {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onWebViewReceivedError() {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onWebViewProgressChanged(WebView view, int newProgress) {
			// Shows the spinner for loads not started by a swipe, such as the first loadUrl. The
			// isRefreshing check avoids setting it again on every progress step.
			if (newProgress < 100 && !refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(true);
			}
		};

	}
}
