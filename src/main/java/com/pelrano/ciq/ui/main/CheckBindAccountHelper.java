/*
 * Decides off the main thread whether to prompt the user to bind an account, and if so shows a
 * bind dialog on the main thread. The prompt is due only when the "never show" flag is off, at
 * least 86400000 ms (one day) have passed since the last recorded showing, and no stored account
 * has type 1, 2 or 3. Showing the dialog stores the current time on an io thread, which restarts
 * the one-day wait. The dialog's bind buttons and the two forwarding methods share one
 * AccountManageHelper, so the host must route activity results and the unsubscribe call here.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.dialog.BindAccountDialog;
import com.pelrano.ciq.helper.AccountManageHelper;
import com.pelrano.ciq.common.sharedperference.UserConfigUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CheckBindAccountHelper {

    private Activity activity;
    private UserConfigUtil userConfigUtil;
    /**
     * Built once in the constructor and shared by the dialog callbacks and the forwarding methods,
     * so a bind flow started from the dialog gets its results through this same instance.
     */
    private AccountManageHelper manageAccountHelper;

    public CheckBindAccountHelper(Activity activity, UserConfigUtil userConfigUtil) {
        this.activity = activity;
        this.userConfigUtil = userConfigUtil;
        manageAccountHelper = new AccountManageHelper(activity);
    }

    public void checkBindAccount() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // ifNeedCheck runs on the io scheduler because it reads preferences and the
                // account table. Exactly one value is emitted and then handed to the main thread,
                // where the dialog can be created.
                subscriber.onNext(
                        ifNeedCheck()
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    showBindDialog();
                }
            }
        });
    }

    /**
     * Returns true only when every check passes. For example, if the last showing was 90000000 ms
     * ago, 90000000 >= 86400000 passes, and the accounts are scanned. An empty account list yields
     * true.
     */
    private boolean ifNeedCheck() {
        boolean needCheck = false;
        boolean neverShowBindDialog = userConfigUtil.isNeverShowBindDialog();
        if (!neverShowBindDialog) {
            long lastShowTime = userConfigUtil.getLastShowBindDialogTime();
            long current = System.currentTimeMillis();
            // 距离上次提示至少一天
            if (current - lastShowTime >= 86400000L) {
                AccountDaoHelper daoHelper = new AccountDaoHelper(activity);
                List<AccountEntity> accountList = daoHelper.getAllData();
                for (AccountEntity accountEntity : accountList) {
                    // Any one account of type 1, 2 or 3 ends the scan early, returning needCheck,
                    // which is still false.
                    if (accountEntity.getType() == 1 ||
                            accountEntity.getType() == 2 ||
                            accountEntity.getType() == 3) {
                        return needCheck;
                    }
                }

                needCheck = true;
            }
        }

        return needCheck;
    }

    private void showBindDialog() {
        // The check result arrives asynchronously, so the activity may already be finishing; in
        // that case no dialog is shown and no time is recorded.
        if (!activity.isFinishing()) {
            BindAccountDialog bindAccountDialog = new BindAccountDialog(activity, new BindAccountDialog.BindAccountDialogCallBack() {
                @Override
                public void onClickBindPhone() {
                    manageAccountHelper.bindPhone();
                }

                @Override
                public void onClickBindWx() {
                    manageAccountHelper.bindWx();
                }

                @Override
                public void onClickBindQQ() {
                    manageAccountHelper.bindQQ();
                }

                // Skipping does nothing extra: the show time is already recorded below, so the
                // prompt waits another day either way.
                @Override
                public void onClickSkipBind() {

                }
            });
            bindAccountDialog.show();

            // 记录本次显示账户绑定提示的时间
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    userConfigUtil.setLastShowBindDialogTime(System.currentTimeMillis());
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public void onWxUnSubscribe() {
        manageAccountHelper.onWxUnSubscribe();
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        manageAccountHelper.onActivityResultData(requestCode, resultCode, data);
    }
}
