/*
 * Shows a drop-down list of past logins below a given view. It uses a PopupWindow holding a
 * RecyclerView with dividers and an adapter bound to the caller's click listener. The constructor
 * builds the popup. showWindow loads the entries into the adapter and opens the popup below the
 * anchor, and dismiss closes it. Every close of the popup is reported to the same listener through
 * onDismiss.
 */
package com.mb.ciq.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.LoginHistoryAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.mb.ciq.customviews.recyclerviewsupport.MyLinearLayoutManager;
import com.mb.ciq.db.entities.common.LoginHistoryEntity;

import java.util.ArrayList;

/**
 * Description: 登录历史列表
 */

public class LoginHistoryWindow {

    private Context context;

    private PopupWindow tipsWindow;

    private View tipsWindowView;

    private RecyclerView recyclerView;

    private LoginHistoryAdapter mAdapter;

    private LoginHistoryAdapter.LoginHistoryClickListener listener;

    public LoginHistoryWindow(Context context, LoginHistoryAdapter.LoginHistoryClickListener listener) {
        this.context = context;
        this.listener = listener;
        initWindow();
    }

    public void initWindow() {
        // Inflation, the layout manager and the divider setup happen only on the first call. Later
        // calls reuse the view but still create a fresh adapter and reset the popup options.
        if (tipsWindow == null) {
            tipsWindowView = LayoutInflater.from(context).inflate(R.layout.dialog_login_history, null);
            // The last argument makes the popup focusable, so it takes key and touch focus while
            // open.
            tipsWindow = new PopupWindow(tipsWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            recyclerView = (RecyclerView) tipsWindowView.findViewById(R.id.recycler_view);
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                    .color(context.getResources().getColor(R.color.common_divider_color))
                    .margin(context.getResources().getDimensionPixelOffset(R.dimen.login_history_window_padding_left))
                    .build();
            recyclerView.addItemDecoration(itemDecoration);
        }

        mAdapter = new LoginHistoryAdapter(context, listener);
        recyclerView.setAdapter(mAdapter);

        // A background drawable is set so that touching outside the popup or pressing back
        // dismisses it.
        tipsWindow.setBackgroundDrawable(new BitmapDrawable());
        tipsWindow.setAnimationStyle(R.style.LeftMenuAnimation);
        tipsWindow.setFocusable(true);
        tipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // listener must be non-null, because every dismissal calls it.
                listener.onDismiss();
            }
        });
    }

    public void showWindow(View parent, ArrayList<LoginHistoryEntity> entities) {
        // The entities go to the adapter before the popup is shown, so the list is already filled
        // when it opens.
        mAdapter.refresh(entities);
        parent.setFocusableInTouchMode(true);
        tipsWindow.update();
        tipsWindow.showAsDropDown(parent);
    }

    public void dismiss() {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
    }
}
