/*
 * Configures a MyWebView for the app and routes its events back to the hosting Activity and an
 * OnWebViewListener. initWebView sets WebSettings and attaches a JavaScript object named "mobile",
 * a download listener, a MyWebClient for navigation and page-finish events, a MyWebChromeClient
 * for dialogs, file picking, fullscreen video, titles and prompt-based JS bridge messages, and a
 * long-press handler for images. Most page events reach the host through the listener given to the
 * constructor, and context is the Activity used to start intents and show dialogs. Static and
 * instance helpers add WebView screenshots, resolution of relative video links, and an HTTP fetch
 * whose result is sent back into the page through JavaScript.
 */
package com.pelrano.ciq.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.HeadersHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.display.ZoomImageShowActivity;
import com.pelrano.ciq.utils.ImageUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webview.interfaces.IVideo;
import com.pelrano.ciq.webview.interfaces.VideoImpl;
import com.pelrano.ciq.webview.interfaces.WebActivityInterface;
import com.pelrano.ciq.webview.jsmessage.WebJSMessageHelper;
import com.pelrano.ciq.webview.jsmessage.WebOpenJSMessageHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHelper {
	
	/**
	 * Request code passed to ModuleHelper.goToAppPlayer in goToSystemPlayVideo, so the Activity
	 * can recognise the player's result.
	 */
	public static final int REQUEST_CODE_FOR_PLAY_VIDEO = 2345;
	
	/**
	 * Owning Activity: it starts intents, shows dialogs, supplies window flags and runOnUiThread,
	 * and is tested against BaseWebActivity and WebActivityInterface.
	 */
	public Activity context;
	/**
	 * Bound to the looper of the thread that builds this helper; playVideo posts its work through
	 * it.
	 */
	public Handler handler;
	/**
	 * Localized prompt title, read once here and reused as the heading of confirm dialogs.
	 */
	public String promptString;
	public OnWebViewListener onWebViewListener;
	
	/**
	 * new Handler() binds to the current thread's looper, so this constructor must run on a thread
	 * that has one, normally the UI thread.
	 */
	public WebViewHelper(Activity context, OnWebViewListener onWebViewListener){
		this.context = context;
		this.handler = new Handler();
		this.onWebViewListener = onWebViewListener;
		this.promptString = context.getString(R.string.prompt);
	}
	
	/**
	 * Call before the first load so that the settings, clients and the "mobile" interface already
	 * apply to it.
	 */
	@SuppressWarnings({ "unused", "SetJavaScriptEnabled" })
	public void initWebView(final MyWebView webView){
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 支持缩放
        webSettings.setBuiltInZoomControls(true);
        
        webSettings.setDomStorageEnabled(true);
        
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The default user agent is passed through HeadersHelper.getCustomAgent, and its result
        // replaces the default.
        String ua = HeadersHelper.getCustomAgent(webSettings.getUserAgentString());
        webSettings.setUserAgentString(ua);
		// setMixedContentMode is missing on older API levels; catching NoSuchMethodError lets
		// setup continue there without it.
		try {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		} catch (NoSuchMethodError e) {

		}
        
        // Remote debugging is a static, process-wide switch, so the last helper initialised
        // decides it for every WebView in the app.
        if(new ConfigUtil(context).getDebugWebviewOpen()){
        	WebView.setWebContentsDebuggingEnabled(true);
        }else{
        	WebView.setWebContentsDebuggingEnabled(false);
        }
        	
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//优先加载可视页面
        
        // 允许file:////android_asset/形式的url可以使用Ajax访问网络
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        
        webSettings.setAllowFileAccess(true);
        
        // Third-party cookie acceptance is set per WebView, so each WebView initialised here gets
        // it separately.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // 仅仅支持宽视图，不一定支持缩放
        webSettings.setUseWideViewPort(true);
        // 将网页宽度缩放适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
       
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        String dir = context.getFilesDir().getPath();
        webSettings.setGeolocationDatabasePath(dir);

		// Lets media start without a tap, so a page can autoplay video or audio.
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		webSettings.setLoadsImagesAutomatically(true);

		// JavaScript is enabled before the interface is added; only the @JavascriptInterface
		// methods of MobileJavaScriptInterface become callable from the page as window.mobile.
		webSettings.setJavaScriptEnabled(true);
		// 增加javascript接口
		webView.addJavascriptInterface(new MobileJavaScriptInterface(webView), "mobile");
		
		// Downloads go to the system DownloadManager and are saved in the public Downloads folder
		// under a name that URLUtil guesses from the URL, the Content-Disposition header and the
		// MIME type.
		webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

				DownloadManager downloadManager = (DownloadManager) context.
						getSystemService(Context.DOWNLOAD_SERVICE);
				// Any exception while building or enqueueing the request is caught and shown as a
				// failure toast; the start toast appears only after enqueue returns.
				try {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setMimeType(mimetype);
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.allowScanningByMediaScanner();
					request.setVisibleInDownloadsUi(true);
					String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
					downloadManager.enqueue(request);
					PageUtil.DisplayToast(R.string.start_download);
				}catch (Exception e){
					e.printStackTrace();
					PageUtil.DisplayToast(R.string.download_failed);
				}
            }
        });
		
        webView.setWebViewClient(new MyWebClient());
		// The chrome client wraps a VideoImpl for this context and WebView, which handles entering
		// and leaving fullscreen video.
		initChromeClient(webView);

        // Only image hits consume the long press and open ZoomImageShowActivity; every other type
        // returns false, so default long-press handling goes on.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				// A null hit result or UNKNOWN_TYPE means nothing recognisable is under the
				// finger, so the event is not consumed.
				if (null == result) {
					return false;
				}
				int type = result.getType();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
					return false;
				}
				// 这里可以拦截很多类型，我们只处理图片类型就可以了
				switch (type) {
					case WebView.HitTestResult.PHONE_TYPE: // 处理拨打电话
						break;
					case WebView.HitTestResult.EMAIL_TYPE: // 处理发送email
						break;
					case WebView.HitTestResult.GEO_TYPE: // 经纬度
						break;
					case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 带有链接的图片类型
					case WebView.HitTestResult.IMAGE_TYPE:

						// 获取长按的图片的路径
						String picUrl = result.getExtra();
						// For the two image hit types, getExtra holds the image URL; it is sent as
						// a one-element ArrayList under the key pic_array.
						ArrayList<String> list = new ArrayList<>();
						list.add(picUrl);

						Intent intent = new Intent(v.getContext(), ZoomImageShowActivity.class);
						intent.putExtra("pic_array", list);
						v.getContext().startActivity(intent);

						return true;
					case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Replaces any earlier chrome client with a fresh MyWebChromeClient that owns a new VideoImpl.
	 */
	public final void initChromeClient(MyWebView webView) {
		webView.setWebChromeClient(new MyWebChromeClient(new VideoImpl(context, webView)));
	}
	
	/**
	 * 视频全屏播放时隐藏状态栏，退出全屏时恢复
	 * @param isShow
	 */
	public final void setStatusBarVisibility(boolean isShow) {
		// setFlags(flag, mask) touches only the FLAG_FULLSCREEN bit: false sets it and hides the
		// status bar, true passes 0 under the same mask and clears it.
		int flag = isShow ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		context.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Navigation client: forwards errors and page finish to the listener and takes over some URL
	 * schemes before WebView loads them.
	 */
	public class MyWebClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The listener hears of the error before the base class runs its default handling.
			onWebViewListener.onWebViewReceivedError();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			onWebViewListener.onPageFinish();
			
			// Turns automatic image loading back on if it is off when the page finishes;
			// initWebView sets it on at the start.
			if(!view.getSettings().getLoadsImagesAutomatically()){
				view.getSettings().setLoadsImagesAutomatically(true);
			}

			try {
				String originTitle = view.getTitle();
				URL currentUrl = new URL(url);
				String title = URLDecoder.decode(currentUrl.getHost() + currentUrl.getFile());
				if(!TextUtils.isEmpty(currentUrl.getRef())){
					title += "#" + currentUrl.getRef();
				}
				// 原始标题不是当前url时才回传标题
				if ((TextUtils.isEmpty(originTitle) || !originTitle.startsWith("http")
						|| !originTitle.replace("https://", "").replace("http://", "").equals(title))
						&& !TextUtils.isEmpty(originTitle)
						&& !originTitle.equals(title)){
					onWebViewListener.onReceivedTitle(originTitle, currentUrl.getHost());
	        	}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}

		/**
		 * String overload used by older platforms; it and the request overload both go through
		 * overrideUrlMethod.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("shouldOverrideUrlLoading Url", url);
			boolean isOver = overrideUrlMethod(view, url);
			if (isOver) {
				return  true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			LogUtil.d("shouldOverrideUrlLoading Url", url);
			boolean isOver = overrideUrlMethod(view, url);
			if (isOver) {
				return  true;
			}
			// When not handled, this defers to the base string overload, which by default returns
			// false and lets WebView load the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * @param view
		 * @param url
		 * @return true = stop load the url, false = continue load the url.
		 */
		public final boolean overrideUrlMethod(WebView view, String url) {
			// Dial-style schemes open the dialer with the number filled in and no call placed.
			// Failures such as no matching app are ignored, but true is still returned, so WebView
			// never tries to load the scheme.
			if (url.startsWith("tel:") || url.startsWith("etel:") || url.startsWith("wtai:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception ignored) {

				}
				return true;
			} else if (url.startsWith("whatsapp://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception ignored) {

				}
				return true;
			} else if (AppHelper.isOurApp(url, context)) {
				view.loadUrl(url, HeadersHelper.getHeaderData(context));
				return true;
			}
			return false;
		}

	}

	/**
	 * Chrome client: replaces JS dialogs with app dialogs, routes prompt messages to the JS
	 * bridge, and hands fullscreen video to mIVideo.
	 */
	public class MyWebChromeClient extends WebChromeClient {
		/**
		 * With a null handler, fullscreen requests are ignored and the status bar stays as it is.
		 */
		public IVideo mIVideo;

		public MyWebChromeClient(IVideo iVideo) {
			mIVideo = iVideo;
		}

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback customViewCallback) {
			if(mIVideo != null){
				mIVideo.onShowCustomView(view,customViewCallback);
				// The status bar is hidden only after the video view is shown, and
				// onHideCustomView brings it back.
				setStatusBarVisibility(false);
			}
		}
		
		@Override
		public void onHideCustomView() {
			if(mIVideo != null){
				mIVideo.onHideCustomView();
				setStatusBarVisibility(true);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {

			// The callback is kept on the BaseWebActivity, and the picker starts with its
			// REQUEST_CODE_FOR_FILECHOOSER, so the result reaches that activity's
			// onActivityResult. Only the first accept type is read: image/png opens the image
			// picker, anything else opens the any-file picker.
			if (context instanceof BaseWebActivity) {
				((BaseWebActivity) context).mFilePathCallbackL = filePathCallback;
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				if (acceptTypes[0].contains("image")) {
					selectImage();
				} else {
					selectFile();
				}
			}
			return true;
		}

		public final void selectFile() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			context.startActivityForResult(intent,
					BaseWebActivity.REQUEST_CODE_FOR_FILECHOOSER);
		}

		public final void selectImage() {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			i.addCategory(Intent.CATEGORY_OPENABLE);

			context.startActivityForResult(i,
					BaseWebActivity.REQUEST_CODE_FOR_FILECHOOSER);
		}
		
		/**
		 * Applies the same repeat-the-URL filter as onPageFinished, using webView.getUrl() as the
		 * address.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedTitle(WebView webView, String title) {
			try {
				URL currentUrl = new URL(webView.getUrl());
				String urlTitle = URLDecoder.decode(currentUrl.getHost() + currentUrl.getFile()); // 中文文件名解码
				if(!TextUtils.isEmpty(currentUrl.getRef())){
					urlTitle += "#" + currentUrl.getRef();
				}
				// 原始标题不是当前url时才回传标题
				if ((TextUtils.isEmpty(title) || !title.startsWith("http")
						|| !title.replace("https://", "").replace("http://", "").equals(urlTitle))
						&& !TextUtils.isEmpty(title)
						&& !title.equals(urlTitle)){
					onWebViewListener.onReceivedTitle(title, currentUrl.getHost());
	        	}
			} catch (Exception e){
				e.printStackTrace();
			}

			super.onReceivedTitle(webView, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100 and reaches the listener before the base class.
			onWebViewListener.onWebViewProgressChanged(view, newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true tells WebView the alert is handled here; the page's script waits
			// until result.confirm() is called from the dialog.
			new MyAlertDialog(context, message,
					new MyAlertDialog.MyAlertDialogCallBack() {

						@Override
						public void confirm() {
							result.confirm();
						}
					}).show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// Confirm and cancel in the dialog map to result.confirm() and result.cancel(), which
			// the page sees as true and false.
			new MyConfirmDialog(context, promptString,
					message, new MyConfirmDialog.ConfirmDialogCallBack() {

						@Override
						public void confirm() {
							result.confirm();
						}

						@Override
						public void cancel() {
							result.cancel();
						}
					}).show();
			return true;
		}

		@SuppressWarnings("unused")
        @Override
		public boolean onJsPrompt(final WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {

			// The page URL is read before dispatch because the JS_BRIDGE checks depend on it.
			// Order is safe because OPEN_JS_BRIDGE does not start with JS_BRIDGE. Other prompts
			// get the default handling.
			final String oldUrl = view.getUrl();
			
			LogUtil.d("OnJsPrompt message = " + message);
			
			if (message.startsWith("JS_BRIDGE")) {
				// JS_BRIDGE goes to the full handler for domains DomainHelper allows or local
				// HTML, then to the open handler if the host activity approves the URL; otherwise
				// it is cancelled. OPEN_JS_BRIDGE is handed straight to handlerOpenJSMessage.
				if (DomainHelper.checkUrlEnableJSBridge(oldUrl, context) || AppHelper.isLocalHtml(oldUrl)) {
					WebJSMessageHelper.handlerJSMessage(context, message, defaultValue, view, result);
				} else {
					if (isWhiteList(oldUrl)) {
						WebOpenJSMessageHelper.handlerJSMessage(context, message, defaultValue, view, result);
					} else {
						result.cancel();
					}
				}
				return true;
			}else if(message.startsWith("OPEN_JS_BRIDGE")){
				WebOpenJSMessageHelper.handlerOpenJSMessage(context, message, defaultValue, view, result);
				return true;
			}
			
			return super.onJsPrompt(view, oldUrl, message, defaultValue, result);

		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The dialog names the requesting origin; invoke's last argument is false, so the
			// choice is not kept and later requests ask again.
			new MyConfirmDialog(context, promptString,
					context.getString(R.string.tips_permission_location) + ": " + origin, new MyConfirmDialog.ConfirmDialogCallBack() {

						@Override
						public void confirm() {
							callback.invoke(origin, true, false);
						}

						@Override
						public void cancel() {
							callback.invoke(origin, false, false);
						}
					}).show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		@Override
		public Bitmap getDefaultVideoPoster() {
			// When the platform gives no default video poster, the launcher icon stands in.
			if(super.getDefaultVideoPoster() == null){
				return BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher);
			}else{
				return super.getDefaultVideoPoster();
			}
		}
	}

	/**
	 * Host callbacks: this helper calls them from the WebView clients, the JavaScript interface
	 * and the video flow.
	 */
	public interface OnWebViewListener{
		void onWebViewProgressChanged(WebView view, int newProgress);
		void onReceivedTitle(String title, String host);
		void onPlayVideo();
		void onReceivedImage(String imageUrl);
		void onReceivedDesc(String desc);
		void onWebViewReceivedError();
		void onPageFinish();
		void onChangeCallbackData(String callback);
		void onSaveWebviewScreenshot(JSONObject result);
		void onSetStudyTimerStatus(boolean isPause);
		void goStudyPage(int progress);
		void onSetRightButton(String label, String lableIcon);
		void onClosePage();
		void onCloseTitleBar();
	}
	
	public class MobileJavaScriptInterface {
		
		public WebView webView;
		
		public MobileJavaScriptInterface(WebView webView){
			this.webView = webView;
		}
		
		@JavascriptInterface
		public void getImage(final String imageUrl) {// 取得页面图片
			onWebViewListener.onReceivedImage(imageUrl);
		}

		@JavascriptInterface
		public void getDesc(final String desc) {// 取得页面描述
			onWebViewListener.onReceivedDesc(desc);
		}
		
		@JavascriptInterface
		public void openWeb(final String url) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Opening another page is allowed only while the current page passes
					// AppHelper.isOurApp.
					if(!AppHelper.isOurApp(webView.getUrl(), context))return;
					ModuleHelper.goToWebActivity(context, url, "");
				}
			});
		}

		@JavascriptInterface
		public void playVideo(final String url) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(TextUtils.isEmpty(url) || !AppHelper.isOurApp(webView.getUrl(), context))return;
					// After the UI-thread check, the Wi-Fi test and player launch are posted to
					// handler and run as a later message.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// On Wi-Fi the video plays at once; otherwise the user must confirm in
							// showNoWifiDialog.
							if (NetWorkUtil.isWifiAvailable(context)) {
								goToSystemPlayVideo(url);
							} else {
								showNoWifiDialog(url);
							}
						}
					});
					
				}
			});
		}

		public final void showNoWifiDialog(final String url) {
			new MyConfirmDialog(context,
					context.getString(R.string.prompt),
					context.getString(R.string.no_wifi_string_for_play_video),
					new MyConfirmDialog.ConfirmDialogCallBack() {
						
						@Override
						public void confirm() {
							goToSystemPlayVideo(url);
						}
						
						@Override
						public void cancel() {
							
						}
					}).show();
		}

		public final void goToSystemPlayVideo(String url){
			String currentUrl = webView.getUrl();
			String videoUrl = getVideoUrl(currentUrl, url);
			ModuleHelper.goToAppPlayer(context, videoUrl,REQUEST_CODE_FOR_PLAY_VIDEO);
			onWebViewListener.onPlayVideo();
		}
		
		@JavascriptInterface
		public void goPage(final int page){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!AppHelper.isOurApp(webView.getUrl(), context))return;
					// Page numbers from JavaScript start at 1 and goStudyPage's start at 0, so
					// goPage(1) becomes 0.
					onWebViewListener.goStudyPage(page - 1);
				}
			});
		}
	}
	
	
	/**
	 * URI.resolve returns an absolute url unchanged and resolves a relative one against
	 * currentUrl. Bad syntax in currentUrl or url ends in a logged exception and null.
	 */
	public static String getVideoUrl(String currentUrl, String url) {
		try {
			URI uri = new URI(currentUrl);
			URI child = uri.resolve(url);
			return child.toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The host activity decides through isJsAuthSuccess; a host that doesn't implement
	 * WebActivityInterface gets false.
	 */
	public final boolean isWhiteList(String url) {
		if (context instanceof WebActivityInterface) {
			return ((WebActivityInterface)context).isJsAuthSuccess(url);
		}
		return false;
	}
	
	/**
	 * Scrolls to the top, captures the first screen, then scrolls one visible height minus padding
	 * at a time, merging each capture until the stitched height reaches the content height. For a
	 * 1000 px view, 2500 px content and no padding: the first pass scrolls 1000 to reach 2000, the
	 * second scrolls the remaining 500 to reach 2500. Scroll position, scrollbar and drawing cache
	 * are restored afterwards.
	 */
	public Bitmap getWebviewLongScreenshot(WebView webView){
		 webView.scrollTo(0, 0);
		 webView.buildDrawingCache(true);
		 webView.setDrawingCacheEnabled(true);
		 webView.setVerticalScrollBarEnabled(false);
		 Bitmap bigBitmap = ImageUtil.getViewBitmapWithoutBottom(webView);
		 	
		 int vHeight = webView.getHeight();
		 // getContentHeight counts CSS pixels; times getScale it becomes view pixels, comparable
		 // with getHeight.
		 int bHeight = (int) (webView.getContentHeight() * webView.getScale());
		 if(bHeight > vHeight){
			 int vWidth = Utils.getScreenWidth(context);
			 int scollSum = vHeight - webView.getPaddingTop() - webView.getPaddingBottom();
			 Bitmap mBitmap = null;
			 do{
				 int differentVH = bHeight - vHeight;
				 if(differentVH <= scollSum){
					webView.scrollBy(0, differentVH);
					 vHeight += differentVH;
					 mBitmap = ImageUtil.getViewBitmap(webView);
				 }else{
					webView.scrollBy(0, scollSum);
					vHeight += scollSum;
					mBitmap = ImageUtil.getViewBitmapWithoutBottom(webView);
				 }
				 
				 // Each pass gives the new height vHeight, the screen width, the fresh capture at
				 // offset (0, getScrollY()) and the composite so far at (0, 0).
				 bigBitmap = ImageUtil.mergeBitmap(vHeight, vWidth, mBitmap, 0, webView.getScrollY(), bigBitmap, 0, 0);
			 }while(vHeight < bHeight);
		 }
		 
		 webView.scrollTo(0, 0);
		 webView.setVerticalScrollBarEnabled(true);
		 webView.setDrawingCacheEnabled(false);
		 webView.destroyDrawingCache();
		 
		 return bigBitmap;
	}
	
	public Bitmap getWebviewScreenshot(WebView webView){
		webView.setDrawingCacheEnabled(true);
		webView.buildDrawingCache();
		// The cache is made into a Bitmap before it is disabled and destroyed, because the caller
		// keeps the result.
		Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
		webView.setDrawingCacheEnabled(false);
		webView.destroyDrawingCache();
		return bitmap;
		
	}

	/**
	 * Asynchronous GET whose outcome goes back to the page: onPreSuccess builds {status, time,
	 * message, data}, using DataList when non-null and Data otherwise. onSuccess casts that string
	 * and passes it to the request_success JS function, while failures send the error text to
	 * request_failed. instance reaches both functions unchanged.
	 */
	public static void getWebData(Context context, final WebView webView, final String instance, final String
			url) {
		MBHttpClient.getInstance().asyncGet(context, url, null, new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				WebJSFunctionHelper.loadJs(webView, "request_success", instance, (String) data);
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				JSONObject js = new JSONObject();
				try {
					js.put("status", result.Status);
					js.put("time", result.ServerTime);
					js.put("message", result.Message);
					if (null != result.DataList) {
						js.put("data", result.DataList);
					} else {
						js.put("data", result.Data);
					}
				} catch (JSONException e) {
					// A JSONException here is logged, and the object is still serialised with the
					// fields set before the failure.
					e.printStackTrace();
				}
				return js.toString();
			}

			@Override
			public void onFailure(int statusCode, String error_message) {
				WebJSFunctionHelper.loadJs(webView, "request_failed", instance, error_message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
