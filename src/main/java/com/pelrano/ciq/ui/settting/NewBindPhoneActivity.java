/*
 * Lets the user bind or unbind a phone number, chosen by the "ACTION" extra, in two server steps.
 * First a captcha is requested for the typed number. Then the confirm button validates that
 * captcha and, only if validation succeeds, calls the bind or unbind API. Sending and validating
 * both use verify-code type 2 for binding or 4 for unbinding. A successful result updates the
 * shared current user and the local database in onPreSuccess, while onSuccess shows a toast, sets
 * result code 11 or 12 and finishes; the captcha button's countdown is driven by broadcasts from
 * the shared CaptchaHelper, listened to only between onResume and onPause.
 */
package com.pelrano.ciq.ui.settting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.helper.CaptchaHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.webapi.VerifyCodeApi;

public class NewBindPhoneActivity extends BaseActivity implements View.OnClickListener {
    // 1 means unbinding the phone, anything else means binding it
    private int action;

    private EditText phoneEdit;
    private EditText captchaEdit;
    private TextView getCaptchaBtn;
    private TextView bindPhoneBtn;

    /**
     * Created anew in every onResume and unregistered in every onPause, so countdown broadcasts
     * reach this screen only while it is in the foreground.
     */
    private BroadcastReceiver countDownReceiver;
    private CaptchaHelper captchaHelper;
    /**
     * Label prefix for the running countdown, read once in onCreate; with 42 seconds left the
     * button reads sentText + " 42".
     */
    private String sentText;

