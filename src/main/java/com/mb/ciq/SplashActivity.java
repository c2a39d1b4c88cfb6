/*
 * Shows a welcome layout, then after a 1.5-second delay opens either the data sync screen or the
 * phone login step depending on whether a session id is stored. The session check runs on an io
 * thread; the delayed result is delivered on the main thread, where goNext starts the chosen
 * activity and finishes the splash. The subscription is kept so onDestroy can cancel it, which
 * stops a splash closed before the delay ends from launching the next screen.
 */
package com.mb.ciq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.login.PhoneLoginStep1Activity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.utils.ConfigUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {
    private final int MSG_GO_LOGIN_PAGE = 99;
    private final int MSG_AUTO_LOGIN = 98;

    private ConfigUtil configUtil;

    /**
     * Guard so goNext starts a screen and finishes at most once, even if it is reached more than
     * once.
     */
    boolean alreadyNext = false;

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                configUtil = new ConfigUtil(SplashActivity.this);
                // Emits true when the stored session id is non-empty, for example a saved id sends
                // the user to sync and an empty or null one to login.
                subscriber.onNext(!TextUtils.isEmpty(configUtil.getSessionId()));
            }
        }).subscribeOn(Schedulers.io())
                .delay(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        goNext(aBoolean);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate did not reach the subscribe call.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void goNext(boolean haveLogin) {
        if (!alreadyNext) {
            alreadyNext = true;
            Intent intent = new Intent();
            if (haveLogin) {
                intent.setClass(this, SyncDataActivity.class);
            } else {
                intent.setClass(this, PhoneLoginStep1Activity.class);
            }
            startActivity(intent);
            finish();
        }
    }
}
