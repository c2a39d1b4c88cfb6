/*
 * Shows a loading dialog whose text comes from an optional tip string; this class, not the base
 * class, handles the back key. A local cancelable flag, changed through the overridden
 * setCancelable, decides whether back closes the dialog. The optional callback runs just before
 * that close.
 */
package com.mb.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrano.ciq.R;

/**
 * Description: 加载中的Dialog，不显示标题，点击Back键可以取消弹框
 */

public class LoadingDialog extends Dialog {

    private int icon = 0;
    private String loadingTips;
    private Context context;
    private Callback callback = null;
    private AnimationDrawable animationDrawable;

    public interface Callback {
        void update();
    }

    private boolean cancelable = true;

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only this field changes. super.setCancelable is not called, so the value matters only to
        // onKeyDown below.
        this.cancelable = cancelable;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        init();
    }

    public LoadingDialog(Context context, String loadingTips) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.loadingTips = loadingTips;
        init();
    }

    void init() {
        View contentView = View.inflate(context, R.layout.dialog_loading, null);
        TextView loadingTipsView = (TextView) contentView.findViewById(R.id.loading_tips_view);
        // With null or empty tips, the layout's own text is kept.
        if (!TextUtils.isEmpty(loadingTips)) {
            loadingTipsView.setText(loadingTips);
        }
        setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                if (callback != null) {
                    callback.update();
                }
                dismiss();
            }
        }
        // Returning true consumes every key, not just back, so the base dialog's key handling
        // never runs while this dialog is showing.
        return true;
    }
}
