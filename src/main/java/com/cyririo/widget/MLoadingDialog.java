/*
 * A modal loading dialog that inflates a fixed layout and shows the tips text given at
 * construction, if any. It handles the back key itself: while its own cancelable flag is true,
 * back runs the callback when one is set and then dismisses; otherwise back is swallowed.
 */
package com.cyririo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrano.ciq.R;

public class MLoadingDialog extends Dialog {
	private Context context;
	private String loadingTips;
	private int icon = 0;
	private AnimationDrawable animationDrawable;

	private Callback callback = null;
	private boolean cancelable = true;

	public MLoadingDialog(Context context) {
		super(context, R.style.ReplyDialogStyle);
		this.context = context;
		init();
	}

	public MLoadingDialog(Context context, String loadingTips) {
		super(context, R.style.ReplyDialogStyle);
		this.context = context;
		this.loadingTips = loadingTips;
		init();
	}

	public boolean isCancelable() {
		return cancelable;
	}

	/**
	 * Only records the flag that onKeyDown reads; the Dialog superclass version is not called.
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Both constructors call this after assigning their fields, so loadingTips is already known
	 * here; with a null or empty tip the layout's own text stays.
	 */
	public void init() {
		View view = View.inflate(context, R.layout.dialog_loading, null);
		TextView loadingTipsView = (TextView) view.findViewById(R.id.loading_tips_view);

		if (!TextUtils.isEmpty(loadingTips)) {
			loadingTipsView.setText(loadingTips);
		}
		setContentView(view);
	}

	/**
	 * Returns true for every key, so no key reaches the default Dialog handling; back closes the
	 * dialog only while cancelable is true, and the callback runs before dismiss.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
			if (callback != null) {
				callback.update();
			}
			this.dismiss();
		}
		return true;
	}

	public interface Callback {
		void update();
	}
}
