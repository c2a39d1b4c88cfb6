/*
 * Last step of password recovery. It takes the phone number and verification code from the intent,
 * checks the new password entered twice, and sends all three to ProfileApi.forgetPwdResetPwd. The
 * checks run in order and stop at the first failure: not empty, matches the stored company
 * password regex when there is one, at least 6 characters, and both fields equal. On success it
 * shows a toast, sets result 88 and finishes.
 */
package com.pelrano.ciq.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ProfileApi;

import java.util.regex.Pattern;

/**
 * 功能简述: 忘记密码界面3—用户在此输入新密码，提交后台，重置密码
 */
public class ForgetPwdResetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public so that ForgetPwdActivity can compare the code it receives in onActivityResult
     * against it.
     */
    public static final int RESULT_CODE_FOR_RESET_PWD_SUCCESS = 88;

    public String phoneNum;
    public String verifyCode;
    public EditText newPwdEdit;
    public EditText ensureNewPwdEdit;
    public CompanyParametersDaoHelper companyParametersDaoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO helper is created here because changePwd reads both the password regex and its
        // error text from it.
        companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        setContentView(R.layout.activity_forget_pwd_reset_pwd);

        // Both values are used as given; a missing extra leaves them null, and they are still sent
        // with the reset request.
        phoneNum = getIntent().getStringExtra("PHONE_NUM");
        verifyCode = getIntent().getStringExtra("VERIFY_CODE");

        initTopBar();
        initMainView();
    }

    /**
     * 初始化头部视图
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleText = (TextView) findViewById(R.id.title_top_bar);
        titleText.setText(R.string.edit_password);
        backBtn.setOnClickListener(this);
    }

    /**
     * 初始化主视图
     */
    private void initMainView() {
        newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
        ensureNewPwdEdit = (EditText) findViewById(R.id.edit_ensure_new_pwd);
        TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm);

        btnConfirm.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.btn_confirm:
                changePwd();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    public final void changePwd() {
        String newPwd = newPwdEdit.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            PageUtil.DisplayToast(R.string.please_input_new_pwd);
            return;
        }
        //开始检测密码，检测密码的合法性（service的要求）
        String regex = companyParametersDaoHelper.getClientPwdRegex();//获取密码要求的规则(service要求)
        // Pattern.matches requires the whole password to match. With a regex of [a-z0-9]+,
        // "abc-123" is rejected and the stored error text is shown. An empty or null regex skips
        // this check.
        if (!TextUtils.isEmpty(regex) && !Pattern.matches(regex, newPwd)) {//判断密码是否符合正则规则
            PageUtil.DisplayToast(companyParametersDaoHelper.getClientPwdError());//密码的规则
            return;
        }

        //--开始检测密码--android的额外长度限制
        if (newPwd.length() < 6) {//判断密码长度至少为6个字符
            PageUtil.DisplayToast(R.string.password_size_limit_tips);
            return;
        }

        String ensureNewPwd = ensureNewPwdEdit.getText().toString();
        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" count as different.
        if (!newPwd.equals(ensureNewPwd)) {
            PageUtil.DisplayToast(R.string.two_times_new_pwd_not_same);
            return;
        }

        ProfileApi.forgetPwdResetPwd(this, phoneNum, newPwd, verifyCode, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                String submitTxt = getString(R.string.uploading);
                showCommonProgressDialog(submitTxt, true);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The response body is not used.
                return null;
            }

            @Override
            public void onSuccess(final Object data) {
                // Posted to IHttpRequestCallback.mainHandler so the toast, setResult and finish
                // run on that handler's thread.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.change_password_success);
                        // ForgetPwdActivity closes itself when this code reaches its
                        // onActivityResult.
                        setResult(RESULT_CODE_FOR_RESET_PWD_SUCCESS);
                        finish();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }
}
