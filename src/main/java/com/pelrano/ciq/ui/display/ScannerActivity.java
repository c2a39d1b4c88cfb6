package com.pelrano.ciq.ui.display;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelrano.ciq.ui.BaseActivity;

/**
 * Stand-in for the QR code scanner (a camera device, not rebuilt here). Its callers read the
 * result with request code 33: result 87 means no camera, 88 carries the text in the
 * "scanResult" extra. Without a camera it answers 87; with one it has no decoder, so it cancels.
 */
public class ScannerActivity extends BaseActivity {

    public static final int RESULT_NO_CAMERA = 87;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            setResult(RESULT_NO_CAMERA);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
