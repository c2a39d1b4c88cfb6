package com.cyririo.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyririo.ReplyConfiguration;
import com.cyririo.widget.MLoadingDialog;

/**
 * Base of the comment module's screens: status bar colour (getStateBarColor, the module's theme
 * colour unless a screen overrides it), a shared loading dialog and a short toast.
 */
public class BaseActivity extends AppCompatActivity {
    private MLoadingDialog commonLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStateBarColor());
    }

    public int getStateBarColor() {
        return ReplyConfiguration.theameColor;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showCommonProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (commonLoadingDialog == null) {
            commonLoadingDialog = new MLoadingDialog(this);
        }
        commonLoadingDialog.show();
    }

    public void dismissCommonProgressDialog() {
        if (commonLoadingDialog != null && commonLoadingDialog.isShowing()) {
            commonLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissCommonProgressDialog();
        super.onDestroy();
    }
}
