package com.pelrano.ciq.helper;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.KVConstDaoHelper;
import com.pelrano.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.KVConstEntity;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.receiver.NotificationClickReceiver;
import com.pelrano.ciq.ui.hotline.ChatMainActivity;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.XinGeTokenApi;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONObject;

public class PushHelper {

	public final static String action_simple = "simple";
	public final static String action_new_friend = "new_friend";
	public final static String action_conversation = "conversation";
	public final static String action_challenge = "challenge";
	public final static String action_menu_friend = "friend";
	public final static String action_menu_pk = "pk";
	public final static String action_kickout = "kick_out";


	/**
	 * Returns true when the action is one of simple, new_friend, conversation, challenge or
	 * kick_out. The menu actions friend and pk give false, and a null action throws.
	 */
	public static boolean checkInvalidAction(String action) {
		if (action.equals(action_simple) || action.equals(action_new_friend)
				|| action.equals(action_conversation)
				|| action.equals(action_challenge)
				|| action.equals(action_kickout)) {
			return true;
		}
		return false;
	}

	public static MenuEntity getMenuEntityByKey(Context mContext,
			String menuKey) {
		MenuEntity menuEntity = null;
		MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(
				mContext);
		List<MenuEntity> menuEntityList = menuEntityDaoHelper
				.getDataByKey(menuKey);
		// Returns null when nothing matches. With several matches, only the first is used.
		if (menuEntityList.size() > 0) {
			menuEntity = menuEntityList.get(0);
		}
		return menuEntity;
	}

	public static void addMenuRedPointNum(Context mContext,
			MenuEntity menuEntity) {
		MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(
				mContext);
		menuEntity.setRedPointNum(menuEntity.getRedPointNum() + 1);
		menuEntityDaoHelper.addRedPointNum(menuEntity);
	}

	public static void setMenuRedPointNum(Context mContext,
			MenuEntity menuEntity) {
		MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(
				mContext);
		// Writes the count already on the entity unchanged, for example the one set by
		// handleMenuRedPointClicked.
		menuEntity.setRedPointNum(menuEntity.getRedPointNum());
		menuEntityDaoHelper.addRedPointNum(menuEntity);
	}

	public static void clearMenuRedPointNum(Context mContext,
			MenuEntity menuEntity) {
		MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(
				mContext);
		menuEntity.setRedPointNum(0);
		menuEntityDaoHelper.addRedPointNum(menuEntity);
	}

	public static void clearRedPointByKey(Context mContext, String args) {
		// Menu keys are looked up upper-cased and special counters lower-cased. The refresh
		// broadcast is sent on both paths.
		MenuEntity menu = getMenuEntityByKey(mContext, args.toUpperCase());
		if (menu != null) {
			clearMenuRedPointNum(mContext, menu);
		} else {
			clearSpecialRedPointNum(mContext, args.toLowerCase());
		}
		sendBrodcastForPush(mContext, BROADCAST_ACTION_REFRESH_MENU);
	}

	public static KVConstEntity getKVConstEntity(Context mContext, String key) {
		KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(mContext);
		KVConstEntity entity = kvConstDaoHelper.getDataById(key);
		if (entity == null)
			return null;
		return entity;
	}

	public static void addSpecialRedPointNum(Context mContext,
			KVConstEntity menuEntity) {
		KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(mContext);
		if (menuEntity.getValue() == null || menuEntity.getValue().length() <= 0) {
			menuEntity.setValue("0");
		}
		// A null or empty value counts as 0, so "4" becomes "5". A non-numeric value makes
		// parseInt throw before anything is stored.
		menuEntity.setValue("" + (Integer.parseInt(menuEntity.getValue()) + 1));
		kvConstDaoHelper.addData(menuEntity);
	}

	public static void setSpecialRedPointNum(Context mContext,
			KVConstEntity menuEntity) {
		KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(mContext);
		if (menuEntity.getValue() == null || menuEntity.getValue().length() <= 0) {
			menuEntity.setValue("0");
		}
		menuEntity.setValue(""
				+ (Integer.parseInt(menuEntity.getValue())));
		kvConstDaoHelper.addData(menuEntity);
	}

	public static void clearSpecialRedPointNum(Context mContext, String key) {
		KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(mContext);
		kvConstDaoHelper.deleteData(key);
	}

	public static int getSpecialRedPointNum(Context mContext, String key) {
		KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(mContext);
		String num = kvConstDaoHelper.getValueByKey(key);
		if (num == null)
			return 0;
		return Integer.parseInt(num);
	}

