/*
 * Builds a full-width share menu popup with four share buttons and a cancel bar. All four share
 * buttons report to the one click listener passed in by the caller, which tells them apart by the
 * clicked view. Tapping cancel, or lifting a finger above the menu panel, dismisses the popup.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelrano.ciq.R;

/**
 * 分享菜单
 */
public class SharePopwindow extends PopupWindow {

    public View btnCancel;
    public View btnWx;
    public View btnWxNews;
    public View btnCiq;
    public View btnMore;
    public View mMenuView;

    public SharePopwindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_share_popwindow, null);
        btnWx = mMenuView.findViewById(R.id.btnWxChat);
        btnWxNews = mMenuView.findViewById(R.id.btnWxNews);
        btnCiq = mMenuView.findViewById(R.id.btnCiq);
        btnMore = mMenuView.findViewById(R.id.btnMore);
        btnCancel = mMenuView.findViewById(R.id.cancel_bar);
        //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置按钮监听
        btnWx.setOnClickListener(itemsOnClick);
        btnWxNews.setOnClickListener(itemsOnClick);
        btnCiq.setOnClickListener(itemsOnClick);
        btnMore.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the lift event is checked, so a touch that starts on the panel and ends
                // above its top also dismisses the popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so all touches that reach mMenuView itself are
                // consumed.
                return true;
            }
        });

    }
}
