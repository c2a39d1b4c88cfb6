/*
 * Builds a bottom action sheet with choose-picture, take-picture and cancel entries in one static
 * call that creates, shows and returns the dialog. Each entry reports its code to
 * OnActionSheetSelected and then dismisses the sheet. An optional cancel listener covers closing
 * without a choice, such as an outside tap or Back.
 */
package com.pelrano.ciq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;

/**
 * 选择照片菜单的dialog
 */
public class ChoosePicActionSheet {
    /**
     * The three codes are distinct so that one onClick(int) can tell the entries apart; callers
     * compare against these constants, not the raw numbers.
     */
    public final static int CHOOSE_PICTURE = 100;
    public final static int TAKE_PICTURE = 200;
    public final static int CANCEL = 300;

    public interface OnActionSheetSelected {
        void onClick(int whichBtn);
    }

    public static Dialog showSheet(Context mContext, final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
        //显示选择照片的菜单
        final Dialog dlg = new Dialog(mContext, R.style.ActionSheet);
        int width = 10000;//内容填充满整个宽度
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_action_sheet, null);
        layout.setMinimumWidth(width);
        TextView chooseText = (TextView) layout.findViewById(R.id.picTextView);
        TextView takeText = (TextView) layout.findViewById(R.id.camTextView);
        TextView cancelText = (TextView) layout.findViewById(R.id.cancelTextView);

        chooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is reported before dismiss, so the callback runs while the sheet
                // is still showing.
                actionSheetSelected.onClick(CHOOSE_PICTURE);
                dlg.dismiss();
            }
        });
        takeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.onClick(TAKE_PICTURE);
                dlg.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel entry goes through onClick with CANCEL and a plain dismiss, which
                // does not fire the cancel listener; only outside taps and Back reach that
                // listener.
                actionSheetSelected.onClick(CANCEL);
                dlg.dismiss();
            }
        });
        Window window = dlg.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        // 设置显示位置
        wl.gravity = Gravity.BOTTOM;
        // Applies the changed layout params to the dialog window, which places it at the bottom
        // edge.
        dlg.onWindowAttributesChanged(wl);
        dlg.setCanceledOnTouchOutside(true);
        //点击dialog范围外的空白区域取消时，通过cancelListener回调
        if(cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        // Shown before returning, so the caller gets an already visible dialog that it can dismiss
        // later.
        dlg.show();
        return dlg;
    }
}
