/*
 * Second step of phone linking or unlinking: the user enters the code sent to phoneNum,
 * VerifyCodeApi validates it, and on success bindPhone or unbindPhone calls BindAccountApi and
 * updates the local user and account tables. A shared CaptchaHelper instance holds the resend
 * countdown; onCreate starts it, onResume redraws the resend button from it, and back presses are
 * ignored while it is above zero. The action value from ACTION chooses the title, the numeric type
 * sent with each code request, and which account call follows validation. On success the activity
 * sets result 11 after a bind or 12 after an unbind, matching the request codes BindPhoneActivity
 * used to open it.
 */
package com.pelrano.ciq.ui.settting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CaptchaHelper;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.webapi.VerifyCodeApi;

public class BindPhoneStep2Activity extends BaseActivity implements View.OnClickListener {

    public EditText captchaEdit;
    public TextView verificationBtn;
    public TextView getCaptchaBtn;
    public TextView captchaHaveSentView;
    public TextView txtMessageView;
    public MyConfirmDialog confirmDialog;
    public ScrollView scrollView;

    /**
     * Obtained with getInstance, so the countdown is shared state rather than owned by this screen
     * alone.
     */
    public CaptchaHelper captchaHelper;
    /**
     * Full number from the PHONE extra, which the first step has already prefixed with an area
     * code when the user typed none.
     */
    public String phoneNum;

    public AccountDaoHelper accountDaoHelper;

    // 1 = unbind, otherwise bind
    public int action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getIntExtra("ACTION", 0);
        phoneNum = getIntent().getStringExtra("PHONE");

        accountDaoHelper = new AccountDaoHelper(this);

        setContentView(R.layout.activity_login_with_phone_step2);
        findView();

        // The countdown starts on entry because the first step has just sent a code.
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
        refreshCountDownSeconds();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(this);

