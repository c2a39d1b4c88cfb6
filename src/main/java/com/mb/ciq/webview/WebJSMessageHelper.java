/*
 * Dispatches messages sent through a web page's JavaScript prompt to native actions, and answers
 * the page through the JsPromptResult the prompt is waiting on. Each message name picks a branch.
 * The branch parses webData as JSON where it needs to, then confirms the result with JSON text or
 * cancels it. The location, user-info and picture-upload branches hand the result to asynchronous
 * work that settles it later. The other branches settle it before returning. Later page updates,
 * such as HTTP data or a claimed reward, go back through the WebView rather than the prompt.
 */
package com.mb.ciq.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelrano.ciq.R;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.dialog.LoadingDialog;
import com.mb.ciq.entities.WebUploadPicEntity;
import com.mb.ciq.helper.AchievementHelper;
import com.mb.ciq.helper.AppHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.TaskHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.helper.uploadpic.ChoosePicCallBack;
import com.mb.ciq.helper.uploadpic.UploadPicActivityInterface;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.display.ZoomImageShowActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.NetWorkUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJSMessageHelper
{

	/**
	 * message must be non-null because each branch calls message.equals. Branches that parse
	 * webData catch JSON errors, print them, and still settle the result.
	 */
	public static void handlerJSMessage(final Activity context,String message, String webData, final WebView webView, final JsPromptResult result)
	{
		LogUtil.d("On Js EMIT ::: message = " + message + ";webData = " + webData);

		if (message.equals("JS_BRIDGE_GET_USER"))
		{
			
			jsFunctionGetUser(context, result);
			
	
		}
		else if (message.equals("JS_BRIDGE_GET_USER_INFO"))
		{
			jsFunctionGetUserInfo(context, result);
			
		}
		else if (message.equals("JS_BRIDGE_LOG"))
		{
			// 打印日志
			LogUtil.d("WEB_LOG:::" + webData);
			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_SESSION_INVALID"))
		{
			LogUtil.d("WEB_LOG:::session 失效");
			PageUtil.DisplayToast(R.string.need_relogin);
			result.cancel();
			UserHelper.logOut(context);
		}
		
		else if (message.equals("JS_BRIDGE_CALL"))
		{
			try {
				JSONObject webJo = new JSONObject(webData);
				// A missing phoneNum throws, so no dialer opens. ACTION_DIAL only fills in the
				// number and leaves the user to place the call.
				String number = webJo.getString("phoneNum");
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + number));
				context.startActivity(intent);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_REQUEST"))
		{
			// Http请求
			try {
				JSONObject webJo = new JSONObject(webData);
				// url, params and instance are all required keys. getString throws on any missing
				// one, and then no request is sent.
				String url = WebApi.API_URL + webJo.getString("url");
				String params = webJo.getString("params");
				String instance = webJo.getString("instance");
				// Empty params leave the URL unchanged. Example: url list with params page=2
				// becomes the API base plus list?page=2, while list?t=1 becomes list?t=1&page=2.
				if (!TextUtils.isEmpty(params))
				{
					if (url.contains("?"))
					{
						url = url + "&" + params;
					}
					else
					{
						url = url + "?" + params;
					}
				}


				 // The page is answered through getWebData rather than this prompt, which is
				 // cancelled below.
				 WebViewHelper.getWebData(context,webView,instance,url);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_OPEN_PAGE"))
		{
			try {
				JSONObject webJo = new JSONObject(webData);
				WebOpenPageHelper.openPage(context,webJo);
			} catch (JSONException e1) {
				e1.printStackTrace();
				PageUtil.DisplayToast(R.string.handle_data_failed);
			}
			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_LOCATION"))
		{
			// Only a BaseWebActivity can locate. It then holds the result and confirms or cancels
			// it when a fix arrives.
			if (context instanceof BaseWebActivity)
			{
				BaseWebActivity bb = (BaseWebActivity) context;
				bb.startLocation(result);
			}
			else
			{
				result.cancel();
			}
		}
		else if (message.equals("JS_BRIDGE_OPEN_IMAGE"))
		{
			try {
				JSONObject webJo = new JSONObject(webData);
				String imgUrl = webJo.getString("imgUrl");
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(imgUrl);

				Intent intent = new Intent(context, ZoomImageShowActivity.class);
				// Sends a one-element list and adds no pic_cur extra.
				intent.putExtra("pic_array", imageList);
				context.startActivity(intent);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_OPEN_IMAGE_LIST"))
		{
			try {
				JSONObject webJo = new JSONObject(webData);
				int currentPicPosition = 0 ;
				String currImgUrl = webJo.getString("currImgUrl");
				JSONArray ja = webJo.getJSONArray("data");
				ArrayList<String> imageList = new ArrayList<String>();
			
				// Empty or unreadable entries are skipped. The position counts only kept entries,
				// and the last match wins. Example: data [a, "", b, b] with currImgUrl b gives the
				// list [a, b, b] and position 2. With no match the viewer opens at 0.
				for (int i = 0; i < ja.length(); i++) {
					try {
						String imgUrl = ja.getString(i);
						if (!TextUtils.isEmpty(imgUrl))
						{
							imageList.add(imgUrl);
							
							if (imgUrl.equals(currImgUrl))
							{
								currentPicPosition = imageList.size() - 1 ;
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// If every entry was empty or unreadable, no viewer opens, but the prompt is still
				// cancelled.
				if (imageList.size() > 0)
				{
					Intent intent = new Intent(context, ZoomImageShowActivity.class);
					intent.putExtra("pic_array", imageList);
					intent.putExtra("pic_cur", currentPicPosition);
					context.startActivity(intent);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_NET_STATE"))
		{
			jsFunctionGetNetInfo(context, result);
		}
		else if (message.equals("JS_BRIDGE_EVENTS_STATISTIC"))
		{
			// Cancelled before the work, so the page is released whatever tracking does.
			result.cancel();
			// 自定义事件统计
			try {
				JSONObject webJo = new JSONObject(webData);
				String eventName = webJo.getString("eventName");
				JSONObject properties = webJo.getJSONObject("properties");
				EventsStatisticsHelper.trackWithJsonObject(context, eventName, properties);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (message.equals("JS_BRIDGE_RECEUVE"))
		{
    	   
    	   try
    	   {
    		   JSONObject webJo = new JSONObject(webData);
    		   // taskId and taskType must be integers. The prompt is cancelled right away, and the
    		   // reward outcome reaches the page only through refreshTask on success.
    		   int taskId  = webJo.getInt("taskId");
    		   int taskType = webJo.getInt("taskType");
    	    	
   			   TaskHelper.getRewards(context, taskId, taskType, new HttpRequestCallback()
				{
					@Override
					public Object onPreSuccess(HttpResult e) {
						return null;
					}

					@Override
					public void onSuccess(Object e) {
						Toast.makeText(context, R.string.receive_success, Toast.LENGTH_SHORT).show();
						WebJSFunctionHelper.refreshTask(webView);

						//触发成就
						if (context != null)
						{
							AchievementHelper.checkTaskRewardsAchievementDone(context);
						}

					}
				});
    	   }
    	   catch(JSONException e1)
    	   {
    		   e1.printStackTrace();
    	   }

			result.cancel();
    	   
		}
		else if (message.equals("JS_BRIDGE_CLOSE_WINDOW"))
		{
			if (context != null)
			{
				context.finish();
			}
			result.cancel();
		}
		else if (message.equals("JS_BRIDGE_UPLOAD_PIC"))
		{
		    // Settled later by the upload callbacks, or right away if the activity cannot upload.
		    jsFunctionUploadPic(context, result);
		}
		else
		{
			// Unknown messages are cancelled so the page's prompt returns.
			result.cancel();
		}
	}

	private static void jsFunctionGetNetInfo(Context context, JsPromptResult result)
	{
		String networkType = NetWorkUtil.getCurrentNetworkType();

		// Example: a type string T becomes {"netInfo": "T"}. The value is not escaped, so it must
		// hold no double quote.
		networkType = "{\"netInfo\": \"" + networkType + "\"}";
		LogUtil.d("networkType = " + networkType);
		returnJsPromptResult(result, networkType);
	}

	public static void jsFunctionGetLocation(JsPromptResult result, double realLng,double realLat)
	{
		// Both numbers are sent as JSON strings in Java's default double format. Example: 1.5 and
		// 2.25 give {"longitude": "1.5","latitude": "2.25"}.
		String location = "{\"longitude\": \"" + realLng + "\","
				+ "\"latitude\": \"" + realLat + "\"}";

		LogUtil.d("location = " + location);
		returnJsPromptResult(result, location);
	}
	
	public static void jsFunctionGetUser(Context context, JsPromptResult result)
	{
		String sessionJsonString = AppHelper.getAppSessionJsonString(context, true);
		LogUtil.d("sessionJsonString loaded");
		returnJsPromptResult(result, sessionJsonString);
	}
	

	
	public static void jsFunctionUploadPic(final Activity context, final JsPromptResult result)
	{
		try
		{
			UploadPicActivityInterface upPicInterface = null;
			// The cast fails for activities without the upload interface. The prompt is then
			// cancelled and a toast is shown.
			try
			{
				 upPicInterface = (UploadPicActivityInterface) context;
			}
			catch (ClassCastException e)
			{
				result.cancel();
				PageUtil.DisplayToast(R.string.upload_failed_unsupport_page);
				return;
			}
			upPicInterface.startChoosePic(new ChoosePicCallBack()
			{
				// Set only once the upload starts, so every ending callback checks it before
				// dismissing.
				LoadingDialog loadingDialog = null;
				
				@Override
				public void updatePicSuccess(String avatar)
				{
					PageUtil.DisplayToast(R.string.upload_success);
					
					WebUploadPicEntity entity = new WebUploadPicEntity();
					entity.setImgUrl(avatar);
					// The prompt receives the uploaded image's URL wrapped in WebUploadPicEntity's
					// JSON.
					result.confirm(entity.toJson());
					
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}
				}

				@Override
				public void updatePicFailed()
				{
					PageUtil.DisplayToast(R.string.upload_failed);
					result.cancel();
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}
				}
				
				@Override
				public void cancel()
				{
					result.cancel();
					if (loadingDialog != null)
					{
						loadingDialog.dismiss();
					}
				}
				
				@Override
				public void onStartUploadPic()
				{
					// No dialog is shown for a finishing activity, which leaves loadingDialog
					// null.
					if (!context.isFinishing())
					{
						loadingDialog = BaseActivity.getProgressDialog(context, 	context.getString(R.string.uploading), false);
						loadingDialog.show();
					}
				}
			});
		}
		catch (Exception e)
		{
	
			// Any other failure while starting the pick also cancels the prompt.
			result.cancel();
			PageUtil.DisplayToast(R.string.handle_data_failed);
		}
	}
	
	

	private static void jsFunctionGetUserInfo(final Activity context, final JsPromptResult result)
	{
		// The user entity is read off the UI thread, and the reply is posted back to the UI thread
		// for confirming.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					UserEntity userEntity = UserHelper.getCurrentUserEntity(context);
					
					JsonObject jsonObject = new JsonObject();
					// Each property is copied from the entity. A null entity throws here and falls
					// through to the empty reply below.
					jsonObject.addProperty("userId", userEntity.getId());
					jsonObject.addProperty("companyId", userEntity.getCompanyId());
					jsonObject.addProperty("sessionId", UserHelper.getSessionId(context));
					jsonObject.addProperty("name", userEntity.getName());
					jsonObject.addProperty("avatar", userEntity.getAvatar());
					jsonObject.addProperty("level", userEntity.getLevel());
					jsonObject.addProperty("golds", userEntity.getGoldsum());
					jsonObject.addProperty("stars", userEntity.getStarsum());
					jsonObject.addProperty("diamonds", userEntity.getDiamondsum());
					jsonObject.addProperty("lifePoint", userEntity.getLifePoint());
					jsonObject.addProperty("phone", userEntity.getPhone());
					jsonObject.addProperty("gender", userEntity.getGender());
					jsonObject.addProperty("birthday", userEntity.getBirthday());
					jsonObject.addProperty("isAllowStrangerMsg", userEntity.getIsAllowStrangerMsg());
					jsonObject.addProperty("employeeId", userEntity.getEmployeeId());
					jsonObject.addProperty("signature", userEntity.getSignature());
					jsonObject.addProperty("address", userEntity.getAddress());
					jsonObject.addProperty("cityId", userEntity.getCityId());
					jsonObject.addProperty("mbIdNumber", userEntity.getIdNumber());
					jsonObject.addProperty("email", userEntity.getEmail());
					jsonObject.addProperty("qq", userEntity.getQq());
					jsonObject.addProperty("wechat", userEntity.getWechat());

					jsonObject.addProperty("experience", userEntity.getExperience());
					jsonObject.addProperty("studyTime", userEntity.getStudyTime());
					jsonObject.addProperty("studyExperience", userEntity.getStudyExperience());
					jsonObject.addProperty("courseQuizRightNum", userEntity.getCourseQuizRightNum());
					jsonObject.addProperty("courseQuizExperience", userEntity.getCourseQuizExperience());
					jsonObject.addProperty("quizMapRightNum", userEntity.getQuizMapRightNum());
					jsonObject.addProperty("quizMapExperience", userEntity.getQuizMapExperience());
					jsonObject.addProperty("pkNum", userEntity.getPkNum());
					jsonObject.addProperty("pkWinNum", userEntity.getPkWinNum());
					jsonObject.addProperty("taskAwardNum", userEntity.getTaskAwardNum());

					
					final String userInfo = jsonObject.toString();
					
					context.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							returnJsPromptResult(result, userInfo);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					context.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// On any failure the prompt is still confirmed, with an empty string,
							// rather than cancelled.
							returnJsPromptResult(result, "");
						}
					});
				}
				
			}
		};
		thread.start();
	}
	

	public static void returnJsPromptResult(JsPromptResult result, String callBackData)
	{
		// Every text reply in this class except the upload success, which confirms directly, goes
		// through here. Location replies from BaseWebActivity also go through here.
		result.confirm(callBackData);
	}


}