	/**
	 * 设置内容互动消息
	 *
	 * @param mContext
	 * @param hotlineId
	 */
	public static void setHotlineActionRedPointNum(Context mContext,
			String hotlineId) {
		String key = "hotline_" + hotlineId;
		// The key is lower-cased before lookup and store. A new entity starts at "0" and is then
		// incremented to "1".
		KVConstEntity entity = getKVConstEntity(mContext, key.toLowerCase());
		if (entity == null){
			entity = new KVConstEntity();
			entity.setKey(key.toLowerCase());
			entity.setValue("0");
		}
		addSpecialRedPointNum(mContext, entity);// 内容互动红点+1
	}

	/**
	 * 清空内容互动消息
	 *
	 */
	public static void clearHotlineActionRedPointNum(Context mContext,
			String hotlineId) {
		String key = "hotline_" + hotlineId;
		clearSpecialRedPointNum(mContext, key.toLowerCase());
	}

	public static int getHotlineActionRedPointNum(Context mContext, String jid) {
		String key = ("hotline_" + jid).toLowerCase();
		KVConstDaoHelper kvConstDaoHelper = new KVConstDaoHelper(mContext);
		String num = kvConstDaoHelper.getValueByKey(key);
		if (num == null)
			return 0;
		return Integer.parseInt(num);
	}

	/*
	 * 点击消息菜单做的处理
	 */
	public static void handleMenuRedPointClicked(Context mContext,
			MenuEntity menu) {
		// Menu keys are stored upper-case, so the friend menu is matched as "FRIEND". All other
		// menus are cleared to zero.
		if (menu.getKey().equals(action_menu_friend.toUpperCase())) {
			int value1 = getSpecialRedPointNum(mContext,
					action_new_friend.toLowerCase());
			int value2 = getSpecialRedPointNum(mContext,
					action_conversation.toLowerCase());
			int sub = value1 + value2;
			// Keeps the smaller of the menu count and the new_friend plus conversation counts. For
			// example, menu 5 with counts 1 and 2 gives 5 - (5 - 3) = 3, while menu 2 with the
			// same counts stays 2.
			int menuNum = menu.getRedPointNum()
					- (menu.getRedPointNum() - sub > 0 ? menu.getRedPointNum()
							- sub : 0);
			menu.setRedPointNum(menuNum);
			setMenuRedPointNum(mContext, menu);
		} else {
			clearMenuRedPointNum(mContext, menu);
		}
	}

	public static String BROADCAST_ACTION_REFRESH_MENU = "BROADCAST_ACTION_REFRESH_MENU";
	public static String BROADCAST_ACTION_REFRESH_NEWFRIEND = "BROADCAST_ACTION_REFRESH_NEWFRIEND";
	public static String BROADCAST_ACTION_REFRESH_CONVERSATION = "BROADCAST_ACTION_REFRESH_CONVERSATION";
	public static String BROADCAST_ACTION_REFRESH_CHALLENGE = "BROADCAST_ACTION_REFRESH_CHALLENGE";

	public static void sendBrodcastForPush(Context mContext, String action) {
		Intent BIntent = new Intent();
		BIntent.setAction(action);
		mContext.sendBroadcast(BIntent);
	}

	public static void showNotification(Context mContext, String title,
			String subTitle, PendingIntent operation) {
		try {
			NotificationCompat.Builder notifOption = new NotificationCompat.Builder(
					mContext, "push-channel");
			// The notification removes itself when tapped.
			notifOption.setAutoCancel(true).setWhen(System.currentTimeMillis());
			notifOption.setSmallIcon(mContext.getApplicationInfo().icon);
			notifOption
					.setTicker(mContext.getResources().getString(
							R.string.app_name))
					.setContentTitle(
							mContext.getResources().getString(R.string.app_name));
			notifOption.setContentText(title);
			notifOption.setNumber(0);
			// Sound and vibration are added only outside no-disturb mode. Otherwise the
			// notification arrives silently.
			if (!NotifacationConfigHelper.ifNoDisturbing(mContext)) {
				int defaultValue = 0;
				defaultValue = defaultValue | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				notifOption.setDefaults(defaultValue);
			}
			notifOption.setContentIntent(operation);
			NotificationManager notifyManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotifacationHelper.createPushNotificationChannel(mContext);
			// The notification id never changes, so each new push notification replaces the
			// previous one instead of stacking.
			notifyManager.notify("Nothing".hashCode(),
					notifOption.getNotification());
		} catch (Exception e) {

		}
	}

