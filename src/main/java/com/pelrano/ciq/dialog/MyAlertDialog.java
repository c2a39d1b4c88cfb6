/*
 * Shows a one-button alert with an optional title. The user can close it only through that button,
 * because init turns cancelling off. A constructor calls init to inflate the layout and wire the
 * button. show() sizes the window, and a click dismisses the dialog and then tells the callback,
 * if one is set.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class MyAlertDialog extends Dialog implements View.OnClickListener{

	public MyAlertDialogCallBack callBack;
	public Context context;
	
	public MyAlertDialog(Context context, String title, MyAlertDialogCallBack callBack) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title);
	}
	
	/**
	 * Lets the caller choose the button label; the other constructor uses R.string.confirm.
	 */
	public MyAlertDialog(Context context, String title, String confirm, MyAlertDialogCallBack callBack) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title, confirm);
	}
	
	public final void init(String title) {
		String confirm = context.getResources().getString(R.string.confirm);
		init(title, confirm);
	}
	
	public final void init(String title, String confirm) {
		// With cancelling off, neither the back key nor an outside touch closes the dialog.
		setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		if (TextUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setText(title);
		}
		confirmBtn.setText(confirm);
		confirmBtn.setOnClickListener(this);
		setContentView(view);
	}
	
	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lLayoutParams = getWindow().getAttributes();
		int screenWidth = Utils.getScreenWidth((Activity)context);
		int padding = 100;
		// Uses the same width rule as the other dialogs: 1080 px becomes 1080 - 168 = 912 px
		// through integer division.
		lLayoutParams.width = screenWidth - screenWidth * padding/640;
		lLayoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(lLayoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			dismiss();
			// The callback may be null, in which case the click just dismisses the dialog.
			if (callBack != null) {
				callBack.confirm();
			}
			break;
		}
	}
	
	public interface MyAlertDialogCallBack {
		public void confirm();
	}

}
