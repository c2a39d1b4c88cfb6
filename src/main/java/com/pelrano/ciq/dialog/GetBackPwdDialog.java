/*
 * Plain dialog with the platform's default theme; clicks routed to its onClick have no effect
 * because the method body is empty.
 */
package com.pelrano.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 忘记密码弹出框
 */

public class GetBackPwdDialog extends Dialog implements View.OnClickListener{
    public GetBackPwdDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }
}
