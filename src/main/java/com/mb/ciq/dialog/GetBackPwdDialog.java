/*
 * Builds a dialog with the platform's default style from a context; its click handler takes no
 * action.
 */
package com.mb.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class GetBackPwdDialog extends Dialog implements View.OnClickListener {

    public GetBackPwdDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }
}
