/*
 * Shows a loading layout with an optional tip text. This class's own cancelable flag, not the base
 * dialog's, decides whether Back closes it. When the flag is true, Back runs the optional callback
 * and then dismisses.
 */
package com.pelrano.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrano.ciq.R;

public class LoadingDialog extends Dialog {
    public Context context;
    public AnimationDrawable animationDrawable;
    public String loadingTips;
    public int icon = 0;
    public Callback callback = null;

    public boolean cancelable = true;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        init();
    }

    /**
     * The tip must be stored before init, which reads it.
     */
    public LoadingDialog(Context context, String loadingTips) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.loadingTips = loadingTips;
        init();
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Stores the flag only in this field, which onKeyDown reads.
        this.cancelable = cancelable;
    }

    public void init() {
       View view = View.inflate(context, R.layout.dialog_loading, null);
        TextView txtloading = (TextView) view.findViewById(R.id.loading_tips_view);

        // With a null or empty tip, the layout's own text is kept.
        if (!TextUtils.isEmpty(loadingTips)) {
            txtloading.setText(loadingTips);
        }
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            if (callback != null) {
                callback.update();
            }
            dismiss();
        }
        // Returns true for every key, so keys are consumed even when nothing happens.
        return true;
    }

    public interface Callback {
        void update();
    }
}
