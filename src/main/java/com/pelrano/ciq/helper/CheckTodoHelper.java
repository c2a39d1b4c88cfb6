package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelrano.ciq.bean.TodoListBean;
import com.pelrano.ciq.bean.TodoListItemBean;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.MyToDoDialog;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.NewMsgApi;
import com.pelrano.ciq.webapi.parser.TodoListParser;

import java.util.ArrayList;

public class CheckTodoHelper {

    public Context context;
    /**
     * Set when the user closes the dialog, when no item is pending, or when popups are disabled.
     */
    public boolean todoIsClose = false;
    public boolean isShow = false;
    private boolean isRequesting = false;

    public CheckTodoHelper(Context context) {
        this.context = context;
    }

    public void checkTodoDialog() {
        final SyncDataTimeConfigUtil syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(context);
        long lastCheckTodoCallTime = syncDataTimeConfigUtil.getLastCheckTodoListTime();
        long currentCallTime = System.currentTimeMillis() / 1000;
        LogUtil.d("currentTime = " + currentCallTime + ";lastSyncTodoTime = " + lastCheckTodoCallTime);
        boolean checkAgain = (currentCallTime - lastCheckTodoCallTime) > 10 * 60;
        if (todoIsClose && !checkAgain) {
            return;
        }
        todoIsClose = false;
        if (isShow || isRequesting) {
            return;
        }
        CompanyParametersDaoHelper daoHelper = new CompanyParametersDaoHelper(context);
        int ret = daoHelper.getPopupTodoDialog();
        // Any value other than 1 disables the popup and marks it closed, so later calls return
        // early until more than ten minutes have passed since the last recorded check.
        if (ret != 1) {
            todoIsClose = true;
            return;
        }
        isRequesting = true;
        NewMsgApi.getCompanyTodoList(context, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // Records the server's time as the last check before parsing; the parsed value
                // becomes the entity passed to onSuccess.
                syncDataTimeConfigUtil.setLastCheckTodoListTime(result.ServerTime);
                return TodoListParser.handlerResult(result);
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Callbacks post to the main handler, so the flags and the dialog are
                        // handled on the main thread.
                        isRequesting = false;
                        if (entity != null) {
                            TodoListBean todoListBean = (TodoListBean) entity;
                            final ArrayList<TodoListItemBean> listItemBeans = todoListBean.getListItemBeans();
                            if (listItemBeans == null) {
                                todoIsClose = true;
                                return;
                            }
                            for (TodoListItemBean todoListItemBean : listItemBeans) {
                                // The first item not marked completed (1) shows the whole list; if
                                // every item is completed, the popup is marked closed.
                                if (todoListItemBean.getIsCompleted() == 1) {
                                    continue;
                                }
                                showTodoDialog(todoListBean);
                                return;
                            }
                            todoIsClose = true;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only clears isRequesting, so the next call can request again.
                        isRequesting = false;
                    }
                });
            }
        });
    }

    /**
     * 显示Todo对话框
     */
    public final void showTodoDialog(TodoListBean todoListBean) {

        todoListBean.getCanClose();
        MyToDoDialog myToDoDialog = new MyToDoDialog(context, todoListBean, new MyToDoDialog.MyToDoDialogCallBack() {
            @Override
            public void viewEvent(TodoListItemBean todoListItemBean) {
                // 访问地址
                String viewUrl = todoListItemBean.getUrl();
                Bundle data = new Bundle();
                data.putString("url", viewUrl);
                data.putString("title", todoListItemBean.getName());
                ModuleHelper.handleGoWebPageData(context, data);
                isShow = false;
            }

            @Override
            public void closeEvent() {
                todoIsClose = true;
                isShow = false;
            }
        });
        // The dialog is shown only for a live Activity context. isShow is set only after show()
        // returns, so a failed show leaves later checks open.
        if (context instanceof Activity) { // 当前窗口存在才显示
            if (!((Activity) context).isFinishing()) {
                try {
                    myToDoDialog.show();
                    isShow = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
