/*
 * Presents a pause menu for a challenge with continue, retry and quit buttons. One click handler
 * forwards each button to the matching method of the caller's callback. Back key and outside touch
 * cannot close the menu. No handler dismisses the dialog, so the callback implementation must
 * close it itself when resuming, retrying or quitting.
 */
package com.mb.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.utils.Utils;

/**
 * Description: 挑战暂停时的弹框
 */

public class ChallengePauseDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private MyAlertDialogCallBack callBack;

    public ChallengePauseDialog(Context context, MyAlertDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init();
    }

    private void init() {
        // Forces a choice among the three buttons, because the back key and outside touches do
        // nothing.
        setCancelable(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_challenge_pause, null);

        LinearLayout continueBtn = (LinearLayout) dialogView.findViewById(R.id.continue_btn);
        LinearLayout retryBtn = (LinearLayout) dialogView.findViewById(R.id.retry_btn);
        LinearLayout quitBtn = (LinearLayout) dialogView.findViewById(R.id.quit_btn);

        continueBtn.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);

        setContentView(dialogView);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        int screenWidth = Utils.getScreenWidth((Activity) context);
        // On a 1080-pixel screen this gives 1080 - 168 = 912 pixels.
        lp.width = screenWidth - screenWidth * 100 / 640; // 宽度
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    public interface MyAlertDialogCallBack {

        void toRetry();

        void toQuit();

        void toContinue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_btn:
                // callBack must be non-null. A click on any other view id is ignored.
                callBack.toRetry();
                break;
            case R.id.quit_btn:
                callBack.toQuit();
                break;
            case R.id.continue_btn:
                callBack.toContinue();
                break;
            default:
                break;
        }
    }

}
