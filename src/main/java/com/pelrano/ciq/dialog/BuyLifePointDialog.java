/*
 * Confirms spending gold to buy life points. The constructor receives both amounts as ready-made
 * strings and shows them as given, with no parsing or formatting. The dialog cannot be cancelled,
 * so the confirm text and the cancel icon decide the outcome; each one dismisses the dialog and
 * then calls the matching ConfirmDialogCallBack method. show does nothing when the host activity
 * is finishing, and otherwise centers the window at a width trimmed by 100/640 of the screen.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

public class BuyLifePointDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public ConfirmDialogCallBack callBack;

    public interface ConfirmDialogCallBack {
        void cancel();

        void confirm();
    }

    /**
     * The strings are displayed verbatim, so passing "5" and "100" shows exactly those texts;
     * callers do any formatting.
     */
    public BuyLifePointDialog(Context context, String lifePointNum, String goldNum, ConfirmDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init(lifePointNum, goldNum);
    }

    public final void init(String lifePointNum, String goldNum) {
        // Back and outside touches are ignored, so when the buttons close the dialog the callback
        // hears cancel or confirm.
        setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_buy_life_point, null);
        TextView showPoint = (TextView) v.findViewById(R.id.txt_life_point);
        TextView showGold = (TextView) v.findViewById(R.id.txt_gold_num);
        TextView confirm = (TextView) v.findViewById(R.id.confirm_btn);
        // The cancel control is an ImageView, not a TextView, and the cast must match the layout.
        ImageView cancel = (ImageView) v.findViewById(R.id.cancel_btn);

        showPoint.setText(lifePointNum);
        showGold.setText(goldNum);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void show() {
        if (((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int mScreenWidth = Utils.getScreenWidth((Activity) context);
        int plus = mScreenWidth * 100 / 640;
        lp.width = mScreenWidth - plus;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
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
