/*
 * Builds an AlertDialog that shows an optional title, a message and confirm and cancel buttons,
 * and sends each button click to the matching method of the given callback.
 */
package com.cyririo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelrano.ciq.R;

/**
 * Confirm dialog: an optional title, a message, and confirm / cancel buttons that call back.
 */
public class ReplyConfirmDialog extends AlertDialog {

    public ReplyConfirmDialog(Context context, String title, String message, final ConfirmDialogCallBack callBack) {
        super(context);
        // A null title leaves the dialog untitled instead of setting an empty title.
        if (title != null) {
            setTitle(title);
        }
        setMessage(message);
        // callBack must not be null, because each click calls it. AlertDialog closes itself after
        // either button.
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.confirm();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.cancel();
            }
        });
    }

    public interface ConfirmDialogCallBack {
        void confirm();

        void cancel();
    }
}