        if (action == 1) {
            titleView.setText(getResources().getString(R.string.unlink_phone));
        } else {
            titleView.setText(getResources().getString(R.string.link_phone));
        }
    }

    private void findView() {
        initTopBar();
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        captchaEdit = (EditText) findViewById(R.id.edit_captcha);
        verificationBtn = (TextView) findViewById(R.id.btn_verification);
        getCaptchaBtn = (TextView) findViewById(R.id.btn_get_captcha);
        captchaHaveSentView = (TextView) findViewById(R.id.captcha_have_sent);

        verificationBtn.setOnClickListener(this);
        getCaptchaBtn.setOnClickListener(this);
        // Appends the number to the text already set in the layout instead of filling a format
        // resource.
        captchaHaveSentView.setText(captchaHaveSentView.getText() + phoneNum);
        // The resend button starts disabled; onResume then replaces its text through
        // resetCountDownView with the seconds left.
        getCaptchaBtn.setEnabled(false);
        getCaptchaBtn.setText(R.string.get_captcha_ing);
        txtMessageView = (TextView) findViewById(R.id.txt_message);

        // The extra message is shown only when the stored area code equals "+84"; the code is read
        // from the helper, not from phoneNum.
        String country = CountryAreaHelper.getChoosePhoneCode(this);
        if (country.equals("+84")) {
            txtMessageView.setVisibility(View.VISIBLE);
        } else {
            txtMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Zero or less re-enables resending with the normal label; otherwise the button shows the
     * seconds left and stays disabled, so 42 gives the text "42".
     */
    public void resetCountDownView(int currentSeconds) {
        if (getCaptchaBtn != null) {
            if (currentSeconds <= 0) {
                getCaptchaBtn.setText(R.string.get_captcha);
                getCaptchaBtn.setEnabled(true);
            } else {
                getCaptchaBtn.setText("" + currentSeconds);
                getCaptchaBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification:
                verification();
                break;
            case R.id.btn_get_captcha:
                // Resends with call set to false, which restarts the countdown when the send
                // succeeds.
                sendVerifyCode(phoneNum, false);
                break;
            case R.id.back_btn_top_bar:
                showConfirmDialog();
                break;
            default:
                break;
        }

    }

    private void showConfirmDialog() {
        // 有正在等待 验证码 就不允许回退
        if (captchaHelper.getCurrentSeconds() > 0) {
            return;
        }
        // Also skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (isFinishing()) {
            return;
        }
        final String msg = getString(R.string.msg_code_need_time_tips);
        final String cancelBtnText = getString(R.string.wait);
        final String confirmBtnText = getString(R.string.back);
        // Built once and reused on later back presses; the page is left only through its cancel
        // callback, while confirm does nothing here.
        if (confirmDialog == null) {
            confirmDialog = new MyConfirmDialog(this, null, msg, cancelBtnText, confirmBtnText, new MyConfirmDialog.ConfirmDialogCallBack() {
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

    private void sendVerifyCode(String phoneNum, final boolean call) {
        // Strings are read before the request so the callbacks use only captured final values.
        final String gettingString = getString(R.string.getting);
        final String getCallSuccess = getString(R.string.get_call_code_success);
        VerifyCodeApi.send(BindPhoneStep2Activity.this, call, action == 1 ? 4 : 2, phoneNum, new HttpRequestCallback() {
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
            public void onSuccess(Object tag) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With call set, only a toast is shown; otherwise the countdown restarts
                        // so the resend button locks again.
                        if (call) {
                            PageUtil.DisplayToast(getCallSuccess);
                        } else {
                            if (captchaHelper != null) {
                                captchaHelper.startCountdown();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String responseMsg) {
                super.onFailure(statusCode, responseMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    private void verification() {
        // The button is disabled first to block double taps; it is enabled again either here on
        // empty input or in the validate callback's onFinish.
        verificationBtn.setEnabled(false);
        final String captcha = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            PageUtil.DisplayToast(R.string.please_input_captcha);
            verificationBtn.setEnabled(true);
            return;
        }
        login(phoneNum, captcha);
    }

    private void refreshCountDownSeconds() {
        if (captchaHelper != null) {
            resetCountDownView(captchaHelper.getCurrentSeconds());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is handled; it goes through the same dialog as
        // the top-bar back button and is consumed, so back does nothing while the countdown runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void login(final String phoneNum, final String captcha) {

        // Validates the code with the same type value, 4 for unbind and 2 otherwise, that was used
        // when it was sent; only a successful check leads on to the account call.
        VerifyCodeApi.validate(BindPhoneStep2Activity.this, action == 1 ? 4 : 2, phoneNum, captcha, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String responseMsg) {
                // Shows the server's message as a toast instead of calling the superclass handler.
                PageUtil.DisplayToast(responseMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress dialog is dismissed and the button enabled again through the main
                // handler, whether validation passed or failed.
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

            @Override
            public Object onPreSuccess(HttpResult result) {

                return null;
            }

            @Override
            public void onSuccess(Object tag) {
                // Validation and the account change are two separate requests, and the bind or
                // unbind starts only after the code is accepted; the second request shows no
                // progress dialog of its own.
                if (action == 1) {
                    unbindPhone(phoneNum, captcha);
                } else {
                    bindPhone(phoneNum, captcha);
                }
            }
        });

    }

    public final void unbindPhone(final String phoneNum, String captcha) {
        BindAccountApi.unbindPhone(BindPhoneStep2Activity.this, phoneNum, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Clears the phone on the in-memory current user and saves that user, then deletes
                // the account row keyed by the number; with no current user, only the row is
                // removed.
                UserEntity userEntity = MBApplication.currentUserEntity;
                if (userEntity != null) {
                    userEntity.setPhone("");
                    new UserEntityDaoHelper(BindPhoneStep2Activity.this).addData(userEntity);
                }
                accountDaoHelper.deleteData(phoneNum);
                return null;
            }

            @Override
            public void onSuccess(Object tag) {
                PageUtil.DisplayToast(R.string.unbind_phone_success);
                // Result 12 lets BindPhoneActivity forward the same code and close.
                setResult(12);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    public final void bindPhone(final String phoneNum, String captcha) {
        BindAccountApi.bindPhone(BindPhoneStep2Activity.this, phoneNum, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Mirrors the unbind case: the current user gets the new number and is saved, then
                // the account entity parsed from the response by handleBindPhoneData is stored.
                UserEntity userEntity = MBApplication.currentUserEntity;
                if (userEntity != null) {
                    userEntity.setPhone(phoneNum);
                    new UserEntityDaoHelper(BindPhoneStep2Activity.this).addData(userEntity);
                }
                AccountEntity accountEntity = BindAccountApi.handleBindPhoneData(result);
                accountDaoHelper.addData(accountEntity);
                return null;
            }

            @Override
            public void onSuccess(Object tag) {
                PageUtil.DisplayToast(R.string.link_phone_success);
                // Result 11 matches the bind request code BindPhoneActivity used, so it forwards
                // the result and closes.
                setResult(11);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
