/*
 * Pauses a challenge round and offers continue, retry and quit, each forwarded to
 * MyAlertDialogCallBack. Back and outside touches cannot cancel the dialog, and none of its
 * buttons dismiss it, so the callback owner must call dismiss itself. show centers the window at a
 * width trimmed by 100/640 of the screen, with no check on whether the activity is finishing.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

/**
 * 挑战答题 --暂停dialog
 */
public class ChallengePauseDialog extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * Called without a null check on every button tap.
     */
    public MyAlertDialogCallBack callBack;     //回调点击事件

    public interface MyAlertDialogCallBack {
        void toContinue();

        void toRetry();

        void toQuit();
    }

    public ChallengePauseDialog(Context context, MyAlertDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init();
    }

    public final void init() {
        setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_challenge_pause, null);
        
        LinearLayout mContinue = (LinearLayout) v.findViewById(R.id.continue_btn);
        LinearLayout mRetry = (LinearLayout) v.findViewById(R.id.retry_btn);
        LinearLayout mQuit = (LinearLayout) v.findViewById(R.id.quit_btn);

        mContinue.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mQuit.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int mScreenWidth = Utils.getScreenWidth((Activity) context);
        int plus = mScreenWidth * 100 / 640;
        lp.width = mScreenWidth - plus;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_btn:
                // Nothing dismisses the dialog before the callback, so it stays on screen until
                // the callback's handler closes it.
                callBack.toContinue();
                break;
            case R.id.quit_btn:
                callBack.toQuit();
                break;
            case R.id.retry_btn:
                callBack.toRetry();
                break;
            default:
                break;
        }
    }
}
