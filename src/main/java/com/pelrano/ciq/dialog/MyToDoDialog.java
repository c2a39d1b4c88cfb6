/*
 * Displays a to-do list in a non-cancellable dialog, with a title, text content and one row per
 * item showing a checked or unchecked icon. The dialog closes only through the close icon, shown
 * when the bean allows it, or by tapping an item. Each path dismisses first and then calls back:
 * closeEvent for the icon, or viewEvent with the tapped item. The constructor fills the views from
 * the bean through init, and show widens the window after it appears.
 */
package com.pelrano.ciq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.TodoListBean;
import com.pelrano.ciq.bean.TodoListItemBean;
import com.pelrano.ciq.customviews.scrollview.MyScrollView;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;

public class MyToDoDialog extends Dialog {

    public Context context;
    public MyToDoDialogCallBack callBack;

    public MyToDoDialog(Context context, TodoListBean todoListBean, MyToDoDialogCallBack callBack) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.callBack = callBack;
        init(todoListBean);
    }

    public final void init(TodoListBean todoListBean) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_home_todo, null);

        final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        final TextView dialogContent = (TextView) dialogView.findViewById(R.id.dialog_content);

        final ImageView closeImageView = (ImageView) dialogView.findViewById(R.id.img_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callBack.closeEvent();
            }
        });

        // A null or empty title falls back to the default to-do title string.
        if (TextUtils.isEmpty(todoListBean.getTitle())) {
            dialogTitle.setText(R.string.alert_todo_title);
        } else {
            dialogTitle.setText(todoListBean.getTitle());
        }

        dialogContent.setText(todoListBean.getContent());

        // With cancel disabled, the back key and outside taps do not close the dialog, so the
        // close icon and the item rows are the only ways out.
        setCancelable(false);

        // Only a canClose value of exactly 1 shows the close icon. Any other value hides it, which
        // leaves tapping an item as the only exit.
        if (todoListBean.getCanClose() == 1) {
            closeImageView.setVisibility(View.VISIBLE);
        } else {
            closeImageView.setVisibility(View.GONE);
        }

        MyScrollView myScrollView = (MyScrollView) dialogView.findViewById(R.id.scroll_view);
        // Passes half the screen height to the scroll view as its maximum height.
        myScrollView.setMaxHeight(Utils.getScreenHeight((Activity) context) / 2);

        LinearLayout todoListLayout = (LinearLayout) dialogView.findViewById(R.id.ll_todo_list);

        ArrayList<TodoListItemBean> todoListItemBeans = todoListBean.getListItemBeans();

        // Clears any earlier rows, so the layout ends up with exactly one row per item in the
        // bean's list.
        todoListLayout.removeAllViews();
        for (final TodoListItemBean itemBean : todoListItemBeans) {
            // The row is inflated against the list layout with attachToRoot false, so it gets that
            // parent's layout params. It is added explicitly at the end of the loop.
            LinearLayout todoListItemLayout = (LinearLayout) LayoutInflater.from(dialogView.getContext()).inflate(R.layout.dialog_home_todo_item, todoListLayout, false);
            TextView txtName = (TextView) todoListItemLayout.findViewById(R.id.txt_name);
            ImageView imgStatus = (ImageView) todoListItemLayout.findViewById(R.id.img_status);

            txtName.setText(itemBean.getName());
            // Only isCompleted == 1 shows the checked icon, and any other value shows the
            // unchecked one.
            if (itemBean.getIsCompleted() == 1) {
                imgStatus.setImageResource(R.mipmap.list_checked);
            } else {
                imgStatus.setImageResource(R.mipmap.list_uncheck);
            }

            todoListItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then passes the tapped item to the callback.
                    dismiss();
                    callBack.viewEvent(itemBean);
                }
            });

            todoListLayout.addView(todoListItemLayout);
        }

        setContentView(dialogView);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int widthSize = Utils.getScreenWidth((Activity) context);
        // Uses the same width rule as the date picker: screen width less 100/640 of it. For
        // example, 720 gives 720 - 112 = 608.
        params.width = widthSize - widthSize * 100 / 640;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }


    public interface MyToDoDialogCallBack {
        void closeEvent();

        void viewEvent(TodoListItemBean todoListItemBean);
    }
}
