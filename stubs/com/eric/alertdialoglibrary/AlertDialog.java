// Stand-in for com.eric.alertdialoglibrary, which no registry here serves: a list dialog built on the platform AlertDialog.
package com.eric.alertdialoglibrary;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertDialog {

    public enum Style {
        ActionSheet, Alert
    }

    /** Position reported when the cancel button is pressed. */
    private static final int CANCELPOSITION = -1;

    private final android.app.AlertDialog dialog;

    /**
     * Items are the destructive ones followed by the others; a click reports the item's position in
     * that order, and cancel reports CANCELPOSITION.
     */
    public AlertDialog(Context context, String title, String msg, String cancel, String[] destructive,
                       String[] others, Style style, final OnItemClickListener listener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle(title);
        if (items.isEmpty()) {
            builder.setMessage(msg);
        } else {
            builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onItemClick(AlertDialog.this, which);
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onItemClick(AlertDialog.this, CANCELPOSITION);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
