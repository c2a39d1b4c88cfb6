/*
 * Second step of phone login: shows the number the code went to, lets the user ask for the code
 * again and logs in with the number and typed code. The PHONE_NUM extra feeds the label, the
 * resend request and the login call. A countdown from CaptchaHelper.getInstance() drives the
 * resend button and blocks the back confirmation while seconds remain. A successful login ends the
 * screen with result 222. A 420 failure records a time stamp and opens the company-binding flow,
 * and a 222 result under request 213 is passed up the same way.
 */
package com.pelrano.ciq.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CaptchaHelper;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.LoginHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.LoginApi;
import com.pelrano.ciq.webapi.VerifyCodeApi;

public class PhoneLoginStep2Activity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the PHONE_NUM extra before findView, which displays it; also used for resend and
     * login.
     */
    public String phoneNum;

    public TextView getCaptchaBtn;
    public TextView captchaHaveSentView;


    public EditText captchaEdit;
    public TextView verificationBtn;


    public CaptchaHelper captchaHelper;
    public MyConfirmDialog confirmDialog;

    public boolean called;
    public int callBtnColor;
    public String sentText;
    public ConfigUtil configUtil;

    public ScrollView scrollView;
    public TextView txtMessageView;

    public final int SHOW_CALL_BTN_TIME = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_login_with_phone_step2);

        // Extras are read after the layout is set but before findView, since findView both looks
        // up views and shows phoneNum.
        initIntentData();

        findView();


        callBtnColor = ContextCompat.getColor(PhoneLoginStep2Activity.this, R.color.textColorMainMsg1);
        sentText = getString(R.string.sent);


        // The countdown starts on creation; onResume runs next and draws the resend button from
        // it.
        captchaHelper = CaptchaHelper.getInstance();
        captchaHelper.startCountdown();
        // Used only on a 420 login failure, to store the time stamp.
        configUtil = new ConfigUtil(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshCountDownSeconds();
    }


    private void initIntentData() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("PHONE_NUM");
    }


    private void initTopBar() {
        ImageView backBtn = (ImageView) this.findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) this.findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.phone_num_verification));
    }


    private void findView() {
        initTopBar();

        scrollView = this.findViewById(R.id.scroll_view);

        captchaEdit = this.findViewById(R.id.edit_captcha);
        verificationBtn = this.findViewById(R.id.btn_verification);
        getCaptchaBtn = this.findViewById(R.id.btn_get_captcha);
        captchaHaveSentView = this.findViewById(R.id.captcha_have_sent);


        verificationBtn.setOnClickListener(this);
        getCaptchaBtn.setOnClickListener(this);


        // Appends the number to the layout's text; a missing extra appends the word null.
        captchaHaveSentView.setText(captchaHaveSentView.getText() + phoneNum);


        // Disabled with an in-progress label until onResume applies the countdown.
        getCaptchaBtn.setEnabled(false);
        getCaptchaBtn.setText(R.string.get_captcha_ing);
        txtMessageView = this.findViewById(R.id.txt_message);

        // The extra message is shown only for the chosen country code "+84".
        if(CountryAreaHelper.getChoosePhoneCode(this).equals("+84")){
            txtMessageView.setVisibility(View.VISIBLE);
        }else{
            txtMessageView.setVisibility(View.GONE);
        }
    }


    /**
     * Zero or fewer seconds shows the resend label and enables the button, while 30 shows "30s"
     * and keeps it disabled. Does nothing if the views were never bound.
     */
    public void resetCountDownView(int countDownSeconds) {
        if (getCaptchaBtn != null) {
            if (countDownSeconds <= 0) {
                getCaptchaBtn.setText(R.string.resent_captcha);
                getCaptchaBtn.setEnabled(true);
            } else {
                getCaptchaBtn.setText(countDownSeconds + "s");
                getCaptchaBtn.setEnabled(false);
            }
        }
    }


    /**
     * The back arrow asks for confirmation, resend asks for an SMS code (isCall false) for
     * phoneNum, and verify starts the login.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                showConfirmDialog();
                break;


            case R.id.btn_get_captcha:
                sendVerifyCode(phoneNum, false);
                break;

            case R.id.btn_verification:
                verification();
                break;
        }
    }


    private void showConfirmDialog() {
        // Returns at once while seconds remain, so the back arrow and key do nothing. At zero the
        // dialog, built once and reused, offers wait, which keeps the screen, or back, which
        // closes it. No dialog is shown on a finishing activity.
        if (captchaHelper.getCurrentSeconds() > 0) {
            return;
        }


        if (!isFinishing()) {

            String contentTxt = getString(R.string.msg_code_need_time_tips);
            String confirmTxt = getString(R.string.wait);
            String cancelTxt = getString(R.string.back);

            if (confirmDialog == null) {
                confirmDialog = new MyConfirmDialog(this, null, contentTxt, confirmTxt, cancelTxt,
                        new MyConfirmDialog.ConfirmDialogCallBack() {
                            @Override
                            public void cancel() {
                                finish();
                            }


                            @Override
                            public void confirm() {
                            }
                        });
            }


            confirmDialog.show();
        }
    }


    public final void sendVerifyCode(String phone, boolean isCall) {
        final String gettingString = getString(R.string.getting);
        final String getCallSuccess = getString(R.string.get_call_code_success);


        final boolean call = isCall;

        // Requests a code for the given number with type 5, passing isCall through. On success, on
        // the UI thread, a call request shows a toast and an SMS request restarts the countdown.
        VerifyCodeApi.send(this, isCall, 5, phone,
                new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showCommonProgressDialog(gettingString, true);
                    }


                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return null;
                    }


                    @Override
                    public void onSuccess(Object obj) {
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 如果是语言验证码，提示已发送
                                if (call) {
                                    PageUtil.DisplayToast(getCallSuccess);
                                } else {
                                    // 如果是短信，开始倒计时
                                    if (captchaHelper != null) {
                                        captchaHelper.startCountdown();
                                    }
                                }
                            }
                        });
                    }


                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissCommonProgressDialog();
                    }
                });

    }


    /**
     * 点击验证按钮
     */
    private void verification() {
        // Disabled first so repeated taps cannot start a second login; re-enabled on empty input
        // or in login's onFinish.
        verificationBtn.setEnabled(false);
        String verifyCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            PageUtil.DisplayToast(R.string.please_input_captcha);
            verificationBtn.setEnabled(true);
            return;
        }
        login(phoneNum, verifyCode);
    }


    private void refreshCountDownSeconds() {
        if (captchaHelper != null) {
            resetCountDownView(captchaHelper.getCurrentSeconds());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed; repeated events from a held key fall through to
        // the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void login(final String phoneNum, final String captchaCode) {
        // Logs in with the number and code, using baseConfigUtil from the base class.
        LoginApi.phoneLogin(this, baseConfigUtil, phoneNum, captchaCode, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }


            @Override
            public Object onPreSuccess(HttpResult result) {
                // The raw result is handed to LoginApi.handlePhoneLoginResult in onPreSuccess, and
                // null is returned.
                LoginApi.handlePhoneLoginResult(PhoneLoginStep2Activity.this, phoneNum, result);
                return null;
            }


            @Override
            public void onSuccess(Object obj) {
                // Uses 222, the same code that onActivityResult passes up from request 213, so
                // both paths report one success value.
                setResult(222);
                finish();

            }


            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 账号需要绑定公司
                if (errorCode == 420) {
                    // Zeroing the countdown lets the back confirmation show and, on the next
                    // resume, re-enables the resend button.
                    captchaHelper.setCurrentSeconds(0);
                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the current time in whole seconds under the prefix plus the
                            // number; for example, 5,000,123 ms since the epoch is stored as 5000.
                            configUtil.putInt(configUtil.getSpecialPhoneLoginAccountBindPre() + phoneNum, (int) (System.currentTimeMillis() / 1000L));
                            LoginHelper.goCompanyBind(PhoneLoginStep2Activity.this, phoneNum, 1, null, null);
                        }
                    });
                } else {
                    // Every other error code goes to the base failure handling.
                    super.onFailure(errorCode, errorMsg);
                }
            }


            @Override
            public void onFinish() {
                // The progress dialog is closed directly, but re-enabling the button is posted to
                // the UI thread; both happen after success and failure alike.
                super.onFinish();
                dismissCommonProgressDialog();
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (verificationBtn != null) {
                            verificationBtn.setEnabled(true);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 213 returning 222 is passed up with the same code and the screen closes; any
        // other result keeps it open.
        if (requestCode == 213 && resultCode == 222) {
            setResult(resultCode);
            finish();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }
}
