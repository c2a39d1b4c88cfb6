/*
 * Splash screen that waits 1.5 seconds, then opens SyncDataActivity if a session id is stored or
 * PhoneLoginStep1Activity if not, and finishes itself. The session lookup runs on an io thread,
 * and the result reaches goNext on the main thread after the delay. onDestroy unsubscribes, so a
 * splash closed before the delay ends does not navigate.
 */
package com.pelrano.ciq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    public final int MSG_GO_LOGIN_PAGE = 99;
    public final int MSG_AUTO_LOGIN = 98;

    public ConfigUtil configUtil;

    /**
     * Guards goNext so the navigation and finish happen at most once.
     */
    public boolean alreadyNext = false;

    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // 根据是否已保存会话决定进入同步页还是登录页
        subscription = Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            configUtil = new ConfigUtil(SplashActivity.this);
            subscriber.onNext(!TextUtils.isEmpty(configUtil.getSessionId()));
        }).subscribeOn(Schedulers.io())
                .delay(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::goNext);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    public final void goNext(boolean hasLogin) {
        if (alreadyNext) {
            return;
        } else {
            alreadyNext = true;
        }

        Intent intent = new Intent();
        if (hasLogin) {
            // The global status is set before the next screen starts: 1 when a session exists, 0
            // otherwise.
            MBApplication.GLOBAL_LOGIN_STATUS = 1;
            intent.setClass(SplashActivity.this, SyncDataActivity.class);
        } else {
            MBApplication.GLOBAL_LOGIN_STATUS = 0;
            intent.setClass(this, PhoneLoginStep1Activity.class);
        }
        startActivity(intent);
        finish();
    }

}