    private AccountDaoHelper accountDaoHelper;
    /**
     * Number passed in the "PHONE" extra; it is used only to prefill and lock the phone field when
     * unbinding.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        // A missing "ACTION" extra gives 0, which takes every binding branch.
        action = getIntent().getIntExtra("ACTION", 0);
        phone = getIntent().getStringExtra("PHONE");

        initTopBar();
        initMainView();

        // The helper comes from getInstance, so its countdown state outlives this activity;
        // refreshCountDownSeconds reads it back on each resume.
        captchaHelper = CaptchaHelper.getInstance();
        sentText = getString(R.string.sent);

        accountDaoHelper = new AccountDaoHelper(this);
    }

    private void addReceiver() {
        countDownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without "SECONDS" yields 0, which ends the countdown and re-enables
                // the button.
                int countDownSeconds = intent.getIntExtra("SECONDS", 0);
                NewBindPhoneActivity.this.resetCountDownView(countDownSeconds);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("captcha_count_down_action");
        registerReceiver(countDownReceiver, intentFilter);
    }

    private void removeReceiver() {
        if (countDownReceiver != null) {
            // The field is not cleared here, so each call depends on addReceiver having registered
            // a fresh receiver in the preceding onResume; unregistering one that is not registered
            // throws IllegalArgumentException.
            unregisterReceiver(countDownReceiver);
        }
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        if (action == 1) {
            titleView.setText(getResources().getString(R.string.unbind_phone));
        } else {
            titleView.setText(getResources().getString(R.string.bind_phone));
        }
    }

    private void initMainView() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
        captchaEdit = (EditText) findViewById(R.id.edit_captcha);
        getCaptchaBtn = (TextView) findViewById(R.id.btn_get_captcha);
        bindPhoneBtn = (TextView) findViewById(R.id.btn_bind_phone);

        getCaptchaBtn.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);

        // When unbinding a known number, the field is filled and disabled so the captcha goes to
        // that number, and focus jumps straight to the captcha field.
        if (action == 1
                && !TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
            captchaEdit.requestFocus();
        }

        // The same confirm label is put back by the failure and finish callbacks after a request.
        bindPhoneBtn.setText(getResources().getString(R.string.confirm));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_captcha:
                onGetCaptchaBtnClick();
                break;
            case R.id.btn_bind_phone:
                onBindPhoneBtnClick();
                break;
            case R.id.back_btn_top_bar:
                finish();
                break;
        }
    }

    /**
     * Both inputs are checked only for emptiness. The button is disabled and relabeled before the
     * request so that repeated taps cannot start parallel validations; the callbacks restore it.
     */
    private void onBindPhoneBtnClick() {
        final String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            PageUtil.DisplayToast(R.string.please_input_phone_num);
            return;
        }
        final String captcha = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            PageUtil.DisplayToast(R.string.please_input_captcha);
            return;
        }
        bindPhoneBtn.setEnabled(false);
        if (action == 1) {
            bindPhoneBtn.setText(R.string.unbind_phone_ing);
        } else {
            bindPhoneBtn.setText(R.string.bind_phone_ing);
        }
        validateCode(phoneNum, captcha);
    }

    private void validateCode(final String phoneNum, final String captcha) {
        // verify code type: 2 for binding, 4 for unbinding
        int type = 2;
        // The same 2/4 mapping is used when the code is sent in onGetCaptchaBtnClick, so the code
        // is validated under the type it was sent with.
        if (action == 1) {
            type = 4;
        }
        VerifyCodeApi.validate(this, type, phoneNum, captcha, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                // A successful validation chains straight into the bind or unbind request, with
                // the same phone number that was validated.
                if (action == 1) {
                    unbindPhone(phoneNum, captcha);
                } else {
                    bindPhone(phoneNum, captcha);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // Null checks guard the button fields inside these asynchronous callbacks.
                if (bindPhoneBtn != null) {
                    bindPhoneBtn.setText(R.string.confirm);
                    bindPhoneBtn.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This dismisses the dialog shown in onStart when the validation request ends; the
                // chained bind or unbind request shows no dialog of its own.
                dismissCommonProgressDialog();
            }
        });
    }

    private void unbindPhone(final String phoneNum, String captcha) {
        BindAccountApi.unbindPhone(this, phoneNum, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object entity) {
                PageUtil.DisplayToast(R.string.unbind_phone_success);
                // Result code 12 tells the caller that unbinding succeeded; bindPhone reports 11.
                setResult(12);
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The shared user entity loses its phone and is written back through addData, then
                // the local account row for the unbound number is deleted.
                MBApplication.currentUserEntity.setPhone("");
                UserEntityDaoHelper userEntityDaoHelper = new UserEntityDaoHelper(NewBindPhoneActivity.this);
                userEntityDaoHelper.addData(MBApplication.currentUserEntity);
                accountDaoHelper.deleteData(phoneNum);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure; on success the activity is already
                // finishing, so this matters mainly when the request fails.
                if (bindPhoneBtn != null) {
                    bindPhoneBtn.setText(R.string.confirm);
                    bindPhoneBtn.setEnabled(true);
                }
            }
        });
    }

    private void bindPhone(final String phoneNum, String captcha) {
        BindAccountApi.bindPhone(this, phoneNum, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object entity) {
                PageUtil.DisplayToast(R.string.bind_phone_success);
                setResult(11);
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The new number is stored on the shared user and persisted before the response is
                // turned into an AccountEntity and saved locally.
                MBApplication.currentUserEntity.setPhone(phoneNum);
                UserEntityDaoHelper userEntityDaoHelper = new UserEntityDaoHelper(NewBindPhoneActivity.this);
                userEntityDaoHelper.addData(MBApplication.currentUserEntity);
                AccountEntity accountEntity = BindAccountApi.handleBindPhoneData(result);
                accountDaoHelper.addData(accountEntity);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (bindPhoneBtn != null) {
                    bindPhoneBtn.setText(R.string.confirm);
                    bindPhoneBtn.setEnabled(true);
                }
            }
        });
    }

    private void onGetCaptchaBtnClick() {
        String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            PageUtil.DisplayToast(R.string.please_input_phone_num);
            return;
        }
        // The button stays disabled while the request runs. On success it remains disabled and the
        // countdown broadcasts take over its label; on failure it is restored at once.
        getCaptchaBtn.setEnabled(false);
        getCaptchaBtn.setText(R.string.get_captcha_ing);
        int type = 2;
        if (action == 1) {
            type = 4;
        }
        VerifyCodeApi.send(this, false, type, phoneNum, new HttpRequestCallback() {

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                if (captchaHelper != null) {
                    // Starting the countdown on the shared helper is what produces the broadcasts
                    // handled by countDownReceiver.
                    captchaHelper.startCountdown();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                if (getCaptchaBtn != null) {
                    getCaptchaBtn.setEnabled(true);
                    getCaptchaBtn.setText(R.string.get_captcha);
                }
            }
        });
    }

    /**
     * Any value of zero or less ends the countdown. For example, 0 restores the "get captcha" text
     * and enables the button, while 5 shows sentText + " 5" and keeps it disabled.
     */
    public void resetCountDownView(int currentSeconds) {
        if (getCaptchaBtn != null) {
            if (currentSeconds <= 0) {
                getCaptchaBtn.setText(R.string.get_captcha);
                getCaptchaBtn.setEnabled(true);
            } else {
                getCaptchaBtn.setText(sentText + " " + currentSeconds);
                getCaptchaBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onPause() {
        removeReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        addReceiver();
        // Broadcasts sent while the screen was paused were not received, so the current seconds
        // are read straight from the helper to bring the label up to date.
        refreshCountDownSeconds();
    }

    private void refreshCountDownSeconds() {
        if (captchaHelper != null) {
            resetCountDownView(captchaHelper.getCurrentSeconds());
        }
    }
}
