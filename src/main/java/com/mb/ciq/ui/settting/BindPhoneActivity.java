/*
 * Lets the user bind a phone number by requesting a verification code and then submitting the
 * number with the code. The shared CaptchaHelper instance holds the countdown state for the code
 * button and is started after a code is sent. This screen listens for countdown broadcasts only
 * while resumed; on resume it also reads the current seconds directly, so time that passed while
 * paused is shown. A successful bind stores the new number on the current user, saves it to the
 * local database, sets result code 98 and closes the screen.
 */
package com.mb.ciq.ui.settting;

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

import com.pelrano.ciq.R;
import com.mb.ciq.MBApplication;
import com.mb.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.mb.ciq.helper.CaptchaHelper;
import com.mb.ciq.helper.SettingHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

/**
 * Description: 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCaptchaBtn;
    private TextView bindPhoneBtn;
    private EditText phoneEdit;
    private EditText captchaEdit;
    /**
     * A shared singleton, so a countdown started here keeps running across instances of this
     * screen.
     */
    private CaptchaHelper captchaHelper;
    private BroadcastReceiver countDownReceiver;
    /**
     * Prefix for the countdown label, read once in onCreate.
     */
    private String sentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initTopBar();
        initMainView();
        captchaHelper = CaptchaHelper.getInstance();
        sentText = getString(R.string.sent);
    }

    private void addReceiver() {
        countDownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, which resets the button to its enabled state.
                int countDownSeconds = intent.getIntExtra("SECONDS", 0);
                resetCountDownView(countDownSeconds);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("captcha_count_down_action");
        // A new receiver is created and registered on each resume, and onPause unregisters it, so
        // the two calls must stay paired.
        registerReceiver(countDownReceiver, intentFilter);
    }

    private void removeReceiver() {
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
        }
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.bind_phone));
    }


    private void initMainView() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
        captchaEdit = (EditText) findViewById(R.id.edit_captcha);
        getCaptchaBtn = (TextView) findViewById(R.id.btn_get_captcha);
        bindPhoneBtn = (TextView) findViewById(R.id.btn_bind_phone);
        getCaptchaBtn.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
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

    private void onBindPhoneBtnClick() {
        String phoneNum = phoneEdit.getText().toString();
        // Only emptiness is checked here, the phone number first and then the code.
        if (TextUtils.isEmpty(phoneNum)) {
            PageUtil.DisplayToast(R.string.please_input_phone_num);
        } else {
            String captcha = captchaEdit.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                PageUtil.DisplayToast(R.string.please_input_captcha);
            } else {
                bindPhone(phoneNum, captcha);
            }
        }
    }

    /**
     * 绑定手机号码
     * @param phoneNum 手机号码
     * @param captcha 验证码
     */
    private void bindPhone(final String phoneNum, String captcha) {
        // Disabling the button blocks repeat submits until onFinish restores it.
        bindPhoneBtn.setEnabled(false);
        bindPhoneBtn.setText(R.string.bind_phone_ing);
        SettingHelper.bindPhone(this, phoneNum, captcha, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object entity) {
                PageUtil.DisplayToast(R.string.bind_phone_success);
                // Result code 98 is reported to the calling screen only on this success path.
                setResult(98);
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                //更新当前用户的电话号码
                MBApplication.currentUserEntity.setPhone(phoneNum);
                // The phone is written to the in-memory current user and then saved through the
                // DAO helper; the null return leaves onSuccess with no entity, which it does not
                // use.
                new UserEntityDaoHelper(BindPhoneActivity.this).addData(MBApplication.currentUserEntity);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Restores the button label and enabled state once the request finishes.
                if (bindPhoneBtn != null) {
                    bindPhoneBtn.setText(R.string.bind_phone_num);
                    bindPhoneBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void onGetCaptchaBtnClick() {
        String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            PageUtil.DisplayToast(R.string.please_input_phone_num);
        } else {
            // The button stays disabled on success because the countdown broadcasts then drive it;
            // only onFailure re-enables it directly.
            getCaptchaBtn.setEnabled(false);
            getCaptchaBtn.setText(R.string.get_captcha_ing);
            SettingHelper.getBindPhoneVerifyCode(this, phoneNum, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object entity) {
                    //开启倒计时
                    if (captchaHelper != null) {
                        captchaHelper.startCountdown();
                    }
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return null;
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
    }

    /**
     * 重置倒计时
     *
     * @param currentSeconds 当前秒数
     */
    public void resetCountDownView(int currentSeconds) {

        if (getCaptchaBtn != null) {
            // Example: 42 shows the sent text followed by 42 and keeps the button disabled; 0 or
            // less restores the label and enables the button.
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
    protected void onPause() {
        // Unregistered before pausing so broadcasts no longer reach the paused screen; onResume
        // catches up.
        removeReceiver();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        addReceiver();
        // Registers first and then syncs from captchaHelper, so the label is right even before the
        // next broadcast arrives.
        refreshCountDownSeconds();
    }

    private void refreshCountDownSeconds() {
        if (captchaHelper != null) {
            resetCountDownView(captchaHelper.getCurrentSeconds());
        }
    }
}
