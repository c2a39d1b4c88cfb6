/*
 * Builds a PK invitation dialog that cannot be cancelled and shows a title, avatar, name,
 * description and category, with confirm and cancel buttons. The constructors delegate to init,
 * which inflates the layout, fills the views and makes the dialog the click listener for both
 * buttons. show sizes the window after displaying it. onClick dismisses the dialog and then calls
 * the caller's ConfirmDialogCallBack.
 */
package com.pelrano.ciq.ui.pk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PkReceiveDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PkReceiveDialog.ConfirmDialogCallBack callBack;


    /**
     * Uses the app's confirm and cancel strings as button labels; callBack must be non-null
     * because onClick calls it without a check.
     */
    public PkReceiveDialog(Context context, String title, String nameStr, String despStr, String categoryStr, String avatarStr, PkReceiveDialog.ConfirmDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init(title, nameStr, despStr, categoryStr, avatarStr);
    }

    public PkReceiveDialog(Context context, String title, String nameStr, String despStr, String categoryStr, String avatarStr, String confirmText, String cancelText, PkReceiveDialog.ConfirmDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init(title, nameStr, despStr, categoryStr, avatarStr, confirmText, cancelText);
    }


    private void init(String title, String nameStr, String despStr, String categoryStr, String avatarStr) {
        String confirmText = context.getResources().getString(R.string.confirm);
        String cancelText = context.getResources().getString(R.string.cancel);
        init(title, nameStr, despStr, categoryStr, avatarStr, confirmText, cancelText);
    }

    private void init(String title, String nameStr, String despStr, String categoryStr, String avatarStr, String confirmText, String cancelText) {
        // Back presses and outside touches do not close the dialog, so it ends through a button or
        // an explicit dismiss.
        setCancelable(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pk_receive, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        ImageView avatar = (ImageView) dialogView.findViewById(R.id.avatar);
        TextView name = (TextView) dialogView.findViewById(R.id.name);
        TextView desp = (TextView) dialogView.findViewById(R.id.desp);
        TextView catalog = (TextView) dialogView.findViewById(R.id.category);

        TextView confirmTextView = (TextView) dialogView.findViewById(R.id.confirm_btn);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.cancel_btn);


        // A null or empty title hides the title view instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // Loads the avatar URL into the image view with display options built around the default
        // avatar resource.
        ImageLoader.getInstance().displayImage(avatarStr, avatar, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));

        name.setText(nameStr);
        desp.setText(despStr);
        catalog.setText(categoryStr);

        confirmTextView.setText(confirmText);
        cancelTextView.setText(cancelText);

        confirmTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        setContentView(dialogView);
    }



    public interface ConfirmDialogCallBack {
        void cancel();

        void confirm();
    }

    @Override
    public void show() {
        // The context must be an Activity, since it is cast here; if that activity is finishing,
        // show does nothing at all.
        if (((Activity) context).isFinishing()) {

        } else {
            super.show();
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            int screenWidth = Utils.getScreenWidth((Activity) context);
            // The width leaves a margin of 60/640 of the screen: a 640-pixel screen gives 640 - 60
            // = 580, and a 1080-pixel screen gives 1080 - 64800/640 = 1080 - 101 = 979, because
            // integer division drops the fraction.
            lp.width = screenWidth - screenWidth * 60 / 640;
            lp.gravity = Gravity.CENTER;
            this.getWindow().setAttributes(lp);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The dialog is dismissed before the callback runs, so the callback starts with
                // this dialog already closed.
                this.dismiss();
                this.callBack.cancel();
                break;
            case R.id.confirm_btn:
                this.dismiss();
                this.callBack.confirm();
                break;
        }
    }


}
