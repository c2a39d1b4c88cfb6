/*
 * Main screen activity that connects push, a Pomelo-based PK and chat channel, and several
 * broadcast receivers to the main and right-menu fragments. onCreate routes any notification jump
 * and connects PK only if no connection time has been recorded yet. It then registers Tencent XG
 * push and the home-key, screen-off and in-app receivers, and installs listeners that turn PK
 * kicks, PK requests and chat messages into broadcasts limited to this package. ReceiveBroadCast
 * updates red points and the top notice bar, and stores incoming chat messages. onResume refreshes
 * fragment state, user info and the top notice; the notice fetch is throttled to once per ten
 * minutes after the first resume. The home key, screen off and the back key each disconnect PK.
 */
package com.pelrano.ciq.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.UserMessageEntity;
import com.pelrano.ciq.entities.IMMessage;
import com.pelrano.ciq.entities.NoticeEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.MessageHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.PkUtil;
import com.pelrano.ciq.utils.PomeloManager;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.MainTopNoticeApi;
import com.pelrano.ciq.webapi.ProfileApi;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class MainActivity extends SlideMenuBaseActivity implements
		MainPageFragment.OnMainPageFragmentActionListener {
	/**
	 * Action names for the broadcasts sent from the PK listeners in initPomeloConnect. They are
	 * non-final statics, so reassigning one changes the action used by every later send.
	 */
	public static String BROADCAST_ACTION_PK_ReceivePKRequest = "BROADCAST_ACTION_PK_ReceivePKRequest";
	public static String BROADCAST_ACTION_PK_ReceiveKicked = "BROADCAST_ACTION_PK_ReceiveKicked";
	public static String BROADCAST_ACTION_PK_ReceiveChatMsg = "BROADCAST_ACTION_PK_ReceiveChatMsg";
	/**
	 * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private ReceiveBroadCast receivePushBroadCast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			notificationJump(getIntent());
		}
		
		// initPomeloConnect sets lastConnectTime to the current time at the end of onCreate. A
		// zero value therefore means it has not run yet in this process, and a recreated activity
		// skips connectPk.
		if(PomeloManager.lastConnectTime == 0) {
			PkUtil.connectPk(this);
		}
		
		// The access id and key are set before registerPush, which needs them to register this
		// device.
		long accessId = Configuration.getXinGeAccessId();
		String accessKey = Configuration.getXinGeAccessKey();
		XGPushConfig.setAccessId(this, accessId);
		XGPushConfig.setAccessKey(this, accessKey);
		XGPushManager.registerPush(this);

		// A close-system-dialogs broadcast whose "reason" extra is "homekey" is how homeKeyReceive
		// detects a Home press.
		IntentFilter powerHomeKeyFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeKeyReceive, powerHomeKeyFilter);

		IntentFilter powerPowerFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(powerKeyReceive, powerPowerFilter);
		
		receivePushBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Priority only orders delivery of ordered broadcasts; it has no effect on normal ones.
		filter.setPriority(7);
		filter.addAction(PushHelper.BROADCAST_ACTION_REFRESH_MENU);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(MBApplication.BROADCAST_ACTION_PK_ReceiveChatMsg);
		// From API 33 an export flag is passed explicitly. RECEIVER_NOT_EXPORTED still receives
		// system broadcasts such as the connectivity change, but not broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receivePushBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receivePushBroadCast, filter);
		}
		
		// Runs after the lastConnectTime check above, so that check sees the value from before
		// this call stamps it.
		initPomeloConnect();
	}
	
	private void initPomeloConnect() {
		PomeloManager.lastConnectTime = System.currentTimeMillis();
		PkUtil.initListen();
		
		PkUtil.onReceiveKicked(new PomeloManager.ReceiveKickedListener() {
			@Override
			public void OnReceived(String reason) {
				LogUtil.d("application","receive onReceiveKicked & sendBroadcast");
				Intent intent = new Intent();
				// The reason extra is always the literal "pomelo"; the reason passed to the
				// listener is not forwarded.
				intent.putExtra("reason", "pomelo");
				intent.setAction(BROADCAST_ACTION_PK_ReceiveKicked);
				// setPackage limits delivery to receivers inside this app.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
		});
		
		PkUtil.onReceivePKRequest(new PomeloManager.ReceivePKRequestListener() {
			@Override
			public void OnReceived(String fromUid, String fromName,
					String fromAvatar, String toUid, int pkType, String pkId,
					String categoryId, String categoryName, long time) {
				LogUtil.d("application","receive pkRequest & sendBroadcast");
				Intent intent = new Intent();
				intent.putExtra("fromUid", fromUid);
				intent.putExtra("fromName", fromName);
				intent.putExtra("fromAvatar", fromAvatar);
				intent.putExtra("toUid", toUid);
				intent.putExtra("pkType", pkType);
				intent.putExtra("pkId", pkId);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("categoryName", categoryName);
				intent.putExtra("time", time);
				intent.setAction(BROADCAST_ACTION_PK_ReceivePKRequest);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
		});
		
		// Unlike the two listeners above, the chat listener is set directly on the PomeloManager
		// singleton.
		PomeloManager.getInstance().setReceiveChatMessageListener(new PomeloManager.ReceiveChatMessageListener() {
			@Override
			public void OnReceived(String direct, String msgId, String msgType,
					String type, String from, String to, String time,
					String title, String body) {
				// If msgType, type or time is not numeric, the parse throws NumberFormatException.
				// The catch then drops the message after printing the stack trace, and no
				// broadcast is sent.
				try {
					UserMessageEntity entity = new UserMessageEntity();
					entity.setDirection_type(IMMessage.DIRECT.RECEIVE.value());
					entity.setMessage_id(msgId);
					entity.setType(Integer.parseInt(msgType));
					entity.setJid_type(Integer.parseInt(type));
					entity.setJid(from);
					entity.setUser_id(to);
					entity.setUpdate_time(Long.parseLong(time));
					entity.setTitle(title);
					entity.setContent(title);
					entity.setStatus(IMMessage.SEND_STATUS.SUCCESS.value());
					entity.setExtra_data(body);
					
					Intent intent = new Intent();
					intent.putExtra("data", MessageHelper.convertToIMMessage(entity));
					intent.setAction(BROADCAST_ACTION_PK_ReceiveChatMsg);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Notifications delivered to an already running instance are routed the same way as on
		// creation.
		this.notificationJump(intent);
	}

	/***
	 * 推送通知跳转
	 */
	private void notificationJump(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// A jump needs JUMP set to true and a MODULENAME. If MENUTYPE is also present, a
			// MenuEntity is built from the URL, name, type and key extras; otherwise the whole
			// bundle is handed over by module name.
			boolean isJump = bundle.getBoolean("JUMP", false);
			if (isJump && bundle.containsKey("MODULENAME")) {
				if (bundle.containsKey("MENUTYPE")) {
					MenuEntity menuEntity = new MenuEntity();
					menuEntity.setUrl(bundle.getString("MODULEURL"));
					menuEntity.setName(bundle.getString("MODULENAME"));
					menuEntity.setType(bundle.getInt("MENUTYPE"));
					// MENUKEY must be present whenever MENUTYPE is, because toUpperCase is called
					// on it directly.
					menuEntity.setKey(bundle.getString("MENUKEY").toUpperCase());
					ModuleHelper.jumpToModule(this, menuEntity);
				} else {
					ModuleHelper.jumpToModule(this, bundle.getString("MODULENAME"),
							bundle);
				}
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * True until the end of the first onResume, so the first top-notice check ignores the stored
	 * time.
	 */
	private boolean firstTime = true;
	private UserConfigWithCompanyUtil userConfigUtil;

	/**
	 * Created lazily on first use and reused afterwards.
	 */
	public UserConfigWithCompanyUtil getUserConfigUtil() {
		if (userConfigUtil == null) {
			userConfigUtil = new UserConfigWithCompanyUtil(this);
		}
		return userConfigUtil;
	}

	private void checkTopNotice() {
		long lastTime = getUserConfigUtil().getLastUpdateTopNoticeTime();
		long nowTiem = System.currentTimeMillis();
		// 10 * 60 * 1000 = 600,000 ms. With a last fetch at 1,000,000 and now at 1,500,000, the
		// gap is 500,000, so no fetch happens unless this is the first resume.
		if (firstTime || (nowTiem - lastTime) >= 10 * 60 * 1000) {
			MainTopNoticeApi.getNotice(this, new HttpRequestCallback() {

				@Override
				public Object onPreSuccess(HttpResult httpResult) {
					// The fetch time is stored while the response is handled, before the notice
					// data is parsed.
					getUserConfigUtil().setLastUpdateTopNoticeTime(
							System.currentTimeMillis());
					return MainTopNoticeApi.handlerNoticeData(httpResult);
				}

				@Override
				public void onSuccess(Object result) {
					NoticeEntity noticeEntity = (NoticeEntity) result;
					if (mainFragment == null) {
						return;
					}
					if (noticeEntity == null) {
						return;
					}
					// The flag key is per notice, for example "notice_no_popup42" for id 42. A
					// stored true value keeps that notice from being shown.
					boolean notPopup = getUserConfigUtil().getBoolean(
							"notice_no_popup" + noticeEntity.getId());
					if (!notPopup) {
						((MainPageFragment) mainFragment)
								.showTopNotice(noticeEntity);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "jump" extra is removed after one use, so later resumes of the same intent do not
		// reopen the announcement module.
		if (getIntent().getBooleanExtra("jump", false)) {
			getIntent().removeExtra("jump");
			ModuleHelper.jumpToModule(this,
					ModuleHelper.MBModule.ANNOUNCEMENT.toString());
		}
		// User info and the top notice are refreshed only when the main fragment exists, because
		// both update that fragment.
		if (mainFragment != null) {
			((MainPageFragment) mainFragment).refreshRedPoint();
			((MainPageFragment) mainFragment).refreshPkAnim();
			refreshUserInfo();
			checkTopNotice();
		}
		if (rightFragment != null) {
			((RightMenuFragment) rightFragment).refreshRightMenuRedPoint();
		}
		// Cleared after the check so that later resumes use the ten-minute throttle.
		firstTime = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Statistics are flushed before the receivers are torn down. Errors from unregistering the
		// two key receivers are ignored.
		EventsStatisticsHelper.flush(this);
		if (null != this.homeKeyReceive) {
			try {
				unregisterReceiver(homeKeyReceive);
			} catch (Exception e) {
			}
		}
		if (null != this.powerKeyReceive) {
			try {
				unregisterReceiver(powerKeyReceive);
			} catch (Exception e) {
			}
		}
		unregisterReceiver(receivePushBroadCast);
		super.onDestroy();
	}

	@Override
	protected int getStateBarColor() {
		return getResources().getColor(R.color.transparent);
	}

	@Override
	Fragment getRightFragment() {
		return RightMenuFragment.getInstance();
	}

	@Override
	Fragment getMainFragment() {
		return MainPageFragment.getInstance();
	}

	/**
	 * Toggles the secondary (right) menu: hides it if it is showing, otherwise slides it in.
	 */
	public void showOrHideRightMenu() {
		if (this.getSlidingMenu().isSecondaryMenuShowing()) {
			this.getSlidingMenu().showContent();
		} else {
			this.getSlidingMenu().showSecondaryMenu();
		}
	}

	/**
	 * The right menu is closed before sliding is disabled, so the guide is shown over the content.
	 */
	public void onToggleGuideView(boolean isShow) {
		if (isShow) {
			if (getSlidingMenu().isSecondaryMenuShowing()) {
				this.getSlidingMenu().showContent();
			}
			// disable sliding while the guide is shown
			getSlidingMenu().setTouchModeAbove(2);
		} else {
			// full-screen sliding
			getSlidingMenu().setTouchModeAbove(1);
		}

	}

	public void checkBindAccount() {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open menu; otherwise the task moves to the background without
		// finishing, so the activity stays alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSlidingMenu().isMenuShowing()) {
				showContent();
			} else {
				moveTaskToBack(false);
			}
			return true;
		}
		return false;
	}

	/**
	 * handler Scan Result
	 * 
	 * @param result
	 */
	private void handlerScanResult(String result) {
		QRCodeUtil.handlerScanResult(this, result);
	}

	/**
	 * get user data
	 */
	private void refreshUserInfo() {
		ProfileApi.getUserInfo(this, new HttpRequestCallback() {

			@Override
			public void onSuccess(Object result) {
				// ProfileApi handles the stored user info in onPreSuccess; the fragment then
				// re-reads it here.
				if (mainFragment != null) {
					((MainPageFragment) mainFragment).getUserData();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
			}

			@Override
			public Object onPreSuccess(HttpResult result) {
				return ProfileApi.handlerCurrentUserInfoResult(
						MainActivity.this, result);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 33 is the scan. Result codes other than 87 and 88 do nothing, and super
		// receives every result.
		switch (requestCode) {
		// scan request
		case 33:
			// 87: camera unavailable, 88: scan finished
			if (resultCode == 87) {
				PageUtil.DisplayToast(R.string.no_camera);
			} else if (resultCode == 88) {
				// A missing intent or a missing scanResult extra is reported as a failed scan.
				if (data != null && data.getStringExtra("scanResult") != null) {
					handlerScanResult(data.getStringExtra("scanResult"));
				} else {
					PageUtil.DisplayToast(R.string.scan_failed);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isForbidden;
		// Key down runs before onKeyUp for the same press. Back therefore disconnects PK even when
		// it only closes a menu, and returning false leaves the key unconsumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			PkUtil.disconnectPk(this);
			isForbidden = false;
		} else {
			isForbidden = super.onKeyDown(keyCode, event);
		}
		return isForbidden;
	}
	
	/**
	 * Handles the three in-app and system actions registered in onCreate; only the first matching
	 * branch runs.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					PushHelper.BROADCAST_ACTION_REFRESH_MENU)) {
				if (mainFragment != null) {
					((MainPageFragment) mainFragment).refreshRedPoint();
					((MainPageFragment) mainFragment).refreshPkAnim();
				}
				if (rightFragment != null) {
					((RightMenuFragment) rightFragment)
							.refreshRightMenuRedPoint();
				}
			}
			/**
			 * 网络连接监控
			 */
			else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// If there is no active network, or it is not available, a local net-error notice
				// is shown in the top bar; otherwise that notice is dismissed.
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					if (mainFragment != null) {
						((MainPageFragment) mainFragment).dismissNetErrorNotice();
					}
				}  else {
					NoticeEntity noticeEntity = new NoticeEntity();
					noticeEntity.setNetErrorNotice(true);
					noticeEntity.setMessage(getString(R.string.top_bar_no_network));
					if (mainFragment != null) {
						((MainPageFragment) mainFragment).showTopNotice(noticeEntity);
					}
				}
			}
			/**
			 * 聊天监听
			 */ else if (intent.getAction().equals(
					MBApplication.BROADCAST_ACTION_PK_ReceiveChatMsg)) {
				// The chat message is expected as a serializable IMMessage under "data" and is
				// stored through MessageHelper.
				IMMessage message = (IMMessage) intent.getSerializableExtra("data");
				MessageHelper.insertMessage(MainActivity.this, message);
				LogUtil.v("MainreceiveMsg", message.getMsgID());
			}
		}

	}

	private final BroadcastReceiver homeKeyReceive = new BroadcastReceiver() {

		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent
						.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Broadcasts without a reason are ignored, and only the "homekey" reason
				// disconnects PK.
				if (reason == null) {
					return;
				}
				if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					PkUtil.disconnectPk(MainActivity.this);
				}
			}
		}
	};
	
	private final BroadcastReceiver powerKeyReceive = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Turning the screen off disconnects PK, the same as the Home key.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				PkUtil.disconnectPk(MainActivity.this);
            }
		}
	};
}
