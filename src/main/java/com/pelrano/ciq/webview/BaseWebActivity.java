/*
 * Serves as the abstract base for activities whose web pages ask the native side for work: taking
 * or choosing one picture and uploading it, choosing a contact, receiving scan and file-chooser
 * results, getting the location, and remembering which URLs passed JS auth. Each request stores
 * the page's callback object or JS function name in a field, then opens a dialog, activity or
 * helper. The answer comes back through onActivityResult or a helper callback, which reads that
 * field. JS function names run in the WebView that the subclass returns from getWebView.
 * actionWhenBack and locationCallBack are emptied after one run, and most listener methods are
 * left empty for subclasses.
 */
package com.pelrano.ciq.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.PictureSelectHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.helper.uploadpic.ImageUploadCallBack;
import com.pelrano.ciq.helper.uploadpic.ImageUploadHelper;
import com.pelrano.ciq.sdk.qiniu.ImageInfo;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.friend.ChooseFriendForGetInfoActivity;
import com.pelrano.ciq.utils.LocationUtils;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.webview.interfaces.ChooseUserCallBack;
import com.pelrano.ciq.webview.interfaces.OnScanResultListener;
import com.pelrano.ciq.webview.interfaces.WebActivityInterface;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 基本的Web Activity
 */
public abstract class BaseWebActivity extends BaseActivity implements WebActivityInterface, WebViewHelper.OnWebViewListener, PictureSelectHelper.OnSelectPictureCallback {

