/*
 * Shows a title and text near the top of the screen in a toast-like layout. init finds the two
 * text views and sets the window gravity and a 50-pixel downward offset, and setShowInfo fills
 * them in. Any key press closes it.
 */
package com.pelrano.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrano.ciq.R;

public class CustomAlertDialog extends Dialog {

    public Context context;
    public TextView mTitleView;
    public TextView mTextView;


    public CustomAlertDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        init();
    }

    public void init() {
        View v = View.inflate(context, R.layout.toast_custom, null);

        mTitleView = (TextView)v.findViewById(R.id.toast_title);
        mTextView = (TextView)v.findViewById(R.id.toast_text);

        setContentView(v);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.x = 0;
        lp.y = 50;

        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);

    }

    /**
     * Works any time after construction, because init has already found both views.
     */
    public void setShowInfo(String title, String text) {
        mTitleView.setText(title);
        mTextView.setText(text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only Back, dismisses the dialog, and the event is consumed.
        dismiss();
        return true;
    }
}
