/*
 * A focusable popup inflated from R.layout.dialog_chat_menu whose two entries forward to an
 * OnItemClickListener. showPopupWindow shows it under an anchor view, or hides it if it is already
 * showing.
 */
package com.pelrano.ciq.ui.chat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelrano.ciq.R;
import com.pelrano.ciq.utils.Utils;

/**
 * Drop-down menu of a user chat: the other user's page, or a report of the chat. Each entry
 * dismisses the popup and tells the listener.
 */
public class ChatMorePopWindow extends PopupWindow {
    public OnItemClickListener onItemClickListener;

    public ChatMorePopWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_chat_menu, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Outside touch combined with a non-null background lets a tap outside the menu close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        contentView.findViewById(R.id.txt_view_user).setOnClickListener(v -> {
            // The menu is dismissed before the listener runs, so the listener can open another
            // screen or dialog. With no listener set, the tap only closes the menu.
            dismiss();
            if (onItemClickListener != null) onItemClickListener.selectItemViewClick(v);
        });
        contentView.findViewById(R.id.txt_report).setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) onItemClickListener.selectItemReportClick(v);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showPopupWindow(View anchor) {
        // A second tap on the anchor closes an open menu instead of reopening it. The negative
        // vertical offset, converted by Utils.dip2px, pulls the menu up over the anchor's lower
        // edge.
        if (!isShowing()) {
            showAsDropDown(anchor, 0, Utils.dip2px(anchor.getContext(), -10));
        } else {
            dismiss();
        }
    }

    public interface OnItemClickListener {
        void selectItemViewClick(View item);

        void selectItemReportClick(View item);
    }
}