	/**
	 * File-chooser callbacks in two styles, a single Uri or an array; the
	 * REQUEST_CODE_FOR_FILECHOOSER branch of onActivityResult answers whichever is set, preferring
	 * the array one, and then clears both so each is answered once.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mFilePathCallbackL;
	public static int RESULT_CODE_FOR_BACK_ACTION = 1256;
	public static int REQUEST_CODE_FOR_NEW_WEB_PAGE = 1256;
	public static int REQUEST_CODE_FOR_FILECHOOSER = 1257;
	/**
	 * Name of the JS function that receives the location; locationResult empties it after one
	 * delivery.
	 */
	public String locationCallBack;
	public PictureSelectHelper pictureSelectHelper;
	/**
	 * JS function run in the WebView on the next onResume that has a WebView, then emptied.
	 */
	public String actionWhenBack;
	public String callbackData;
	public ChooseUserCallBack chooseUserCallBack;
	public OnScanResultListener onScanResultListener;
	public String onCloseWindowInterceptFunc;
	/**
	 * Keys built as URL-decoded authority plus file (path and query) of URLs that passed JS auth.
	 * The list is created on the first onJsAuth and gets no duplicates, so null means nothing has
	 * been authorized.
	 */
	public ArrayList<String> jsAuthSuccessUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startChoosePic and the 1001 result branch use this helper, so neither may run before
		// onCreate.
		pictureSelectHelper = new PictureSelectHelper(this, this);
	}

	public void setActionWhenBack(String actionWhenBack) {
        this.actionWhenBack = actionWhenBack;
        LogUtil.d("actionWhenBack" + actionWhenBack);
    }

	public String imageUploadType;
	public ImageUploadCallBack uploadPicCallBack;

	/**
	 * The upload type and callback are stored before the sheet opens because the picture arrives
	 * later in choosePicSuccess, which uploads with imageUploadType and reports to
	 * uploadPicCallBack. The confirm button only closes the sheet and calls no callback.
	 */
	@Override
	public void startChoosePic(final String uploadType, ImageUploadCallBack uploadPicCallBack) {
		this.uploadPicCallBack = uploadPicCallBack;
		imageUploadType = uploadType;
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_bottom_select_pic, null);
		bottomSheetDialog.setContentView(view);
		bottomSheetDialog.show();
		TextView cameraBtn = view.findViewById(R.id.camera_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheetDialog.dismiss();
				pictureSelectHelper.startTakeSinglePhoto(false);

			}
		});
		TextView albumBtn = view.findViewById(R.id.albums_btn);
		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheetDialog.dismiss();
				pictureSelectHelper.startSelectSinglePicture(false);
			}
		});
		TextView confirmBtn = view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheetDialog.dismiss();
			}
		});
	}

	/**
	 * Only the first picture is used, with the cropped path when it was cut and the real path
	 * otherwise; an empty list returns without calling success or cancel.
	 */
	@Override
	public void choosePicSuccess(List<LocalMedia> localMediaList) {
		if (localMediaList.isEmpty()) {
			return;
		}
		String picPath;
		LocalMedia media = localMediaList.get(0);
		picPath = media.isCut() ? media.getCutPath() : media.getRealPath();
		uploadImageInfo(picPath);
	}

	@Override
	public void choosePicCancel() {
		uploadPicCallBack.cancel();
	}

	/**
	 * Uploads one file with a new helper whose callback drives the progress dialog: success is
	 * passed on to uploadPicCallBack, a failure only shows a toast, and cancel only closes the
	 * dialog.
	 */
	private void uploadImageInfo(String picPath) {
		ArrayList<String> filePathList = new ArrayList<>();
		filePathList.add(picPath);
		ImageUploadHelper uploadHelper = new ImageUploadHelper(this, new ImageUploadCallBack() {
			@Override
			public void onStartUploadPic() {
				dismissCommonProgressDialog();
				showCommonProgressDialog();
			}

			@Override
			public void onUpload(int index, double percent) {


			}

			@Override
			public void uploadPicSuccess(final ArrayList<ImageInfo> imageInfoList) {
				dismissCommonProgressDialog();
				if (uploadPicCallBack != null) {
					uploadPicCallBack.uploadPicSuccess(imageInfoList);
				}
			}

			@Override
			public void uploadPicFailed(final String message) {
				// The toast is posted to the UI thread, so it shows whichever thread reports the
				// failure.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PageUtil.DisplayToast(message);
					}
				});
				dismissCommonProgressDialog();
			}

			@Override
			public void cancel() {
				dismissCommonProgressDialog();
			}
		});
		uploadHelper.uploadPic(imageUploadType, filePathList);
	}

	/**
	 * 选择联系人
	 *
	 * @param chooseUserCallBack 选择联系人回调
	 */
	@Override
	public void startChooseContact(ChooseUserCallBack chooseUserCallBack) {
		// The callback waits for request 228 in onActivityResult: result 235 with data gives
		// onSuccess with the "INFO" extra, and any other outcome gives onFailed.
		this.chooseUserCallBack = chooseUserCallBack;
		Intent intent =new Intent(this, ChooseFriendForGetInfoActivity.class);
		startActivityForResult(intent, 228);
	}


	/**
	 * 基址js权限设置
	 */
	@Override
	public void onJsAuth(String url) {
		if (jsAuthSuccessUrls == null) {
			jsAuthSuccessUrls = new ArrayList<>();
		}
		try {
			URL u = new URL(url);
			String path = URLDecoder.decode(u.getAuthority() + u.getFile());
			if (!jsAuthSuccessUrls.contains(path)) {
				jsAuthSuccessUrls.add(path);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setOnScanResultListener(OnScanResultListener onScanResultListener) {
		this.onScanResultListener = onScanResultListener;
	}

	/**
	 * 是否js权限认证成功
	 */
	@Override
	public boolean isJsAuthSuccess(String url) {
		// Uses the same key as onJsAuth, so a URL counts as authorized when one with the same
		// authority, path and query was recorded; returns false when nothing is recorded or the
		// URL is malformed.
		if (jsAuthSuccessUrls != null) {
			try {
				URL u = new URL(url);
				String path = URLDecoder.decode(u.getAuthority() + u.getFile());
				return jsAuthSuccessUrls.contains(path);
			} catch (MalformedURLException ex) {
				ex.printStackTrace();

			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// Branches on request code: 228 contact, REQUEST_CODE_FOR_FILECHOOSER file, 33 scan, 1001
		// picture. The super call at the end runs for every code.
		if (requestCode == 228) {
			if (resultCode == 235 && data != null) {
				// 选择联系人
				if (chooseUserCallBack != null) {
					chooseUserCallBack.onSuccess(data.getStringExtra("INFO"));
				}
			} else {
				if (chooseUserCallBack != null) {
					chooseUserCallBack.onFailed();
				}
			}
		} else if (requestCode == REQUEST_CODE_FOR_FILECHOOSER) {
			if (resultCode == RESULT_OK && data != null) {
				// 选择文件
				try {
					Uri result = data.getData();
					if (mFilePathCallbackL != null) {
						Uri[] uri = new Uri[1];
						uri[0] = result;
						mFilePathCallbackL.onReceiveValue(uri);
					} else {
						mUploadMessage.onReceiveValue(result);
					}
					// Cleared here so the finally block finds nothing pending after a normal
					// delivery.
					mFilePathCallbackL = null;
					mUploadMessage = null;
				} catch (Exception e) {
					// callbacks still pending are answered with an empty result in finally
				} finally {
					if (mFilePathCallbackL != null) {
						Uri[] uris = new Uri[1];
						Uri uri = Uri.parse("");
						uris[0] = uri;
						mFilePathCallbackL.onReceiveValue(uris);
						mFilePathCallbackL = null;
					} else {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(Uri.parse(""));
							mUploadMessage = null;
						}
					}

				}

			} else {
				// On a cancelled or empty result, the pending callback is answered with an empty
				// Uri so it is not left open.
				if (mFilePathCallbackL != null) {
					Uri[] uris = new Uri[1];
					Uri uri = Uri.parse("");
					uris[0] = uri;
					mFilePathCallbackL.onReceiveValue(uris);
					mFilePathCallbackL = null;
				} else {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(Uri.parse(""));
						mUploadMessage = null;
					}
				}
			}
		} else if (requestCode == 33) {
			// 扫描二维码
			try {
				// Result 87 shows the no-camera toast and fails. Result 88 with "scanResult" text
				// goes to the listener, or to QRCodeUtil when there is none. Result 88 without
				// text fails with a toast, and any other result just fails. The listener is kept
				// for later scans.
				if (resultCode == 87) {
					PageUtil.DisplayToast(R.string.no_camera);
					if (onScanResultListener != null) {
						onScanResultListener.onScanFailed();
					}
				} else if (resultCode == 88) {
					if (data != null && data.getStringExtra("scanResult") != null) {
						if (onScanResultListener != null) {
							onScanResultListener.onScanResult(data.getStringExtra("scanResult"));
						} else{
							QRCodeUtil.handlerScanResult(this, data.getStringExtra("scanResult"));
						}
					} else {
						if (onScanResultListener != null) {
							onScanResultListener.onScanFailed();
						}
						PageUtil.DisplayToast(R.string.scan_failed);
					}
				} else {
					if (onScanResultListener != null) {
						onScanResultListener.onScanFailed();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (onScanResultListener != null) {
					onScanResultListener.onScanFailed();
				}
			}

		} else if (requestCode == 1001) {
			// The content Uri is turned into a file path and uploaded as in choosePicSuccess. A
			// null Uri or an empty path does nothing, while a cancel or missing data calls
			// uploadPicCallBack.cancel.
			if(data != null && resultCode == RESULT_OK){
				String picPath;
				Uri pic = data.getData();
				if (pic != null) {
					picPath = pictureSelectHelper.getFilePathFromUri(pic);
					if (!TextUtils.isEmpty(picPath)) {
						uploadImageInfo(picPath);
					}
				}
			} else {
				uploadPicCallBack.cancel();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void goStudyPage(int courseItemId) {

	}

	@Override
	public void onPageFinish() {

	}

	@Override
	public void onWebViewReceivedError() {

	}

	@Override
	public void onWebViewProgressChanged(WebView textView, int status) {

	}

	@Override
	public void onReceivedTitle(String title, String actionBarName) {
	}

	@Override
	public void onPlayVideo() {
	}

	@Override
	public void onChangeCallbackData(String data) {
		this.callbackData = data;
	}

	public void setOnCloseWindowInterceptFunc(String onCloseWindowInterceptFunc) {
		this.onCloseWindowInterceptFunc = onCloseWindowInterceptFunc;
	}

	// handler处理消息
	@Override
	public void handleMessage(Message msg) {

		int flag = msg.what;
		super.handleMessage(msg);
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When there is no WebView the action is kept, so a later resume can still run it.
		if (!TextUtils.isEmpty(actionWhenBack) && getWebView() != null) {
			WebJSFunctionHelper.loadJsFunction(getWebView(), actionWhenBack, "");
            actionWhenBack = "";
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void startLocation(String callBack) {
		// The name is stored first because locationResult reads it when a location or a denial
		// arrives.
		this.locationCallBack = callBack;
		initLocation();
	}

	public void initLocation() {
		// Permission 902 is requested only when it is missing. A denial reports empty strings,
		// which locationResult sends as an empty argument.
		if (!MBPermissionChecker.getInstance().checkPermission(this, 902)) {
			MBPermissionChecker.getInstance().requestPermission(this, 902, new MBPermissionResultCallback() {
				@Override
				public void onGranted() {
					openLocation();
				}

				@Override
				public void onDenied() {
					locationResult("", "", "");
				}
			});

		} else {
			openLocation();
		}
	}

	/**
	 * Does nothing without a function name or a WebView. An empty latitude sends ""; otherwise
	 * values go in as JSON strings, for example longitude 116.4, latitude 39.9, address X gives
	 * {"longitude": "116.4","latitude": "39.9","address": "X"}. Emptying the name drops later
	 * results until startLocation sets a new one.
	 */
	public final void locationResult(final String longitude, final String latitude, final String address) {
		if (!TextUtils.isEmpty(locationCallBack) && getWebView() != null) {
			if (latitude.isEmpty()) {
				WebJSFunctionHelper.loadJsFunction(getWebView(), locationCallBack, "");
			} else {
				String location = "{\"longitude\": \"" + longitude + "\"," +
						"\"latitude\": \"" + latitude + "\"," +
						"\"address\": \"" + address + "\"}";
				LogUtil.d("location = " + location);
				WebJSFunctionHelper.loadJsFunction(getWebView(), locationCallBack, location);
			}
			locationCallBack = "";
		}
	}


	public final void openLocation() {
		LocationUtils.getInstance(BaseWebActivity.this).setLocationCallback(new LocationUtils.LocationCallback() {
			@Override
			public void onGetLocation(double Latitude, double Longitude, String address) {
				// The callback gives latitude first, but locationResult takes longitude first, so
				// the arguments are swapped here.
				locationResult(String.valueOf(Longitude), String.valueOf(Latitude), address);
			}
		});
		LocationUtils.getInstance(BaseWebActivity.this).getLocation();
	}

	/**
	 * The WebView that every JS call in this class runs in; callers check it for null.
	 */
	public abstract WebView getWebView();

	// Page callbacks of WebViewHelper.OnWebViewListener that only some pages act on; the others
	// ignore them.
	@Override
	public void onReceivedImage(String imageUrl) {
	}

	@Override
	public void onReceivedDesc(String desc) {
	}

	@Override
	public void onSaveWebviewScreenshot(JSONObject result) {
	}

	@Override
	public void onSetStudyTimerStatus(boolean isPause) {
	}

	@Override
	public void onSetRightButton(String label, String lableIcon) {
	}

	@Override
	public void onClosePage() {
	}

	@Override
	public void onCloseTitleBar() {
	}
}
