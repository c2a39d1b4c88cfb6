/*
 * Asks the user to confirm buying life points with gold. Both amounts arrive as ready-made strings
 * and are shown unchanged. Both buttons go through one click handler to a required callback. Back
 * key and outside touch cannot close the dialog, so the user must choose confirm or cancel.
 */
package com.mb.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.utils.Utils;

public class BuyLifePointDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private ConfirmDialogCallBack callBack;

    public BuyLifePointDialog(Context context, String lifePoint, String goldNum, ConfirmDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init(lifePoint, goldNum);
    }

    private void init(String lifePoint, String goldNum) {
        setCancelable(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_life_point, null);

        TextView lifePointTextView = (TextView) dialogView.findViewById(R.id.txt_life_point);
        TextView goldNumTextView = (TextView) dialogView.findViewById(R.id.txt_gold_num);
        TextView confirmTextView = (TextView) dialogView.findViewById(R.id.confirm_btn);
        ImageView cancelTextView = (ImageView) dialogView.findViewById(R.id.cancel_btn);

        lifePointTextView.setText(lifePoint);
        goldNumTextView.setText(goldNum);

        confirmTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        setContentView(dialogView);
    }

    @Override
    public void show() {
        // When the host Activity is finishing, the call is skipped, so no window is attached to a
        // closing host and no resizing happens.
        if (!((Activity) context).isFinishing()) {
            super.show();

            WindowManager.LayoutParams lp = getWindow().getAttributes();

            int screenWidth = Utils.getScreenWidth((Activity) context);
            // Width follows the common rule of screen width minus 100/640 of it.
            lp.width = screenWidth - screenWidth * 100 / 640;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
        }
    }

    public interface ConfirmDialogCallBack {
        void cancel();

        void confirm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The dialog is dismissed before the callback runs, so any follow-up the callback
                // starts happens with this dialog already closed. callBack must be non-null.
                dismiss();
                callBack.cancel();
                break;
            case R.id.confirm_btn:
                dismiss();
                callBack.confirm();
                break;
            default:
                break;
        }
    }
}
