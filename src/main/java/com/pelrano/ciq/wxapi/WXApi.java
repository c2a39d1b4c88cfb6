/*
 * Wraps one IWXAPI handle, created and registered with the app id in the constructor, and sends
 * three kinds of request through it: a login request carrying a caller-chosen state, a payment
 * request built from a JSON string, and a webpage share. Nothing is returned to the caller; the
 * outcomes come back as intents that WXEntryActivity passes to handleIntent.
 */
package com.pelrano.ciq.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.JSONUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXApi {

	/**
	 * Prefix shared by login states: WXEntryActivity drops auth responses whose state lacks it,
	 * and WXVerifyHelper appends the calling activity's class name to it.
	 */
	public static String REQUEST_STATE ="ciq_";

	public static String GET_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

	public static String REFRESH_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";

	public IWXAPI api;

	public WXApi(Activity act) {
		api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID", false);

		// Registers the app id once per instance, before any request is sent on this handle.
		api.registerApp("YOUR_WX_APP_ID");
	}

	public void getAccessToken(String requestState) {
		getAccessToken(api, requestState);
	}

	public boolean isWxAppInstalled(){
		return api.isWXAppInstalled();
	}

	/**
	 * Get Wechat Token
	 */
	public static void getAccessToken(IWXAPI api, String requestState) {
		// The userinfo scope and the caller's state go out together, and the state comes back in
		// SendAuth.Resp, where WXEntryActivity checks its prefix.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = requestState;
		api.sendReq(req);
	}

	public void openPay(Context context, String params){
		try {
			// Expects the lowercase keys read below; a parse failure or any other exception is
			// printed and no request is sent.
			JSONObject json = new JSONObject(params);
			PayReq request = new PayReq();
			request.appId = JSONUtils.getString(json, "appid");
			request.partnerId = JSONUtils.getString(json, "partnerid");
			request.prepayId= JSONUtils.getString(json, "prepayid");
			request.packageValue = JSONUtils.getString(json, "package");
			request.nonceStr= JSONUtils.getString(json, "noncestr");
			request.timeStamp= JSONUtils.getString(json, "timestamp");
			request.sign= JSONUtils.getString(json, "sign");
			api.sendReq(request);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}


	public void openShare(Activity ctx, int scene, String url, String title, String description,
						  Bitmap thumb){

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		//向缩略图中写入图片
		if(thumb == null)
			thumb = BitmapFactory.decodeResource(ctx.getResources(),
				R.mipmap.ic_launcher);
		// A null thumb has already been replaced by the launcher icon at this point.
		msg.setThumbImage(thumb);

		//varify request
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as this request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Scene 0 shares to a chat session; any other value shares to the timeline.
		req.scene = scene==0?SendMessageToWX.Req.WXSceneSession:
					SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
