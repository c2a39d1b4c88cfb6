/*
 * Shows a yes/no dialog with an optional title and a body text, which is either a plain String or
 * a SpannableString. Each constructor calls the matching init, which inflates the layout, fills
 * the views and wires both buttons to onClick. init also sets paddingSide, which show() then reads
 * to size the window, so init must run before show(). Neither back nor an outside touch closes it,
 * so only the two buttons end it. Each button dismisses the dialog and then calls the callback.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class MyConfirmDialog extends Dialog implements View.OnClickListener{

	public ConfirmDialogCallBack callBack;
	public Context context;
	/**
	 * Side margin in 640ths of the screen width: 100 by default, or 150 when there is no title.
	 * show() reads it, so it must be set before the dialog is shown.
	 */
	public int paddingSide = 100;
	
	public MyConfirmDialog(Context context, String title, String content, 
			ConfirmDialogCallBack callBack) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title, content);
	}
	
	public MyConfirmDialog(Context context, String title, String content, 
			String confirm, String cancel, ConfirmDialogCallBack callBack) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title, content, confirm, cancel);
	}
	
	/**
	 * Takes its button labels from R.string.confirm and R.string.cancel.
	 */
	public final void init(String title, String content) {
		String confirm = context.getResources().getString(R.string.confirm);
		String cancel = context.getResources().getString(R.string.cancel);
		init(title, content, confirm, cancel);
	}
	
	public final void init(String title, String content, String confirm, String cancel) {
		setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		// With no title, the body is centred and given a minimum height so the dialog does not
		// collapse.
		if (TextUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
			dialogContent.setGravity(Gravity.CENTER);
			dialogContent.setMinHeight(context.getResources().getDimensionPixelOffset
					(R.dimen.confirm_dialog_content_min_height_without_title));
			// A wider margin makes the titleless dialog narrower: 150 instead of 100.
			paddingSide = 150;
		} else {
			dialogTitle.setText(title);
		}
		dialogContent.setText(content);
		confirmBtn.setText(confirm);
		cancelBtn.setText(cancel);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setContentView(view);
	}
	
	public MyConfirmDialog(Context context, String title, SpannableString content, 
			String confirm, String cancel, ConfirmDialogCallBack callBack) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(title, content, confirm, cancel);
	}
	
	/**
	 * Same layout steps as the String version, but keeps the body's spans.
	 */
	public final void init(String title, SpannableString content, String confirm, String cancel) {
		setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		if (TextUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
			dialogContent.setGravity(Gravity.CENTER);
			dialogContent.setMinHeight(context.getResources().getDimensionPixelOffset
					(R.dimen.confirm_dialog_content_min_height_without_title));
			paddingSide = 150;
		} else {
			dialogTitle.setText(title);
		}
		dialogContent.setText(content);
		// LinkMovementMethod is needed for clickable spans in the body to respond to taps; without
		// it they show but do nothing.
		dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
		confirmBtn.setText(confirm);
		cancelBtn.setText(cancel);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		setContentView(view);
	}
	
	@Override
	public void show() {
		// Showing is skipped while the host Activity is finishing. A dialog built on a
		// non-Activity Context would fail at this cast.
		if (((Activity)context).isFinishing()) {
			return;
		}
		super.show();
		WindowManager.LayoutParams lLayoutParams = getWindow().getAttributes();
		int screenWidth = Utils.getScreenWidth((Activity)context);
		// The multiply runs before the divide: for a 1080 px screen, 100 gives 1080 - 168 = 912
		// px, and 150 gives 1080 - 162000/640 = 1080 - 253 = 827 px.
		lLayoutParams.width = screenWidth - paddingSide * screenWidth/640;
		lLayoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(lLayoutParams);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch calls dismiss() before the callback, so the callback may show another
		// dialog.
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			callBack.cancel();
			break;
		case R.id.confirm_btn:
			dismiss();
			callBack.confirm();
			break;
		}
	}
	
	public interface ConfirmDialogCallBack {
		public void confirm();
		public void cancel();
	}

}
