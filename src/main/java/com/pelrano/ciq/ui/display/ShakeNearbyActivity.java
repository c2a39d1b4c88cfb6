/*
 * Runs a shake-to-find screen: once Bluetooth is confirmed on, a shake detector is set up, and
 * each shake plays a sound, vibrates and starts a beacon scan. The first beacon found stops the
 * scan, and its major and minor values are sent to the server with the intent's DATA string. The
 * parsed reply is passed as extras to a web view screen. Three flags shared across the callbacks
 * (handingShake, scanSuccess, uploading) stop shakes, scan hits and uploads from overlapping; they
 * are cleared when the request finishes or a scan ends with no result.
 */
package com.pelrano.ciq.ui.display;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.MyIBeaconEntity;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.BluetoothScanHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.ShakeDetector;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.webapi.SettingApi;

public class ShakeNearbyActivity extends BaseActivity implements ShakeDetector.OnShakeListener, BluetoothScanHelper.OnScanListener {

	/**
	 * Matches the enable-Bluetooth system request to its result in onActivityResult.
	 */
	private final int REQUEST_CODE_FOR_OPEN_BLUETOOTH = 200;
	
	/**
	 * Payload from the launching intent's DATA extra, forwarded unchanged with every upload
	 * request.
	 */
	private String shakeData;
	
	private ImageView imgShake;
	
	private Animation shakeAnim;
	
	private Vibrator mVibrator;
	
	private ShakeDetector shakeDetector;
	
	private BluetoothScanHelper bluetoothScanHelper;
	
	private MyConfirmDialog openBluetoothDialog;
	
	/**
	 * uploading blocks a second request while one is in flight, scanSuccess keeps only the first
	 * scan hit, and handingShake makes onShake ignore shakes until the scan or upload ends.
	 */
	private boolean uploading;
	private boolean scanSuccess;
	private boolean handingShake;
	
