/*
 * Shows another user's center page in a WebView: the local "usercenter" page with "?uid=N"
 * appended. A missing UID extra finishes the activity before any view is set up. The top bar
 * offers chat, which opens FriendChatActivity, and add-friend, which is shown only when the uid is
 * not already in the local friends table. Add-friend asks for confirmation and then calls
 * FriendsHelper.addFriend, with a progress dialog and result toasts. Pull-to-refresh and the inner
 * callback keep the refresh spinner in step with page loading, and the WebView follows the
 * activity lifecycle.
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
import com.mb.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.helper.AppPackageUrlHelper;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.ui.friend.FriendChatActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.webview.BaseWebActivity;
import com.mb.ciq.webview.NormalWebViewCallback;
import com.mb.ciq.webview.WebViewHelper;

/**
 * 用户个人中心
 */
public class UserCenterActivity extends BaseWebActivity implements View.OnClickListener {

	private final int REQUEST_CODE_FOR_EDIT = 2001;
	private String title;
	private MyWebView webView;
	private WebViewHelper webViewHelper;
	private TextView titleTextView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * -1 marks a missing "UID" extra, which makes onCreate finish.
	 */
	private int uid;
	private String url;// 请求用户个人中心的Url
	private boolean scrollBarEnable;// WebView的水平和垂直滚动条是否可见
	/**
	 * Read from the "realName" extra; it is passed to the chat page and used in the add-friend
	 * prompt.
	 */
	private String realName;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		this.title = getIntent().getStringExtra("TITLE");
		this.url = AppPackageUrlHelper.getCommonHtmlPath(this, "usercenter");
		this.uid = getIntent().getIntExtra("UID", -1);
		if (uid == -1) {
			finish();
		} else {
			realName=getIntent().getStringExtra("realName");
			// For example, uid 15 turns the base path into base + "?uid=15".
			this.url += "?uid=" + uid;
			scrollBarEnable = getIntent().getBooleanExtra("SCROLL_BAR_ENABLE", true);
			initTopBar();
			initWebView();
			initData();
			webView.loadUrl(url);
		}
	}

	private void initData() {

	}

	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		titleTextView = (TextView) findViewById(R.id.title_top_bar);
		ImageView addBtn = (ImageView) findViewById(R.id.add_btn_top_bar);
		ImageView msgBtn = (ImageView) findViewById(R.id.msg_btn_top_bar);
		FriendsEntityDaoHelper friendsEntityDaoHelper = new FriendsEntityDaoHelper(this);
		// Checked once when the screen opens, so after a request is sent the add button stays
		// visible until the screen is reopened.
		if (friendsEntityDaoHelper.hasKey(uid)) { // 是好友
			addBtn.setVisibility(View.GONE);
		} else { // 不是好友
			addBtn.setVisibility(View.VISIBLE);
		}
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		// With no TITLE extra the layout's default title text stays.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
	}

	private void initWebView() {
		webView = (MyWebView) findViewById(R.id.webView);
		webViewHelper = new WebViewHelper(this, new UserCenterWebViewCallback());
		webViewHelper.initWebView(webView);
		// 初始化下拉刷新
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.common_theme_color);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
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
		case R.id.msg_btn_top_bar: { // 发起聊天
				Intent intent = new Intent(UserCenterActivity.this, FriendChatActivity.class);
				intent.putExtra("name", realName);
				// The chat page receives uid as a String, for example "15".
				intent.putExtra("uid", uid + "");
				startActivity(intent);
			}
			break;
		case R.id.add_btn_top_bar: // 添加好友
			addFriend();
			break;
		default:
			break;
		}
	}

	private void addFriend() {
		MyConfirmDialog myConfirmDialog = new MyConfirmDialog(this, "提示",
				"是否确认添加" + realName + "为好友?", "确定", "放弃",
				new MyConfirmDialog.ConfirmDialogCallBack() {

					@Override
					public void confirm() {
						// Only confirm sends the request; cancel just closes the dialog with no
						// action.
						FriendsHelper.addFriend(UserCenterActivity.this, uid,
								new IHttpRequestCallback() {

									@Override
									public void onStart() {
										// The progress dialog opened here is dismissed in
										// onFinish.
										UserCenterActivity.this.showCommonProgressDialog();
									}

									@Override
									public Object onPreSuccess(
											HttpResult httpResult) {
										// No result is extracted from the response, and onSuccess
										// does not use its argument.
										return null;
									}

									@Override
									public void onSuccess(Object entity) {
										LogUtil.i("FriendAddAdapter onSuccess");
										// A success here means the request was sent; the user only
										// gets a "waiting" toast and nothing else on the screen
										// changes.
										PageUtil.DisplayToast(UserCenterActivity.this.getResources().getString(
												R.string.friend_usercenter_waiting));
									}

									@Override
									public void onFailure(int errorNo,
											String message) {
										LogUtil.i("FriendAddAdapter onFailure");
										// The failure message passed to this callback is shown as
										// is.
										PageUtil.DisplayToast(message);
									}

									@Override
									public void onFinish() {
										UserCenterActivity.this.dismissCommonProgressDialog();
									}

								});
					}

					@Override
					public void cancel() {
					}
				});
		myConfirmDialog.show();
	}

	@SuppressLint({ "NewApi" })
	@Override
	protected void onPause() {
		super.onPause();
		// 暂停WebView
		if (webView != null) {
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
			webView.stopLoading();
			webView.destroy();
		}
	}

	class UserCenterWebViewCallback extends NormalWebViewCallback {
		/**
		 * Ignores page titles, so the top bar keeps the title from the TITLE extra.
		 */
		@Override
		public void onReceivedTitle(String receivedTitle) {
		}

		@Override
		public void onPageFinish() {
			// Clears the spinner whether the load came from a swipe or from the first loadUrl.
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
			// Shows the spinner for loads not started by a swipe. The isRefreshing check avoids
			// setting it again on every progress step.
			if (newProgress < 100 && !refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(true);
			}
		};
	}
}
