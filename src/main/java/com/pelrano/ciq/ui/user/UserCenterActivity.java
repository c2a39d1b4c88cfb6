/*
 * Shows another user's profile as a local HTML page in a WebView, with top-bar buttons to go back,
 * start a PK, send a friend request or open a chat. onCreate reads the uid and other values from
 * the Intent. Without a uid it finishes and skips all setup, which is why the lifecycle methods
 * check webView for null. A SwipeRefreshLayout wraps the page and reloads the same URL. Its
 * spinner is driven by the web callbacks, so it also shows during the first load.
 */
package com.pelrano.ciq.ui.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;

import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.AppPackageUrlHelper;
import com.pelrano.ciq.ui.friend.FriendChatActivity;
import com.pelrano.ciq.ui.pk.PkChooseKindsActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webview.BaseWebActivity;
import com.pelrano.ciq.webview.WebViewHelper;

public class UserCenterActivity extends BaseWebActivity implements View.OnClickListener {

    /**
     * Declared but not used by any code in this class.
     */
    private final int REQUEST_CODE_FOR_EDIT = 2001;

    private int uid;
    private String title;
    private String url;
    private MyWebView webView;
    private TextView titleTextView;

    private SwipeRefreshLayout refreshLayout;
    private WebViewHelper webViewHelper;

    private boolean scrollBarEnable;
    private String realName;
    /**
     * The empty default is replaced in onCreate by the Intent extra, which may be null when the
     * extra is missing.
     */
    private String avatar="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        title = getIntent().getStringExtra("TITLE");
        url = AppPackageUrlHelper.getCommonHtmlPath(this, "usercenter");

        // -1 is the default when the caller passed no "UID" extra, and it is treated as "nothing
        // to show".
        uid = getIntent().getIntExtra("UID", -1);
        avatar = getIntent().getStringExtra("avatar");
        if (uid == -1) {
            // finish() does not return from onCreate, so the else branch is what keeps the views
            // and WebView uninitialised in this case.
            finish();
        } else {
            realName = getIntent().getStringExtra("realName");
            // The user is passed to the page as a query parameter, so uid 42 gives a URL ending in
            // "?uid=42".
            url += "?uid=" + uid;
            scrollBarEnable = getIntent().getBooleanExtra("SCROLL_BAR_ENABLE", true);
            initTopBar();
            initWebView();
            initData();
            webView.loadUrl(url);
        }
    }

    private void initData() {

    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        titleTextView = (TextView) findViewById(R.id.title_top_bar);
        ImageView addBtn = (ImageView) findViewById(R.id.add_btn_top_bar);
        ImageView msgBtn = (ImageView) findViewById(R.id.msg_btn_top_bar);
        ImageView pkBtn = (ImageView) findViewById(R.id.pk_btn_top_bar);

        // The add-friend button is hidden when this uid already has a locally stored friend
        // record. The check happens only once, when the bar is built.
        FriendsEntityDaoHelper friendsEntityDaoHelper = new FriendsEntityDaoHelper(this);
            if (friendsEntityDaoHelper.hasKey(uid)) {
                addBtn.setVisibility(View.GONE);
            } else {
                addBtn.setVisibility(View.VISIBLE);
            }

        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        pkBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    /**
     * 初始化WEBVIEW
     */
    private void initWebView() {
        webView = (MyWebView) findViewById(R.id.webView);
        // 设置WebView的覆盖属性
        webViewHelper = new WebViewHelper(this, this);
        webViewHelper.initWebView(webView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the URL built in onCreate, including its uid
                // parameter.
                webView.loadUrl(url);
            }
        });
        webView.setVerticalScrollBarEnabled(this.scrollBarEnable);
        webView.setHorizontalScrollBarEnabled(this.scrollBarEnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                this.finish();
                break;
            case R.id.pk_btn_top_bar:
                    // Ids and names are passed to the PK screen as strings, and pkFrom 4 tells
                    // that screen where the request came from.
                    Intent intent=new Intent(this, PkChooseKindsActivity.class);
                    intent.putExtra("fuid",""+uid);
                    intent.putExtra("fname",""+realName);
                    intent.putExtra("favatar",""+avatar);
                    intent.putExtra("pkFrom", 4);
                    startActivity(intent);
                break;

            case R.id.add_btn_top_bar://若不是对方好友，则直接添加，无需实名认证
                addFriend();
                break;

            case R.id.msg_btn_top_bar:
                Intent chatIntent = new Intent(this, FriendChatActivity.class);
                chatIntent.putExtra("name",realName);
                chatIntent.putExtra("uid",""+uid);
                chatIntent.putExtra("avatar",""+avatar);
                startActivity(chatIntent);
                break;
        }
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        // Nothing is sent until the user confirms. Choosing cancel just closes the dialog.
        MyConfirmDialog myConfirmDialog = new MyConfirmDialog(this, "提示", "是否确认添加" + realName + "为好友?", "确定", "放弃", new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                // onStart and onFinish bracket the request with the shared progress dialog, so the
                // dialog is dismissed on success and on failure alike.
                FriendsApi.addFriend(UserCenterActivity.this, uid, "", new IHttpRequestCallback() {

                    @Override
                    public void onStart() {
                        showCommonProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        LogUtil.i("FriendAddAdapter onSuccess");
                        // Success only means the request was sent, so the toast reports that it is
                        // waiting rather than that the users are now friends.
                        PageUtil.DisplayToast(getResources().getString(R.string.friend_usercenter_waiting));
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        LogUtil.i("FriendAddAdapter onFailure");
                            // The failure message comes from the server or HTTP layer and is shown
                            // to the user as is.
                            PageUtil.DisplayToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissCommonProgressDialog();
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Returning null means no parsed entity is built from the raw result
                        // before onSuccess runs.
                        return null;
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
        myConfirmDialog.show();
    }


    @Override
    public void onReceivedTitle(String title, String host) {
    }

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
        // Any progress below 100 turns the spinner on, so it also appears for loads not started by
        // a pull. onPageFinish and onWebViewReceivedError turn it off again.
        if (newProgress < 100 && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API level 11, hence the version check. The
        // null check covers the early-finish path, where the WebView was never assigned.
        if (null != webView && Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView && Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Loading is stopped before destroy so no work remains on a WebView that is being torn
            // down.
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public MyWebView getWebView() {
        // May return null when onCreate finished early because the uid was missing.
        return this.webView;
    }



}