	/**
	 * Counts replays of the shake animation; a tap resets it to 0, but onShake does not.
	 */
	private int animTimes = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);		
		initTopBar();
		initShakeImg();
		initIntentData();
		// Runs last because it may show dialogs, and when Bluetooth is already on it creates the
		// shake detector.
		initBluetooth();
	}

	/**
	 * 初始化Shake感应器
	 */
	private void initShake() {
		// Guards against a second detector and a duplicate listener when checkBluetoothEnable runs
		// again after returning from the system request.
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector(this);
            shakeDetector.registerOnShakeListener(this);
		}
	}

	/**
	 * 初始化蓝牙
	 */
	private void initBluetooth() {
		bluetoothScanHelper = new BluetoothScanHelper(this);
		// On an unsupported device no detector is created, and confirming the alert closes the
		// screen.
		if (!bluetoothScanHelper.ifSupport()) {
			showUnSupportDialog();
		} else {
			checkBluetoothEnable();
		}
	}

	private void showUnSupportDialog() {
		MyAlertDialog unSupportDialog = new MyAlertDialog(ShakeNearbyActivity.this, getString(R.string.unsupport_system_version), new MyAlertDialog.MyAlertDialogCallBack() {
			@Override
			public void confirm() {
				finish();
			}
		});
		if (!ShakeNearbyActivity.this.isFinishing()) {
			unSupportDialog.show();
		}		
	}

	private void showOpenBluetoothDialog() {
		// Built once and reused; the isShowing check keeps onShake and checkBluetoothEnable from
		// stacking two copies.
		if (openBluetoothDialog == null) {
			openBluetoothDialog = new MyConfirmDialog(this, getString(R.string.open_bluetooth), getString(R.string.if_open_bluetooth), new MyConfirmDialog.ConfirmDialogCallBack() {
				@Override
				public void confirm() {
					try{
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					    startActivityForResult(enableBtIntent, REQUEST_CODE_FOR_OPEN_BLUETOOTH);
					} catch(Exception e) {
						// A failed launch is only printed, so onActivityResult does not run for
						// this request.
						e.printStackTrace();
					}
				}
				@Override
				public void cancel() {
					finish(); 
				}
			});
		}
		if (!ShakeNearbyActivity.this.isFinishing()) {
			if (!openBluetoothDialog.isShowing()) {
				openBluetoothDialog.show();
			}
		}
	}

	/**
	 * 获取Intent数据
	 */
	private void initIntentData() {
		// Needs the intent to carry extras; a missing DATA key leaves shakeData null.
		shakeData = getIntent().getExtras().getString("DATA");
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
		// The detector exists only after Bluetooth was found on, so this is skipped on unsupported
		// devices and before Bluetooth is enabled.
		if (shakeDetector != null) {
			shakeDetector.start();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (shakeDetector != null) {
			shakeDetector.stop();
		}		
	}
	
	@Override
	public void onDestroy() {
		if (shakeDetector != null) {
			shakeDetector.unregisterOnShakeListener(this);
		}
		if (bluetoothScanHelper != null) {
			bluetoothScanHelper.stopScan();
		}
		super.onDestroy();
	}

	/**
	 * 初始化顶部栏
	 */
	private void initTopBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
		TextView titleView = (TextView) findViewById(R.id.title_top_bar);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		titleView.setText(R.string.shake);
	}	
		
	/**
	 * 初始化Shake区域
	 */
	private void initShakeImg() {
		imgShake = (ImageView) findViewById(R.id.img_shake);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake); 
		shakeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Example: a tap sets animTimes to 0 and plays once, and each end replays while
				// animTimes is 0, 1 or 2, giving four runs in all. A shake after that starts with
				// animTimes at 3 and plays once.
				if (animTimes < 3) {
					animTimes ++;
					imgShake.startAnimation(shakeAnim);
				}
			}
		});
		imgShake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animTimes = 0;
				imgShake.startAnimation(shakeAnim);
			}
		});
	}
	
	@Override
	public void onShake() {
		// While a scan or upload is running, a shake is ignored entirely, with no sound or
		// vibration.
		if (!handingShake) {
			imgShake.startAnimation(shakeAnim);
			startVibrato();
			if (ifBluetoothEnable()) {
				showCommonProgressDialog();
				// Set only when a scan really starts, so a shake with Bluetooth off can be retried
				// after enabling it.
				handingShake = true;
				bluetoothScanHelper.startScan();
			} else {
				showOpenBluetoothDialog();
			}
		}
	}
	
	private void uploadData(MyIBeaconEntity iBeaconEntity) {
		if (!uploading) {
			uploading = true;
			SettingApi.getShakeNearbyData(this, shakeData, iBeaconEntity.major, iBeaconEntity.minor, new HttpRequestCallback() {
				@Override
				public void onStart() {
					super.onStart();
					showCommonProgressDialog();
				}
				@Override
				public Object onPreSuccess(HttpResult result) {
					// The returned object is cast to Bundle in onSuccess, so handleShakeNearbyData
					// must produce a Bundle.
					return SettingApi.handleShakeNearbyData(result);
				}
				@Override
				public void onSuccess(Object entity) {
					Intent intent = new Intent(ShakeNearbyActivity.this, WebViewActivity.class);
					intent.putExtras((Bundle) entity);
					startActivity(intent);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Clears all three flags so the next shake starts a fresh scan.
					uploading = false;
					scanSuccess = false;
					handingShake = false;
					dismissCommonProgressDialog();
				}
			});
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_FOR_OPEN_BLUETOOTH) {			
			// Rechecks whatever the result code is; if Bluetooth is still off, the dialog appears
			// again.
			checkBluetoothEnable();			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void checkBluetoothEnable() {
		if (ifBluetoothEnable()) {
			bluetoothScanHelper.init();
			initShake();
		} else {
			showOpenBluetoothDialog();
		}
	}
	
	private boolean ifBluetoothEnable() {
		return (bluetoothScanHelper != null && bluetoothScanHelper.ifBluetoothEnable());
	}
	
	@Override
	public void onScanSuccess(MyIBeaconEntity iBeaconEntity) {
		// Only the first hit per shake is uploaded; hits arriving before the scan stops just
		// dismiss the progress dialog.
		if (!scanSuccess) {
			scanSuccess = true;
			bluetoothScanHelper.stopScan();
			uploadData(iBeaconEntity);
		}
		dismissCommonProgressDialog();
	}
	
	@Override
	public void onScanFinish(boolean success) {
		// After a failed scan the flags are cleared at once. After a success they stay set until
		// the upload's onFinish.
		if (!success) {
			PageUtil.DisplayToast(R.string.scan_no_result);
			scanSuccess = false;
			handingShake = false;
		}
		dismissCommonProgressDialog();
	}
	
	public void startVibrato() {
		// Each call creates its own player and releases it on completion, so quick repeated shakes
		// do not share one player.
		MediaPlayer shakeMediaPlayer = MediaPlayer.create(this, R.raw.shake);
		shakeMediaPlayer.setLooping(false);
		shakeMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		shakeMediaPlayer.start();
		
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (mVibrator != null) {
			long[] pattern = { 500, 200, 500, 200 }; // OFF/ON/OFF/ON...
			// The pattern lasts 1.4 s in all, and a repeat index of -1 plays it once without
			// looping.
			mVibrator.vibrate(pattern, -1);
		}		
	}
	
}