	/***
	 * 返回nil表示，无需跳转
	 * @param mContext
	 * @param action
	 * @param result
	 * @return
	 */
	public static Bundle handlerPushExtraResult(Context mContext, String action, Bundle extras, HttpResult result) {
		Bundle mBundle = null;
		try {
			mBundle = extras;
			JSONObject object = result.Data;
			if (action.toUpperCase().equals(ModuleHelper.MBModule.COURSE.toString().toUpperCase())) {
				mBundle.putString("MODULENAME", ModuleHelper.MBModule.COURSE_SET_DETAIL.toString().toUpperCase());
				// The id arrives as a string and is stored as a long.
				mBundle.putLong("id", Long.parseLong(object.getString("id")));
				mBundle.putString("title", object.getString("title"));
				mBundle.putString("thumb", object.getString("thumb"));
				mBundle.putString("categoryName", object.getString("categoryName"));
			}
			if (action.toUpperCase().equals(ModuleHelper.MBModule.QUIZ_MAP.toString().toUpperCase())) {
				mBundle.putString("MODULENAME", ModuleHelper.MBModule.QUIZ_MAP_DETAIL.toString().toUpperCase());
				mBundle.putInt("mapId", Integer.parseInt(object.getString("mapId")));
				mBundle.putString("name", object.getString("name"));
				mBundle.putInt("topicId", Integer.parseInt(object.getString("topicId")));
			}
			if (action.toUpperCase().equals(ModuleHelper.MBModule.TASK.toString().toUpperCase())) {
				mBundle.putString("MODULENAME", ModuleHelper.MBModule.TASK_DETAIL.toString().toUpperCase());
				mBundle.putInt("taskId", Integer.parseInt(object.getString("taskId")));
				mBundle.putString("thumb", object.getString("thumb"));
				mBundle.putString("taskName", object.getString("taskName"));
				mBundle.putInt("finishTaskNum", Integer.parseInt(object.getString("finishTaskNum")));
				mBundle.putInt("taskNum", Integer.parseInt(object.getString("taskNum")));
				mBundle.putInt("status", Integer.parseInt(object.getString("status")));
				mBundle.putInt("goldNum", Integer.parseInt(object.getString("goldNum")));
				mBundle.putInt("diamondNum", Integer.parseInt(object.getString("diamondNum")));
				mBundle.putInt("taskType", Integer.parseInt(object.getString("taskType")));
				mBundle.putString("description", object.getString("description"));
			}
			if (action.toUpperCase().equals(ModuleHelper.MBModule.MESSAGE.toString().toUpperCase())) {
				mBundle.putString("MODULENAME", ModuleHelper.MBModule.MESSAGE_DETAIL.toString().toUpperCase());
				mBundle.putString("title", object.getString("title"));
				mBundle.putString("url", object.getString("url"));
			}
			if (action.toUpperCase().equals(ModuleHelper.MBModule.HOTLINE.toString().toUpperCase())) {
				mBundle.putString("MODULENAME", ModuleHelper.MBModule.HOTLINE_CHATMAIN.toString().toUpperCase());
				mBundle.putString("jid", "h_" + object.getInt("hotlineId"));
				mBundle.putString("username", object.getString("hotlineName"));
				mBundle.putString("avatar", object.getString("iconUrl"));
				mBundle.putString("summary", object.getString("summary"));
				// The jid already carries the "h_" prefix, so hotlineId 12 is counted under the
				// key "hotline_h_12".
				setHotlineActionRedPointNum(mContext, mBundle.getString("jid"));
			}
		} catch (Exception e) {
			mBundle = null;
		}
		return mBundle;
	}

	private static void handleSpecialActionNoNeedHttpGetExtra( Context mContext,
															   XGPushTextMessage message, Intent intent, Bundle extras, String action){
		// The caller already lower-cases the action. An action matching none of these keeps the
		// caller's MODULENAME.
		if (action.toString().toLowerCase().equals(action_new_friend.toLowerCase())) {
			extras.putString("MODULENAME", ModuleHelper.MBModule.NEW_FRIEND.toString().toUpperCase());
		} else if (action.toString().toLowerCase().equals(action_conversation.toLowerCase())) {
			extras.putString("MODULENAME", ModuleHelper.MBModule.FRIEND.toString().toUpperCase());
			// Tab index 1 of the friend module.
			extras.putInt("curTab", 1);
		} else if (action.toString().toLowerCase().equals(action_challenge.toLowerCase())) {
			extras.putString("MODULENAME", ModuleHelper.MBModule.PK.toString().toUpperCase());
		} else if (action.toString().toLowerCase().equals(action_simple.toLowerCase())) {
			// Overrides the JUMP flag set earlier, so a simple push opens nothing when tapped.
			extras.putBoolean("JUMP", false);
		}
		intent.putExtras(extras);
		showNotifiCation(mContext,  intent,  message.getTitle(), message.getContent());
	}


