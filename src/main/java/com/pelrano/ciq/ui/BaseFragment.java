/*
 * Subclasses override handleMessage and post to it through sendMessage, which funnels through one
 * Handler. The dialog helpers go through the hosting activity and do nothing when it is absent or
 * of another type.
 */
package com.pelrano.ciq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.dialog.MyConfirmDialog;

/**
 * Base of the app's fragments: the common progress dialog of the hosting BaseActivity, and a
 * main-thread handler that passes messages to handleMessage.
 */
public class BaseFragment extends Fragment {

    /**
     * Created without a Looper, so it binds to the thread that constructs the fragment, normally
     * the main thread. Every handleMessage call then runs there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    protected void handleMessage(Message msg) {
    }

    public void sendMessage(int msgWhat) {
        handler.sendEmptyMessage(msgWhat);
    }

    public void sendMessage(int msgWhat, Object obj) {
        // obtainMessage takes a pooled Message with what and obj already set.
        handler.sendMessage(handler.obtainMessage(msgWhat, obj));
    }

    public void showCommonProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showCommonProgressDialog();
        }
    }

    public void dismissCommonProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissCommonProgressDialog();
        }
    }

    public void showMiuiPermissionTips(String tips, MyConfirmDialog.ConfirmDialogCallBack callBack) {
        // getString needs an attached fragment, which this check also ensures.
        if (getActivity() != null) {
            new MyConfirmDialog(getActivity(), getString(R.string.prompt), tips, callBack).show();
        }
    }
}
