/*
 * Shows login history entries in a full-width popup that drops down below a chosen view. The
 * constructor builds the popup, its vertical list and its dividers through initWindow. showWindow
 * then gives the entries to the adapter and opens the popup under the anchor. Row clicks and the
 * popup's dismissal both go to the single listener supplied by the caller.
 */
package com.pelrano.ciq.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.LoginHistoryAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;

import java.util.ArrayList;

public class LoginHistoryWindow {

    public Context context;

    public View tipsWindowView;
    public PopupWindow tipsWindow;

    public RecyclerView recyclerView;

    public LoginHistoryAdapter.LoginHistoryClickListener listener;

    public LoginHistoryAdapter mAdapter;

    public LoginHistoryWindow(Context context, LoginHistoryAdapter.LoginHistoryClickListener listener) {
        this.context = context;
        this.listener = listener;
        initWindow();
    }

    public void initWindow() {
        // The popup, its view, layout manager and divider are built only on the first call, and
        // later calls reuse them. The adapter below is replaced on every call, so the list holds
        // no rows until showWindow supplies data.
        if (tipsWindow == null) {
            tipsWindowView = LayoutInflater.from(context).inflate(R.layout.dialog_login_history, null);
            tipsWindow = new PopupWindow(tipsWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            recyclerView = tipsWindowView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Divider lines are 1 pixel thick, take the common divider colour and are inset by the
            // login history padding dimension.
            RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                    .color(context.getResources().getColor(R.color.colorCommonDivider))
                    .margin(context.getResources().getDimensionPixelOffset(R.dimen.login_history_window_padding_left))
                    .size(1)
                    .build();
            recyclerView.addItemDecoration(itemDecoration);
        }
        mAdapter = new LoginHistoryAdapter(context, listener);
        recyclerView.setAdapter(mAdapter);
        tipsWindow.setBackgroundDrawable(new BitmapDrawable());
        tipsWindow.setAnimationStyle(R.style.LeftMenuAnimation);
        tipsWindow.setFocusable(true);
        // Every dismissal, whether through dismiss() or the popup closing itself, is passed on to
        // the caller's listener, so that listener must not be null.
        tipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    /**
     * The data is set before the popup opens, so the list is already filled when it appears
     * directly below v.
     */
    public void showWindow(View v, ArrayList<LoginHistoryEntity> entities) {
        mAdapter.setData(entities);
        v.setFocusableInTouchMode(true);
        tipsWindow.update();
        tipsWindow.showAsDropDown(v);
    }

    public void dismiss(){
        if(tipsWindow != null){
            tipsWindow.dismiss();
        }
    }
}