	private static void handleHttpGetPushExtraData(final Context mContext,
			final XGPushTextMessage message, final Intent intent,
			final Bundle extras, final String action, String cid) {

		XinGeTokenApi.getPushExtraById(mContext, action, cid,
				new IHttpRequestCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public Bundle onPreSuccess(HttpResult result) {
						return handlerPushExtraResult(mContext, action, extras,
								result);
					}

					@Override
					public void onSuccess(Object entity) {
						// A null entity means the extras could not be built, and no notification
						// is shown. Failures in onFailure also show nothing.
						if (entity != null) {
							intent.putExtras((Bundle) entity);
							showNotifiCation(mContext, intent,  message.getTitle(), message.getContent());
						}
					}

					@Override
					public void onFailure(int statusCode, String desc) {

					}

					@Override
					public void onFinish() {

					}
				});
	}

	public static void jumpToModuleByPush(Context mContext, JSONObject data,
			XGPushTextMessage message) {
		try {
			// Only type 0 pushes are handled; other types are ignored. A missing field throws and
			// is caught below, so no notification is shown.
			if (data.getInt("type") == 0) { //只处理普通消息
				Intent intent = new Intent(mContext, NotificationClickReceiver.class);
				Bundle extras = new Bundle();
				extras.putBoolean("JUMP", true);
				// The raw action is kept as sent, before any case change.
				extras.putString("MENUKEY", data.getString("action"));

				MenuEntity menuEntity = getMenuEntityByKey( mContext, data.getString("action").toUpperCase());
				if (menuEntity != null) {
					extras.putString("MODULEURL",menuEntity.getUrl()); //有菜单配置的信息
					// Server extras are fetched only when "ext" is a JSON object holding "cid".
					// Otherwise the notification is built from local data alone.
					if(data.has("ext") && data.opt("ext") instanceof JSONObject && data.getJSONObject("ext").has("cid")){
						// The stored menu key is passed as the action here, not the raw push
						// action.
						handleHttpGetPushExtraData(mContext, message, intent, extras, menuEntity.getKey(),
								data.getJSONObject("ext").getString("cid") );
					}	else {
						extras.putInt("MENUTYPE", menuEntity.getType());
						extras.putString("MODULENAME", menuEntity.getKey().toUpperCase());
						extras.putString("TITLE", menuEntity.getName());
						intent.putExtras(extras);
						showNotifiCation(mContext, intent, message.getTitle(), message.getContent());
					}
				} else {
					String action = data.getString("action").toLowerCase();
					// This default module name can be overwritten by the extra handlers below.
					extras.putString("MODULENAME", action.toUpperCase());
					if(data.has("ext") && data.opt("ext") instanceof JSONObject && data.getJSONObject("ext").has("cid")){
						handleHttpGetPushExtraData(mContext, message, intent, extras,
								action, data.getJSONObject("ext").getString("cid"));
					}else {
						handleSpecialActionNoNeedHttpGetExtra(mContext, message, intent, extras, action);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showNotifiCation(Context mContext, Intent intent, String title, String subTitle){
		if(!handeSpeicalShowNotification()){
			// Request code 0 with FLAG_UPDATE_CURRENT means every push shares one PendingIntent,
			// so the newest extras replace those of any earlier notification still showing.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					mContext.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			showNotification(mContext, title, subTitle, pendingIntent);
		}
	}

	/**
	 * 当推送过来时，当前页面为聊天主界面时不显示通知
	 * @return
	 */
	public static boolean handeSpeicalShowNotification(){
		// Compares identity with the chat screen's stored instance. True suppresses the
		// notification.
		return MyActivityManager.getInstance().getCurrentActivity() == ChatMainActivity.activityInstance;
	}


	/********************** send Broadcast for kickout *****************************/

	public static void handleKickOut(Context context, String action) {
		// Case-sensitive match; only "kick_out" broadcasts the kick notice.
		if (action.equals(action_kickout)) {
			Intent intent = new Intent();
			intent.putExtra("reason", "push");
			intent.setAction(MBApplication.BROADCAST_ACTION_PK_ReceiveKicked);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 锁屏时视为后台；否则以本应用进程的状态是否为 IMPORTANCE_BACKGROUND 判断，
	 * 找不到本应用进程时视为前台
	 *
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {

		boolean isBACKGROUND = true;

		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {// 手机锁屏完不做操作
			// 手机正常使用才会走进来
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();

			isBACKGROUND = false;
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

				if (appProcess.processName.equals(context.getPackageName())) {
					/*
					 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000
					 * PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
					 */
					isBACKGROUND = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
					// Only the first process whose name equals the package name is checked.
					break;
				}
			}
		}

		return isBACKGROUND;

	}


}
