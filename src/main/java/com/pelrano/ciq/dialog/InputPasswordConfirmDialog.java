/*
 * Shows a password prompt: a text field with a confirm and a cancel button. Either constructor
 * fills in the labels through init, which inflates the layout and makes this dialog the click
 * listener for both buttons. show() then sizes the window to the screen width. A button click
 * first dismisses the dialog and then reports to the callback, passing the typed text on confirm.
 * A touch outside the dialog does not close it.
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
import android.widget.EditText;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

/**
 * 密码输入确认对话框，有确定/取消按钮，点击空白区域对话框不会消失
 */
public class InputPasswordConfirmDialog extends Dialog implements View.OnClickListener{

	public ConfirmDialogCallBack callBack;
	public Context context;
	public EditText editView;
	
	/**
	 * Uses the app's own confirm and cancel string resources as the button labels.
	 */
	public InputPasswordConfirmDialog(Context context, String title, ConfirmDialogCallBack callBack) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title);
	}
	
	public InputPasswordConfirmDialog(Context context, String title, String confirm, 
			String cancel, ConfirmDialogCallBack callBack) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title, confirm, cancel);
	}
	
	public final void init(String title) {
		String confirm = context.getResources().getString(R.string.confirm);
		String cancel = context.getResources().getString(R.string.cancel);
		init(title, confirm, cancel);
	}
	
	/**
	 * Builds the whole content view; the field editView is set here so that onClick can read the
	 * typed text later.
	 */
	public final void init(String title, String confirm, String cancel) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_password_confirm, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		editView = (EditText) view.findViewById(R.id.dialog_edit);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		// A null or empty title hides the title view rather than leaving a blank row.
		if (TextUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setText(title);
		}
		confirmBtn.setText(confirm);
		cancelBtn.setText(cancel);
		// Both buttons share this listener, and onClick tells them apart by view id.
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void show() {
		super.show();
		// The window is sized on every show(), after super.show() has run.
		WindowManager.LayoutParams lLayoutParams = getWindow().getAttributes();
		int screenWidth = Utils.getScreenWidth((Activity)context);
		int padding = 100;
		// Removes 100/640 of the screen width, using integer maths: a 1080 px screen gives 1080 -
		// 108000/640 = 1080 - 168 = 912 px.
		lLayoutParams.width = screenWidth - screenWidth * padding/640;
		lLayoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(lLayoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			callBack.cancel();
			break;
		case R.id.confirm_btn:
			// The text is still read after dismiss() because the EditText keeps its content; an
			// empty field yields "".
			dismiss();
			if (editView != null) {
				String password = editView.getText().toString();
				callBack.confirm(password);
			}
			break;
		}
	}
	
	/**
	 * Implemented by the caller; exactly one method runs for each button click.
	 */
	public interface ConfirmDialogCallBack {
		public void confirm(String password);
		public void cancel();
	}

}
