/*
 * Second step of a password reset: shows where the code was sent, lets the user ask for a new code
 * and checks the typed code before opening the reset screen. onCreate reads the name, phone and
 * display text from the intent. The name is sent when a new code is requested, and the phone is
 * used to validate the code and is passed on. A countdown from CaptchaHelper.getInstance()
 * controls both the resend button and the back confirmation. When ForgetPwdResetActivity reports
 * success, this screen sets the same result code and closes.
 */
package com.pelrano.ciq.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CaptchaHelper;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ProfileApi;
import com.pelrano.ciq.webapi.VerifyCodeApi;

public class ForgetPwdStep2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent to the server when a new code is requested; read from the USER_NAME extra.
     */
    public String userName;
    /**
     * Checked together with the typed code and forwarded to the reset screen as PHONE_NUM.
     */
    public String userPhone;
    /**
     * Used only to extend the sent-to label; it is not sent to the server.
     */
    public String showPhoneInfo;

    public TextView getCaptchaBtn;
    public TextView captchaHaveSentView;
    public EditText captchaEdit;
    public TextView verificationBtn;


    public CaptchaHelper captchaHelper;
    public MyConfirmDialog confirmDialog;

    /**
     * Request code for the reset screen; onActivityResult acts only on results that come back
     * under it.
     */
    public final int REQUEST_CODE_FOR_RESET_PWD = 99;
    public TextView txtMessageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Extras are read before findView because findView appends showPhoneInfo to the label.
        userPhone = getIntent().getStringExtra("PHONE_NUM");
        showPhoneInfo = getIntent().getStringExtra("PHONE_SHOW");
        userName = getIntent().getStringExtra("USER_NAME");


        setContentView(R.layout.activity_login_with_phone_step2);


        findView();


        // The countdown starts on creation; onResume runs after onCreate and redraws the resend
        // button from the helper's current seconds.
        captchaHelper = CaptchaHelper.getInstance();
        captchaHelper.startCountdown();


    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the resend button from the helper's seconds each time the screen comes back to
        // the front, for example after returning from the reset screen.
        refreshCountDownSeconds();
    }


    private void initTopBar() {
        ImageView backBtn = (ImageView) this.findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) this.findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.phone_num_verification));
    }


    private void findView() {
        initTopBar();


        captchaEdit = this.findViewById(R.id.edit_captcha);
        verificationBtn = this.findViewById(R.id.btn_verification);
        getCaptchaBtn = this.findViewById(R.id.btn_get_captcha);
        captchaHaveSentView = this.findViewById(R.id.captcha_have_sent);


        verificationBtn.setOnClickListener(this);
        getCaptchaBtn.setOnClickListener(this);


        // Appends to the layout's own text; a missing PHONE_SHOW extra appends the word null.
        captchaHaveSentView.setText(captchaHaveSentView.getText() + showPhoneInfo);


        // Starts disabled with an in-progress label; the onResume refresh then replaces this with
        // the countdown state.
        getCaptchaBtn.setEnabled(false);
        getCaptchaBtn.setText(R.string.get_captcha_ing);
        txtMessageView = this.findViewById(R.id.txt_message);

        // The extra message is shown only when the chosen country code is exactly "+84".
        if(CountryAreaHelper.getChoosePhoneCode(this).equals("+84")){
            txtMessageView.setVisibility(View.VISIBLE);
        }else{
            txtMessageView.setVisibility(View.GONE);
        }
    }


    /**
     * Maps seconds to the resend button: 0 or less shows the get-code label and enables it, while
     * 42 shows "42" and keeps it disabled. Does nothing if the views were never bound.
     */
    public void resetCountDownView(int countDownSeconds) {
        if (getCaptchaBtn != null) {
            if (countDownSeconds <= 0) {
                getCaptchaBtn.setText(R.string.get_captcha);
                getCaptchaBtn.setEnabled(true);
            } else {
                getCaptchaBtn.setText("" + countDownSeconds);
                getCaptchaBtn.setEnabled(false);
            }
        }
    }


    /**
     * Routes the back arrow to the confirmation, the resend button to an SMS request (isCall
     * false) and the verify button to the code check.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                showConfirmDialog();
                break;

            case R.id.btn_get_captcha:
                sendVerifyCode(false);
                break;

            case R.id.btn_verification:
                verification();
                break;
        }
    }


    /**
     * While the countdown has seconds left this returns at once, so back presses do nothing. At
     * zero it shows a dialog whose back choice closes the screen and whose wait choice leaves it
     * open.
     */
    public final void showConfirmDialog() {
        if (captchaHelper.getCurrentSeconds() > 0) {
            return;
        }

        // Skipped when the activity is already finishing, so no dialog is shown on a closing
        // window.
        if (!isFinishing()) {

            String contentTxt = getString(R.string.msg_code_need_time_tips);
            String confirmTxt = getString(R.string.wait);
            String cancelTxt = getString(R.string.back);

            // The dialog is built on first use and reused on later presses.
            if (confirmDialog == null) {
                confirmDialog = new MyConfirmDialog(ForgetPwdStep2Activity.this, null, contentTxt,
                        confirmTxt, cancelTxt, new MyConfirmDialog.ConfirmDialogCallBack() {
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


    /**
     * Asks the server, by user name, for a new reset code. isCall only selects what happens on
     * success: a voice-call toast when true, or a fresh countdown when false. The progress dialog
     * opens in onStart and closes in onFinish, and failures are left to the base callback.
     */
    public final void sendVerifyCode(boolean isCall) {
        final String gettingString = getString(R.string.getting);
        final String getCallSuccess = getString(R.string.get_call_code_success);

        final boolean call = isCall;

        ProfileApi.getForgetPwdVerifyCode(this, userName, new HttpRequestCallback() {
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
                // Posted to the main handler so the toast and the countdown start run on the UI
                // thread.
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


    public final void verification() {
        // The button is disabled before the code is read so a second tap cannot start a second
        // check. It is re-enabled here on empty input, or later by checkerifyCode's onFinish.
        verificationBtn.setEnabled(false);
        String verifyCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            PageUtil.DisplayToast(R.string.please_input_captcha);
            verificationBtn.setEnabled(true);
            return;
        }
        checkerifyCode(verifyCode);
    }


    public final void refreshCountDownSeconds() {
        if (captchaHelper != null) {
            resetCountDownView(captchaHelper.getCurrentSeconds());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken over and consumed; repeated events from a held key go
        // to the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 调用服务,检查验证码
     */
    public final void checkerifyCode(final String verifyCode) {
        // Validates the code against userPhone with type 1. On success it opens the reset screen
        // with the phone and this same code, and expects the answer under
        // REQUEST_CODE_FOR_RESET_PWD.
        VerifyCodeApi.validate(this, 1, userPhone, verifyCode, new HttpRequestCallback() {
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
            public void onSuccess(Object obj) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(ForgetPwdStep2Activity.this, ForgetPwdResetActivity.class);
                        intent.putExtra("PHONE_NUM", userPhone);
                        intent.putExtra("VERIFY_CODE", verifyCode);
                        startActivityForResult(intent, REQUEST_CODE_FOR_RESET_PWD);
                    }
                });
            }


            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Shows the server's message directly instead of using the base failure handling.
                PageUtil.DisplayToast(errorMsg);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing the dialog and re-enabling the button are posted to the UI thread,
                // and they run whether the check passed or failed.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissCommonProgressDialog();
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
        // Only a success result from the reset screen closes this step, and the same code is set
        // as this screen's result. Any other result, such as backing out, leaves this screen open.
        if (requestCode == REQUEST_CODE_FOR_RESET_PWD && resultCode == ForgetPwdResetActivity.RESULT_CODE_FOR_RESET_PWD_SUCCESS) {
            setResult(ForgetPwdResetActivity.RESULT_CODE_FOR_RESET_PWD_SUCCESS);
            finish();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }
}
