/*
 * Receives callbacks from the push SDK through XGPushBaseReceiver and turns incoming pushes into
 * red-point counts, refresh broadcasts and module jumps. onTextMessage parses the message's custom
 * JSON. It routes the "action" value either to a menu entry or to a special key, then uses "type"
 * to decide whether to open a module. onRegisterResult hands a new device token to sendToken,
 * which uploads it and, once the server accepts it, sets company and gender tags. The remaining
 * callbacks only build and log a result text.
 */
package com.pelrano.ciq.receiver;

import android.content.Context;
import android.util.Log;

import com.pelrano.ciq.db.entities.user.KVConstEntity;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.webapi.XinGeTokenApi;
import com.pelrano.ciq.utils.DeviceUuidFactory;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";

	private void show(Context context, String text) {
	}

	// 消息到达时会进入此回调函数。
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// The text is logged here and passed to show at the end, but the invalid-action early
		// return below skips that final call.
		String text = "Receive Message:" + message.toString();
		Log.d(LogTag, text);
		String customConten = message.getCustomContent();
		// Null or empty custom content skips all parsing and goes straight to show.
		if (customConten != null && customConten.length() > 0) {
			try {
				// A parse error or a missing "action" or "type" key lands in the catch
				// below, which logs it and ends handling.
				JSONObject obj = new JSONObject(customConten);
				// menu push action
				MenuEntity menuEntity = PushHelper.getMenuEntityByKey(context,
						obj.getString("action").toUpperCase());
				// A matching menu gets its red point raised and a menu refresh broadcast, and the
				// special-key path is skipped; the type check below still runs.
				if (menuEntity != null) {
					PushHelper.addMenuRedPointNum(context, menuEntity);
					PushHelper.sendBrodcastForPush(context,
							PushHelper.BROADCAST_ACTION_REFRESH_MENU);
					Log.d(LogTag, "menu add red point "
							+ obj.getString("action"));
				} else {

					Log.d(LogTag, "other special push action "
							+ obj.getString("action").toLowerCase());
					// if contains token invalid or kickout info
					if(!PushHelper.checkInvalidAction(obj.getString("action").toLowerCase())){
						// Returning here also skips the red-point update, the type 0 jump and the
						// final show call.
						return;			
					}
					PushHelper.handleKickOut(context, obj.getString("action")
							.toLowerCase());
					// Special keys are looked up and stored lower-cased, unlike the upper-cased
					// menu lookup, so "NEW_FRIEND" and "new_friend" reach the same entry.
					KVConstEntity kvConstEntity = PushHelper
							.getKVConstEntity(context, obj.getString("action")
									.toLowerCase());
					// A key seen for the first time gets a new entity with value "0" before it is
					// passed to addSpecialRedPointNum.
					if (kvConstEntity == null) {
						kvConstEntity = new KVConstEntity();
						kvConstEntity.setKey(obj.getString("action")
								.toLowerCase());
						kvConstEntity.setValue("0");
					}
					PushHelper.addSpecialRedPointNum(context, kvConstEntity);
					// Both new_friend and conversation also raise the FRIEND menu's red point,
					// while challenge raises the PK menu's. Each branch sends its own refresh
					// broadcast first, and sends a menu refresh only when that menu exists.
					if (obj.getString("action").toLowerCase()
							.equals("new_friend")) {
						Log.d(LogTag,
								"other special push action new friend");
						PushHelper.sendBrodcastForPush(context,
								PushHelper.BROADCAST_ACTION_REFRESH_NEWFRIEND);
						MenuEntity menuFriendEntity = PushHelper
								.getMenuEntityByKey(context, "friend"
										.toUpperCase());
						if (menuFriendEntity != null) {
							PushHelper.addMenuRedPointNum(context,
									menuFriendEntity);
							PushHelper
									.sendBrodcastForPush(context,
											PushHelper.BROADCAST_ACTION_REFRESH_MENU);
						}
					} else if (obj.getString("action").toLowerCase()
							.equals("conversation")) {
						Log.d(LogTag,
								"other special push action conversation");
						PushHelper.sendBrodcastForPush(context,
								PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION);
						MenuEntity menuFriendEntity = PushHelper
								.getMenuEntityByKey(context, "friend"
										.toUpperCase());
						if (menuFriendEntity != null) {
							PushHelper.addMenuRedPointNum(context,
									menuFriendEntity);
							PushHelper
									.sendBrodcastForPush(context,
											PushHelper.BROADCAST_ACTION_REFRESH_MENU);
						}

					} else if (obj.getString("action").toLowerCase()
							.equals("challenge")) {
						Log.d(LogTag,
								"other special push action new challenge");
						PushHelper.sendBrodcastForPush(context,
								PushHelper.BROADCAST_ACTION_REFRESH_CHALLENGE);
						MenuEntity menuFriendEntity = PushHelper
								.getMenuEntityByKey(context, "pk".toUpperCase());
						if (menuFriendEntity != null) {
							PushHelper.addMenuRedPointNum(context,
									menuFriendEntity);
							PushHelper
									.sendBrodcastForPush(context,
											PushHelper.BROADCAST_ACTION_REFRESH_MENU);
						}
					} else if (obj.getString("action").toLowerCase()
							.equals("simple")) {

					}

				}
				// Type 0 opens a module whether the action matched a menu or a special key. A
				// missing or non-integer "type" throws and ends in the catch.
				if (obj.getInt("type") == 0) {// indicate simple message
					PushHelper.jumpToModuleByPush(context, obj, message);
				}
			} catch (Exception e) {
				Log.e(LogTag, "handle push message failed", e);
			}
		}
		show(context, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// Null inputs end the callback before anything is logged.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action types other than 0 and 2 leave the text empty, so an empty line is logged.
		if (message.getActionType() == 0) {
			// 通知在通知栏被点击啦。。。。。
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2) {
			// 通知被清除啦。。。。
			text = "通知被清除 :" + message;
		}

		// The "key" value is only read and logged. Malformed JSON prints a stack trace, and the
		// callback still logs the text.
		if (message.getCustomContent() != null
				&& message.getCustomContent().length() != 0) {
			String value = "";
			try {
				JSONObject obj = new JSONObject(message.getCustomContent());
				if (!obj.isNull("key")) {
					value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Only a successful registration uploads its token; a failure is only logged with its
		// code.
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			sendToken(context.getApplicationContext(), token);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	/**
	 * Uploads the token along with the device id. Tags change only after the upload succeeds; on
	 * failure nothing happens.
	 */
	private void sendToken(final Context context, String token) {
		XinGeTokenApi.setXingGeToken(context.getApplicationContext(), DeviceUuidFactory.getDeviceId(), token,
				new IHttpRequestCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public Object onPreSuccess(HttpResult result) {
						// Returning null makes onSuccess receive a null entity, which it never
						// reads.
						return null;
					}

					@Override
					public void onSuccess(Object entity) {
						try {
							// The company tag is "company_tag:" plus the current cid, so cid 12
							// gives "company_tag:12".
							XGPushManager.setTag(context, "company_tag:"
									+ UserHelper.getCurrentCid(context));
							// Gender 0, 1 or 2 leaves exactly one user_gender_tag set by deleting
							// the other two; for gender 1, tags :0 and :2 are deleted and :1 is
							// set. Any other gender value leaves the gender tags unchanged.
							if (UserHelper.getCurrentUserEntity(context)
									.getGender().intValue() == 0) {
								XGPushManager.deleteTag(context,
										"user_gender_tag:1");
								XGPushManager
										.deleteTag(context, "user_gender_tag:2");
								XGPushManager.setTag(context, "user_gender_tag:0");
							} else if (UserHelper.getCurrentUserEntity(context)
									.getGender().intValue() == 1) {
								XGPushManager
										.deleteTag(context, "user_gender_tag:0");
								XGPushManager
										.deleteTag(context, "user_gender_tag:2");
								XGPushManager
										.setTag(context, "user_gender_tag:1");
							} else if (UserHelper.getCurrentUserEntity(context)
									.getGender().intValue() == 2) {
								XGPushManager.deleteTag(context,
										"user_gender_tag:0");
								XGPushManager.deleteTag(context,
										"user_gender_tag:1");
								XGPushManager
										.setTag(context, "user_gender_tag:2");
							}
						} catch (Exception e) {
							// A null user entity or null gender throws and is logged here,
							// possibly after the company tag was already set.
							Log.e(LogTag, "set push tags failed", e);
						}
					}

					@Override
					public void onFailure(int status, String msg) {
					}

					@Override
					public void onFinish() {
					}
				});
	}

}
