/*
 * Scans for BLE iBeacon advertisements and passes each beacon whose proximity UUID matches
 * Configuration.getBluetoothUUID() to an OnScanListener. startScan uses BluetoothLeScanner on API
 * 21 and above, or the adapter's LeScan call below that. It then posts a timeout runnable with
 * this as its token. stopScan removes that runnable by the same token and stops whichever scanner
 * the SDK level selects. mScanning blocks overlapping starts, and success records whether any
 * match came in since the last start. The no-argument Handler binds to the constructing thread's
 * Looper, so the helper must be created on a Looper thread.
 */
package com.pelrano.ciq.helper;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.pelrano.ciq.bean.MyIBeaconEntity;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.utils.LogUtil;

import java.util.List;

public class BluetoothScanHelper {

    /** 蓝牙开启成功 停止扫描时间30秒 */
    private static final long SCAN_PERIOD = 30000;

    /**
     * Runs the timeout runnable, and on the old API runs the matching work, on the thread that
     * built the helper.
     */
    private Handler mHandler;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private boolean mScanning;// 是否已经开启扫描

    private BluetoothLeScanner mBluetoothScanner;// 需要api >= 21

    private ScanCallback mScanCallback;// 需要api >= 21

    /**
     * Reset by startScan, set to true by either callback on a match, and read by the timeout
     * runnable when it reports onScanFinish.
     */
    private boolean success;

    private OnScanListener onScanListener; // 扫描监听

    public BluetoothScanHelper(OnScanListener onScanListener) {
        mHandler = new Handler();
        this.onScanListener = onScanListener;

        init();
    }

    public void init() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth. getBluetoothLeScanner can also return
        // null while Bluetooth is off, which is why the scanner path calls init again before use.
        if (Build.VERSION.SDK_INT >= 21 && mBluetoothAdapter != null) {
            // 只有api>=21才能使用BluetoothLeScanner
            mBluetoothScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * 是否支持蓝牙
     */
    public boolean ifSupport() {
        // Checks only the SDK level (18 is the first with the LE scan API), not whether the
        // hardware exists or is on.
        return Build.VERSION.SDK_INT >= 18;
    }

    /** 检查蓝牙是否可用 */
    public boolean ifBluetoothEnable() {
        if (mBluetoothAdapter == null) {
            // Retries the lookup lazily in case the adapter was missing when the helper was built.
            init();
        }
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /** 开启蓝牙扫描 */
    public void startScan() {
        // A second startScan while a scan is running is ignored, so the timeout is never posted
        // twice.
        if (!mScanning) {
            success = false;
            mScanning = true;
            if (Build.VERSION.SDK_INT >= 21) {
                startScanWithScanner();// 新API扫描，需要API >= 21
            } else {
                startScanWithAdapter();// 旧API扫描，支持API >= 18且 <= 20
            }
        }
    }

    @TargetApi(21)
    private void startScanWithScanner() {
        // Each scan gets a fresh callback, and stopScan must pass that same stored instance to
        // stop it.
        createScanCallback();
        if (mBluetoothScanner == null) init();
        mBluetoothScanner.startScan(mScanCallback);

        //开始计时 到时后停止。 实际在搜到和不需要时也需要调用stopScan()方法
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // This delayed runnable is removed by stopScan(), so it only fires if the scan is
                // still running SCAN_PERIOD after start. It reports success as it stands then.
                stopScan();
                if (onScanListener != null)
                    onScanListener.onScanFinish(success);
            }
        }, this, SystemClock.uptimeMillis() + SCAN_PERIOD);
    }

    @TargetApi(18)
    private void startScanWithAdapter() {
        // Same flow as the scanner path, using the pre-21 adapter API and the same timeout.
        createLeScanCallback();
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                stopScan();
                if (onScanListener != null)
                    onScanListener.onScanFinish(success);
            }
        }, this, SystemClock.uptimeMillis() + SCAN_PERIOD);
    }

    /**停止蓝牙扫描 */
    public void stopScan() {
        // Removes the pending timeout first, so a manual stop is never followed by a late
        // onScanFinish. Runnables posted without the token are not removed.
        mHandler.removeCallbacksAndMessages(this);
        // Uses the same SDK branch as startScan, so the API that started the scan is the one that
        // stops it.
        if (Build.VERSION.SDK_INT >= 21) {
            stopScanWithScanner();// 新API扫描，需要API >= 21
        } else {
            stopScanWithAdapter();// 旧API扫描，支持API >= 18且 <= 20
        }
    }

    @TargetApi(18)
    private void stopScanWithAdapter() {
        // mScanning is cleared even when there is no callback to stop, so startScan can run again.
        mScanning = false;
        if (mBluetoothAdapter != null && null != mLeScanCallback) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @TargetApi(21)
    private void stopScanWithScanner() {
        mScanning = false;
        // The stop call is skipped while the adapter is off, but mScanning is already cleared
        // above.
        if (mBluetoothScanner != null && null != mScanCallback && null != mBluetoothAdapter
                && mBluetoothAdapter.isEnabled()) {
            mBluetoothScanner.stopScan(mScanCallback);
        }
    }

    @TargetApi(21)
    private void createScanCallback() {
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                Log.i("callbackType", String.valueOf(callbackType));
                BluetoothDevice btDevice = result.getDevice();
                // Parses the raw advertisement bytes. Advertisements that fromScanData turns into
                // null are ignored.
                MyIBeaconEntity beanconEntity =
                    MyIBeaconEntity.fromScanData(btDevice, result.getRssi(), result.getScanRecord().getBytes());
                // The UUID compare ignores case. Every matching advertisement calls onScanSuccess,
                // so one beacon can be reported many times in a scan.
                if (beanconEntity != null && beanconEntity.proximityUuid.equalsIgnoreCase(Configuration
                    .getBluetoothUUID())) {
                    LogUtil.d(beanconEntity.toString());
                    success = true;
                    onScanListener.onScanSuccess(beanconEntity);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Batched results are only logged and never matched against the UUID.
                for (ScanResult sr : results) {
                    Log.i("ScanResult - Results", sr.toString());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failure is only logged. mScanning stays true until the timeout or stopScan
                // clears it.
                Log.e("Scan Failed", "Error Code: " + errorCode);
            }
        };
    }

    @TargetApi(18)
    private void createLeScanCallback() {
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                // Moves parsing and the listener call onto the handler's thread, the same thread
                // where the timeout reads success.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyIBeaconEntity beanconEntity = MyIBeaconEntity.fromScanData(device, rssi, scanRecord);
                        if (beanconEntity != null && beanconEntity.proximityUuid.equalsIgnoreCase(Configuration
                            .getBluetoothUUID())) {
                            LogUtil.d(beanconEntity.toString());
                            success = true;
                            onScanListener.onScanSuccess(beanconEntity);
                        }
                    }
                });

            }
        };
    }

    /**蓝牙扫描结果 */
    public interface OnScanListener {
        /**
         * 扫描结果 flag 是否扫描到特定设备
         */
        void onScanFinish(boolean flag);

        /**
         * 扫描到特定设备
         */
        void onScanSuccess(MyIBeaconEntity entity);
    }

}
