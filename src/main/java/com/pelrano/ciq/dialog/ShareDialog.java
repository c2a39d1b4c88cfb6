/*
 * Shows a centred, non-cancelable confirm dialog that previews an item being shared with a person:
 * their name and avatar, then either an image or a text line, plus a free-text box. Both
 * constructors end in the six-argument init, and the short one uses the confirm and cancel string
 * resources as button labels. show sizes the window after displaying it. onClick dismisses the
 * dialog before passing the trimmed text, or a cancel, to ConfirmDialogCallBack.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareDialog extends Dialog implements View.OnClickListener{

	/**
	 * Horizontal margin expressed in units of a 640-wide screen; show scales it to the real screen
	 * width.
	 */
	private int paddingSide = 150;
	private ConfirmDialogCallBack callBack;
	private Context context;
	private EditText editView;

	public ShareDialog(Context context, String name, String avatar, String info, String image, ConfirmDialogCallBack callBack ) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(name, avatar, info, image);
	}

	public ShareDialog(Context context, String name, String avatar, String info, String image, String confirm, String cancel, ConfirmDialogCallBack callBack ) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.callBack = callBack;
		init(name, avatar, info, image, confirm, cancel);
	}

	private void init(String name, String avatar, String info, String image) {
		init(name, avatar, info, image, context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
	}

	private void init(String name, String avatar, String info, String image, String confirm, String cancel) {
		// Back presses and outside taps do not close it, so the only ways out are the two buttons,
		// and each one reaches the callback.
		setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		TextView nameView = (TextView) view.findViewById(R.id.username);
		CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.avatar);
		TextView infoView = (TextView) view.findViewById(R.id.dialog_desp);
		ImageView imageView = (ImageView) view.findViewById(R.id.dialog_image);
		editView = (EditText) view.findViewById(R.id.dialog_edit);
		TextView confirmView = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelView = (TextView) view.findViewById(R.id.cancel_btn);
		nameView.setText(name);
		//加载头像
		ImageLoader.getInstance().displayImage(avatar, avatarView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
		// A non-empty image address wins: the image is shown and the text line hidden. Otherwise
		// only the info text is shown. image must not be null here.
		if(!image.equals("")) {
			ImageLoader.getInstance().displayImage(image, imageView, ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_defaultpic));
			imageView.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
			infoView.setVisibility(View.VISIBLE);
			infoView.setText(info);
		}
		confirmView.setText(confirm);
		cancelView.setText(cancel);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void show() {
		// Showing a window for a finishing Activity is skipped; context must be an Activity or the
		// cast throws.
		if (!((Activity) context).isFinishing()) {
			super.show();
			// Attributes are changed after super.show(), once the window exists. Example: a width
			// of 1080 gives 1080 - 150*1080/640 = 1080 - 253 = 827 pixels, using integer division.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			int width = Utils.getScreenWidth((Activity) context);
			params.width = width - paddingSide * width / 640;
			params.gravity = Gravity.CENTER;
			getWindow().setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_btn:
				dismiss();
				callBack.cancel();
				break;
			case R.id.confirm_btn:
				// Text is read before dismiss and trimmed, so a blank entry reaches the callback
				// as an empty string.
				String edit = editView != null ? editView.getText().toString().trim() : "";
				dismiss();
				callBack.confirm(edit);
				break;
		}
	}

	/**
	 * Receives the outcome after the dialog is dismissed: confirm with the trimmed text, or
	 * cancel.
	 */
	public interface ConfirmDialogCallBack {

		void confirm(String edit);

		void cancel();
	}
}
