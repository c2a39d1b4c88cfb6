/*
 * Builds a drop-down menu window from the dialog_friend_menu layout with four rows: group chat,
 * add friends, single chat and scanner. The constructor inflates the layout and configures the
 * window. It then binds each row to a click handler that starts a screen through the passed
 * Activity, closes the menu and records an analytics event. showPopupWindow toggles the menu under
 * an anchor view, so one instance can be reused.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.pelrano.ciq.ui.friend.FriendAddPreActivity;
import com.pelrano.ciq.utils.Utils;

public class FriendMorePopWindow extends PopupWindow {

    /**
     * Root of the inflated menu layout; the four clickable rows are looked up inside it.
     */
    private View conentView;

    /**
     * The layout is inflated with a null root because a popup window has no parent view group to
     * attach it to.
     */
    @SuppressLint("InflateParams")
    public FriendMorePopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_friend_menu, null);
        // 设置弹出窗体的View
        setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key close the menu; on
        // older platform versions outside dismissal also depends on the background drawable set
        // below.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        RelativeLayout addFriendsLayout = (RelativeLayout) conentView
                .findViewById(R.id.re_addfriends);
        RelativeLayout groupChatLayout = (RelativeLayout) conentView
                .findViewById(R.id.rc_groupchat);
        RelativeLayout chatLayout = (RelativeLayout) conentView
                .findViewById(R.id.re_chat);
        RelativeLayout scannerLayout = (RelativeLayout) conentView
                .findViewById(R.id.re_scanner);

        groupChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(new Intent(context,
                        SelectFriendsActivity.class));
                // The role value 2 is the only difference from the single-chat row, which opens
                // the same SelectFriendsActivity without this extra.
                intent.putExtra("role", 2); // 群聊
                context.startActivity(intent);
                // Each handler dismisses the menu after starting its target, so the menu is not
                // left open when the user comes back to this screen.
                dismiss();
                EventsStatisticsHelper.clickGroupChatEvent(v.getContext());

            }
        });
        addFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        FriendAddPreActivity.class));
                dismiss();
                EventsStatisticsHelper.clickFindFriendsEvent(v.getContext());
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        SelectFriendsActivity.class));
                dismiss();
                EventsStatisticsHelper.clickSingleChatEvent(v.getContext());
            }
        });
        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one goes through ModuleHelper with a module key
                // string instead of an explicit Intent.
                ModuleHelper.jumpToModule(context, "SCANING");
                dismiss();
                EventsStatisticsHelper.clickFriendsScanEvent(v.getContext());
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while the menu is visible closes it instead of showing
        // it again.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent, 0, Utils.dip2px(parent.getContext(), -10));
        } else {
            this.dismiss();
        }
    }
}
