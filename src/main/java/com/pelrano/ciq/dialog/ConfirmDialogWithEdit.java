package com.pelrano.ciq.dialog;

import android.content.Context;

/**
 * Confirm dialog with a text field: the input dialog of InputPasswordConfirmDialog, under the name
 * its callers use.
 */
public class ConfirmDialogWithEdit extends InputPasswordConfirmDialog {

	public ConfirmDialogWithEdit(Context context, String title, ConfirmDialogCallBack callBack) {
		super(context, title, callBack);
	}
}
