/*
 * Common base for the app's activities. It registers with AppManager and tints the status bar, and
 * a main-thread Handler runs queued UI work for toasts, hiding the shared loading dialog, auto
 * logout and resync. The lifecycle methods keep the PK connection alive and forward events to XG
 * push and Umeng analytics. While started it listens for PK invite and kick broadcasts. When the
 * app goes to the background it records the time, and on the next resume checkSleepTime uses that
 * gap to choose auto logout or resync.
 */
package com.mb.ciq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.pelrano.ciq.R;
import com.mb.ciq.MBApplication;
import com.mb.ciq.customviews.SystemBarTintManager;
import com.mb.ciq.dialog.LoadingDialog;
import com.mb.ciq.dialog.MyAlertDialog;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.pk.PkReceiveDialog;
import com.mb.ciq.utils.AppManager;
import com.mb.ciq.utils.ConfigUtil;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.PkUtil;
import com.mb.ciq.utils.PomeloManager;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Message codes handled in handleMessage; subclasses that override it should call super to
	 * keep these.
	 */
	public static final int MESSAGE_TOAST = 1001;
	public static final int MESSAGE_CENTER_TOAST = 1002;
	public static final int MSG_HIDE_COMMON_PROGRESS_DIALOG = 1003;
	public static final int MSG_AUTO_LOG_OUT = 1004;
	public static final int MSG_NEED_SYNC = 1005;
	
	private Context mContext;
	private PkReceiveDialog pkReceiveDialog;
	private ReceiveBroadCast receiveBroadCast;
	private Toast mToast;
	
	protected ConfigUtil baseConfigUtil;
	
	private LoadingDialog commonLoadingDialog;
	/**
	 * Static, so the sleep check runs once across all activities after each return from the
	 * background; saveSleepTime clears it.
	 */
	public static boolean checkedSleepTime = false;
	
	/**
	 * Two hours, 7,200,000 ms.
	 */
	private final long NEED_SYNC_TIME = 2 * 60 * 60 * 1000;
	
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each newly created activity resets the shared PkUtil.isPking flag.
		setIsPking(false);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setStatusBarColor();
		baseConfigUtil = new ConfigUtil(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MBApplication.IS_RUNNING_FRONT = true;
		long curTime = System.currentTimeMillis();
		// Reconnects when the last PK connect is over 10 seconds old; a connect 15 s ago gives
		// 15000 > 10000, so connectPk runs.
		if(curTime - (PomeloManager.lastConnectTime) > 10 * 1000) {
			LogUtil.i("BaseActivity check & reconnect " + (curTime - (PomeloManager.lastConnectTime))
					+ " and reconnect");
			PkUtil.connectPk(this);
		}
		XGPushManager.onActivityStarted(this);
		checkSleepTime();
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MBApplication.IS_RUNNING_FRONT = false;
		// Cancels a pending toast so it does not stay over the next screen.
		if (mToast != null) {
			mToast.cancel();
		}
		XGPushManager.onActivityStoped(this);
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, and the reference is dropped.
		dismissCommonProgressDialog();
		commonLoadingDialog = null;
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is registered on each start and removed in onStop, so invites and kicks
		// are handled only while the activity is started.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MBApplication.BROADCAST_ACTION_PK_ReceivePKRequest);
		filter.addAction(MBApplication.BROADCAST_ACTION_PK_ReceiveKicked);
		registerReceiver(receiveBroadCast, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiveBroadCast);
		// The time is saved only when the whole app goes to the background, not when switching
		// between its own activities.
		if(PushHelper.isBackground(this)) {
			LogUtil.i("backend now");
			saveSleepTime();
		} else {
			LogUtil.i("front now");
		}
	}

	public Boolean getIsPking() {
		return PkUtil.isPking;
	}

	public void setIsPking(Boolean isPking) {
		PkUtil.isPking = isPking;
	}

	public void startActivity(Class<?> newClass) {
		Intent intent = new Intent(this, newClass);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target, clearing the
		// activities above it instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void startActivity(Class<?> newClass, Bundle extras) {
		Intent intent = new Intent(this, newClass);
		intent.putExtras(extras);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_TOAST:
			// msg.obj must be non-null here, or toString throws.
			PageUtil.DisplayToast(msg.obj.toString());
			break;
		case MESSAGE_CENTER_TOAST:
			PageUtil.DisplayToast(msg.obj.toString(), true);
			break;
		case MSG_HIDE_COMMON_PROGRESS_DIALOG:
			dismissCommonProgressDialog();
			break;
		case MSG_AUTO_LOG_OUT:
			UserHelper.logOut(this);
			break;
		case MSG_NEED_SYNC:
			UserHelper.needResync(this);
			break;
		}
	}
	
	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
	
	protected void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}
	
	public void sendMessage(int what, Object obj) {
		// obtainMessage takes a message from the shared pool instead of allocating one.
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
	
	public void sendMessageDelayed(int what, long delayMillis) {
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}
	
	public void sendMessageDelayed(int what, Object obj, long delayMillis) {
		handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
	}
	
	public void sendToastMessage(int resId) {
		Message msg = new Message();
		msg.what = MESSAGE_TOAST;
		msg.obj = getString(resId);
		handler.sendMessage(msg);
	}
	
	public void sendToastMessage(String result) {
		Message msg = new Message();
		msg.what = MESSAGE_TOAST;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	public void sendToastCenterMessage(String result) {
		Message msg = new Message();
		msg.what = MESSAGE_CENTER_TOAST;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	public void loading(final Runnable runnable) {
		loading(runnable, true);
	}
	
	/**
	 * The dialog is shown on the calling thread, which must be the UI thread, while the runnable
	 * runs on a new thread. The finally block posts the hide, so the dialog closes even if the
	 * runnable throws.
	 */
	public void loading(final Runnable runnable, boolean cancelable) {
		showCommonProgressDialog(null, cancelable);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendMessage(MSG_HIDE_COMMON_PROGRESS_DIALOG);
				}
			}
		}).start();
	}
	
	public void showCommonProgressDialog() {
		showCommonProgressDialog(null, true);
	}
	
	public void showCommonProgressDialog(boolean cancelable) {
		showCommonProgressDialog(null, cancelable);
	}
	
	public void showCommonProgressDialog(String loadingText, boolean cancelable) {
		// Nothing is shown while the activity is finishing, and any earlier dialog is closed so
		// only one shared dialog exists.
		if(!isFinishing()) {
			dismissCommonProgressDialog();
			commonLoadingDialog = getProgressDialog(this, loadingText, cancelable);
			commonLoadingDialog.show();
		}
	}
	
	public void dismissCommonProgressDialog() {
		if (commonLoadingDialog != null && commonLoadingDialog.isShowing()) {
			commonLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Static so other code can build the same loading dialog for any activity.
	 */
	public static LoadingDialog getProgressDialog(Activity activity, String loadingText, boolean cancelable){
		LoadingDialog commonLoadingDialog = new LoadingDialog(activity, loadingText);
		commonLoadingDialog.setCancelable(cancelable);
		return commonLoadingDialog;
	}
	
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals(MBApplication.BROADCAST_ACTION_PK_ReceivePKRequest)) {
				showPKAlert(intent.getStringExtra("fromName"), intent.getStringExtra("fromAvatar"), intent.getStringExtra("fromUid"), intent.getStringExtra("pkId"), intent.getStringExtra("categoryId"), intent.getStringExtra("categoryName"));
				
				// Revoke listener for this invite: a revoke with the same pkId and fromUid closes
				// the invite dialog. A later invite replaces this listener.
				PkUtil.onReceiveRevokePKRequestListener(new PomeloManager.ReceiveRevokePKRequestListener() {
					@Override
					public void OnReceived(String fromUid, String toUid, String pkId) {
						if(pkId.equals(intent.getStringExtra("pkId")) && fromUid.equals(intent.getStringExtra("fromUid"))) {
							if (pkReceiveDialog != null && !isFinishing()) {
								pkReceiveDialog.dismiss();
							}
						}
					}
				});
			} else if (intent.getAction().equals(MBApplication.BROADCAST_ACTION_PK_ReceiveKicked)) {
				// "http" forces a logout, "push" is ignored, and "pomelo" only drops the PK
				// connection. A missing reason extra throws here.
				if(intent.getStringExtra("reason").equals("http")) {
					UserHelper.logOut(mContext, true);
				} else if(intent.getStringExtra("reason").equals("push")) {
				} else if(intent.getStringExtra("reason").equals("pomelo")) {
					PkUtil.disconnectPk(context);
				}
			}
		}
	}
	
	private void showPKAlert(final String fromName, final String fromAvatar, final String fromUid, final String pkId, final String categoryId, final String categoryName) {
		// While already in a PK, the invite is answered with code -1 and no dialog is shown; an
		// explicit refusal sends 0 instead.
		if(getIsPking()) {
			PkUtil.responseOthersPk(BaseActivity.this, fromUid, pkId, -1);
		} else {
			final BaseActivity activity = this;
			// Any older invite dialog is closed so only the latest invite is shown.
			if (pkReceiveDialog != null && !isFinishing()) {
				pkReceiveDialog.dismiss();
			}
			pkReceiveDialog = new PkReceiveDialog(BaseActivity.this, getResources().getString(R.string.pk_tips_invite), fromName, getResources().getString(R.string.pk_tips_invitedesp), categoryName, fromAvatar, getResources().getString(R.string.pk_tips_agree), getResources().getString(R.string.pk_tips_refuse), new PkReceiveDialog.ConfirmDialogCallBack() {
				@Override
				public void confirm() {
					try {
						Bundle bundle = new Bundle();
						// A null or non-numeric categoryId throws here; the whole accept is then
						// skipped and only the stack trace is printed.
						bundle.putLong("categoryId", Long.parseLong(categoryId));
						bundle.putString("categoryName", categoryName);
						bundle.putString("pkId", pkId);
						bundle.putInt("onlineMode", 1);
						bundle.putString("fromUserIcon", fromAvatar);
						bundle.putString("fromUserName", fromName);
						bundle.putString("fromUserId", fromUid);
						ModuleHelper.jumpToModule(activity, "PK_PRE_START", bundle);
						// The revoke listener is cleared after accepting, so a late revoke can't
						// close anything.
						PkUtil.onReceiveRevokePKRequestListener(null);
						EventsStatisticsHelper.invitePk(activity, fromUid, UserHelper.getCurrentUid(activity)+"", "Accept");
						onReceivePk();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void cancel() {
					// A refusal answers with code 0 and drops the revoke listener.
					PkUtil.responseOthersPk(activity, fromUid, pkId, 0);
					PkUtil.onReceiveRevokePKRequestListener(null);
					EventsStatisticsHelper.invitePk(activity, fromUid, UserHelper.getCurrentUid(activity)+"", "Reject");
				}
			});
			
			if(!isFinishing()) {
				pkReceiveDialog.show();
			}
		}
	}
	/**
	 * 当收到pk邀请并点击了接受，调用此方法
	 */
	protected void onReceivePk() {
		
	}
	
	public void showConflictAlert() {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this, "你的账号已经在其它设备登录,\n请立即确认是否本人操作 ！", "确认", new MyAlertDialog.MyAlertDialogCallBack() {
			@Override
			public void confirm() {
			}
		});
		if(!isFinishing()) {
			myAlertDialog.show();
		}
	}
	
	protected void setStatusBarColor() {
		// Subclasses can change the tint by overriding getStateBarColor.
		setStatusBarColor(getStateBarColor());
	}
	
	/**
	 * 设置状态栏颜色
	 */
	protected void setStatusBarColor(int color) {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);// 激活状态栏设置
		tintManager.setNavigationBarTintEnabled(true);// 激活导航栏设置
		tintManager.setTintColor(color);
	}
	
	/**
	 * 获取状态栏颜色值
	 */
	protected int getStateBarColor() {
		// Default tint, the common theme color.
		return getResources().getColor(R.color.common_theme_color);
	}
	
	private void checkSleepTime() {
		// Runs once per return from the background; saveSleepTime re-arms the check.
		if(!checkedSleepTime) {
			checkedSleepTime = true;
			long sleepTime = baseConfigUtil.getSleepTime();
			// A value of -1 means no background time is recorded.
			if(sleepTime != -1) {
				// Minutes to milliseconds: a 30-minute setting gives 1,800,000 ms. With auto
				// logout on, a 40-minute absence logs out; with it off, a 3-hour absence exceeds
				// NEED_SYNC_TIME and triggers a resync. Auto logout is checked first.
				long autoLogoutTime = baseConfigUtil.getAutoLogoutTime() * 60 * 1000;
				if(MBApplication.ifAutoLogOut && (System.currentTimeMillis() - sleepTime) > autoLogoutTime) {
					sendMessage(MSG_AUTO_LOG_OUT);
				} else if((System.currentTimeMillis() - sleepTime) > NEED_SYNC_TIME) {
					sendMessage(MSG_NEED_SYNC);
				}
				// Clearing the time stops the same absence from being counted again.
				baseConfigUtil.setSleepTime(-1);
			}
		}
	}
	
	private void saveSleepTime() {
		baseConfigUtil.setSleepTime(System.currentTimeMillis());
		// Re-arms checkSleepTime for the next resume.
		checkedSleepTime = false;
	}
	
	protected void showToast(int stringId) {
		// Cancels the previous toast so rapid calls replace each other instead of queuing.
		if (mToast != null) {
			mToast.cancel();
		}
		// Uses the application context, so the toast holds no reference to the activity.
		mToast = Toast.makeText(getApplicationContext(), stringId,
				Toast.LENGTH_SHORT);
		if(!isFinishing()) {
			mToast.show();
		}
	}
}
