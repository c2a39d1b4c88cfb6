/*
 * Shows an app update prompt with a title from R.string.update_tips, a body text, an update
 * button, a link button and a close icon. The constructor stores ifForce before calling init,
 * because init and onClick both use it. In a forced update the close icon is hidden and the
 * buttons leave the dialog open. In every case the dialog absorbs all keys, so the back key cannot
 * close it. show() sizes the window as the other dialogs do.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class UpdateAppDialog extends Dialog implements View.OnClickListener {

	public UpdateAppDialogCallBack callBack;
	public Context context;
	/**
	 * When true, the update is forced: there is no close icon, and the update and link clicks keep
	 * the dialog on screen.
	 */
	public boolean ifForce;
	
	public UpdateAppDialog(Context context, String content,
			boolean ifForce, UpdateAppDialogCallBack callBack) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		// This must be set before init, which reads it to hide the close icon.
		this.ifForce = ifForce;
		init(content);
	}

	public final void init(String content) {
		// The title, button label and link label all come from resources; the caller supplies only
		// the body.
		String now = context.getString(R.string.update_tips);
		String confirm = context.getResources().getString(R.string.update_now);
		String link = context.getResources().getString(R.string.update_link_url);
		init(now, content, confirm, link);
		setCanceledOnTouchOutside(false);
		// 拦截所有按键，返回键无法关闭对话框
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
	}
	
	public final void init(String title, String content, String confirm, String link){
		setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_app_update, null);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialogContent = (TextView) view
				.findViewById(R.id.dialog_content);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView linkBtn = (TextView) view.findViewById(R.id.link_btn);
		ImageView closeImg = (ImageView) view.findViewById(R.id.img_close);
		if (TextUtils.isEmpty(title)) {
			dialogTitle.setVisibility(View.GONE);
		} else {
			dialogTitle.setText(title);
		}
		dialogContent.setText(content);
		confirmBtn.setText(confirm);
		linkBtn.setText(link);
		confirmBtn.setOnClickListener(this);
		linkBtn.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		// With the close icon gone, a forced dialog has no control that dismisses it.
		if (ifForce) {
			closeImg.setVisibility(View.GONE);
		}
		setContentView(view);
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lLayoutParams = getWindow()
				.getAttributes();
		int screenWidth = Utils.getScreenWidth((Activity) context);
		int padding = 100;
		// 100/640 of the width is removed: 1080 px becomes 912 px.
		lLayoutParams.width = screenWidth - screenWidth * padding / 640;
		lLayoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(lLayoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// In a forced update the dialog stays visible after the callback runs.
			if (!ifForce) {
				// 不是强制升级需要关闭dialog
				dismiss();
			}
			callBack.confirm();
			break;
		// The close icon can only be clicked in the non-forced case, since it is hidden otherwise;
		// it always dismisses the dialog and then calls cancel().
		case R.id.img_close:
			dismiss();
			callBack.cancel();
			break;
		case R.id.link_btn:
			if (!ifForce) {
				// 不是强制升级需要关闭dialog
				dismiss();
			}
			callBack.linkUrl();
			break;
		}
	}

	/**
	 * linkUrl is called for the link button and confirm for the update button.
	 */
	public interface UpdateAppDialogCallBack {
		public void confirm();
		public void cancel();
		public void linkUrl();
	}

}
