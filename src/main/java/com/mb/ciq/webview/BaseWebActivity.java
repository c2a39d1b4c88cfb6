/*
 * Activity base for web pages that serves two asynchronous bridge requests: choosing and uploading
 * a picture, and sending the device location back to a waiting JavaScript prompt. Picture choosing
 * goes to an upload helper that is fed the activity's results. Location runs through a location
 * helper whose listener settles the prompt result. That helper is stopped in onStop and destroyed
 * in onDestroy.
 */
package com.mb.ciq.webview;

import android.content.Intent;
import android.webkit.JsPromptResult;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.mb.ciq.helper.LocationHelper;
import com.mb.ciq.helper.uploadpic.ChoosePicCallBack;
import com.mb.ciq.helper.uploadpic.UploadPicActivityInterface;
import com.mb.ciq.helper.uploadpic.UploadPicHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;

public class BaseWebActivity extends BaseActivity implements UploadPicActivityInterface
{
	private UploadPicHelper uploadPicHelper;

	
	@Override
	public void startChoosePic(ChoosePicCallBack choosePicCallBack)
	{
		// A new helper is made for each request, so activity results reach the callback of the
		// latest pick.
		uploadPicHelper = new UploadPicHelper(this, UploadPicHelper.UploadType.NORMAL_PIC, choosePicCallBack);
		uploadPicHelper.showChoosePhotoDialog();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Null until a pick has been started.
		if (uploadPicHelper != null)
		{
			uploadPicHelper.onActivityResultAction(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	
	protected void startLocation(final JsPromptResult result)
	{
		showCommonProgressDialog("正在定位", true);
		
		// Destroying the previous helper first keeps one listener active, so a fix reaches only
		// the newest prompt.
		if (locationHelper != null)
		{
			locationHelper.destroyLocation();
		}
		locationHelper = new LocationHelper(this, new MyAMapLocationListener(result));
		locationHelper.startLocation();
	}
	
	private LocationHelper locationHelper;
	class MyAMapLocationListener implements AMapLocationListener
	{
		JsPromptResult result ;
		public MyAMapLocationListener(JsPromptResult result)
		{
			this.result = result;
		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation)
		{
			// A null fix or any nonzero error code cancels the prompt instead of confirming it.
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0)
			{ // 定位成功
				
				double realLat = aMapLocation.getLatitude();
				double realLng = aMapLocation.getLongitude();
				
				WebJSMessageHelper.jsFunctionGetLocation(result, realLng, realLat);
				// Stopping after the first good fix keeps later updates from confirming the same
				// prompt again.
				locationHelper.stopLocation();
				dismissCommonProgressDialog();
				
			} else {
				result.cancel();
			
				dismissCommonProgressDialog();
				PageUtil.DisplayToast("定位失败");
				LogUtil.i("Location fail");
			}
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if (locationHelper != null)
		{
			locationHelper.stopLocation();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (locationHelper != null)
		{
			locationHelper.destroyLocation();
		}
	}
	
}
