/*
 * Asks the user to bind a phone, QQ or WeChat account and reports the choice through
 * BindAccountDialogCallBack. Back and outside touches cannot cancel the dialog, so the three bind
 * buttons are what close it. Each tap dismisses the dialog first and then calls the matching
 * callback method. show skips display entirely when the host activity is already finishing.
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
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

/**
 * 绑定账号弹窗
 */
public class BindAccountDialog extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * Required: onClick calls it without a null check, so a null callback throws on the first
     * button tap.
     */
    public BindAccountDialogCallBack callBack;


    /**
     * 回调点击事件
     */
    public interface BindAccountDialogCallBack{
        void onClickBindPhone();
        void onClickBindQQ();
        void onClickBindWx();
        void onClickSkipBind();
    }

    public BindAccountDialog(Context context, BindAccountDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init();
    }

    public final void init() {
        // Back and outside touches do not close this dialog.
        setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_bind_account, null);

        TextView mBindPhoneBtn = (TextView)v.findViewById(R.id.btn_bind_phone);
        TextView mBindQQBtn = (TextView)v.findViewById(R.id.btn_bind_qq);
        TextView mBindWechatBtn = (TextView)v.findViewById(R.id.btn_bind_wechat);

        mBindPhoneBtn.setOnClickListener(this);
        mBindQQBtn.setOnClickListener(this);
        mBindWechatBtn.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void show() {
        // Returns without showing when the activity is finishing, so no window is added to an
        // activity that is going away; the cast also requires an Activity context.
        if (((Activity)context).isFinishing()){
            return;
        }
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
            case R.id.btn_bind_phone:
                // Because it is dismissed before the callback, the callback can open another
                // screen or dialog without this one still on top.
                dismiss();
                callBack.onClickBindPhone();
                break;
            case R.id.btn_bind_qq:
                dismiss();
                callBack.onClickBindQQ();
                break;
            case R.id.btn_bind_wechat:
                dismiss();
                callBack.onClickBindWx();
                break;
            default:
                break;
        }
    }
}
