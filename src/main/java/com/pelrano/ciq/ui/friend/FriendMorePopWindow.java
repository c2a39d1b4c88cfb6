/*
 * Drop-down menu with two rows, one opening FriendAddPreActivity and one jumping to the scanning
 * module, where each click dismisses the menu and records a statistics event. The constructor
 * inflates the layout and wires both clicks, and showPopupWindow toggles the menu below an anchor
 * view.
 */
package com.pelrano.ciq.ui.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.utils.Utils;

public class FriendMorePopWindow extends PopupWindow {
    public View conentView;

    @SuppressLint("InflateParams")
    public FriendMorePopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_friend_menu, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the window dismiss it; the
        // transparent ColorDrawable background leaves the layout's own look visible.
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        RelativeLayout addFriendsRl = (RelativeLayout) conentView.findViewById(R.id.re_addfriends);
        RelativeLayout scannerRl = (RelativeLayout) conentView.findViewById(R.id.re_scanner);
        addFriendsRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, FriendAddPreActivity.class));
                // Dismissing before logging closes the menu even though the new screen is already
                // starting; the event uses the clicked view's context.
                FriendMorePopWindow.this.dismiss();
                // 统计：发现好友
                EventsStatisticsHelper.clickFindFriendsEvent(v.getContext());
            }
        });

        scannerRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleHelper.jumpToModule(context, ModuleHelper.MBModule.SCANING.name());
                FriendMorePopWindow.this.dismiss();
                // 统计：扫一扫
                EventsStatisticsHelper.clickFriendsScanEvent(v.getContext());
            }
        });
    }

    /**
     * Acts as a toggle, so a second call while showing closes the menu. The -10 dip y offset is
     * converted to pixels with the anchor's context and lifts the menu 10 dip up over the anchor's
     * bottom edge.
     */
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            showAsDropDown(v, 0, Utils.dip2px(v.getContext(), -10));
        } else {
            this.dismiss();
        }
    }
}
