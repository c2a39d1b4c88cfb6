/*
 * First step of password recovery. The user enters an account name, and
 * ProfileApi.getForgetPwdVerifyCode sends it to the server. The phone number and its display form
 * from the response go, together with the name, to ForgetPwdStep2Activity, which is started for
 * result. When a result carrying the reset screen's success code 88 comes back, this screen closes
 * as well, so the user leaves the whole flow. A help link opens a web page.
 */
package com.pelrano.ciq.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;

/**
 * 功能简述: 忘记密码界面1—输入帐号提交到后台，后台返回用户的手机号
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code 99 tags the step-two launch so that onActivityResult can recognise its result.
     */
    public final int REQUEST_CODE_FOR_RESET_PWD = 99;

    public LinearLayout helpLl;
    public EditText userNameEdit;
    public TextView confirmBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        initTopBar();
        initMainView();
    }

    /**
     * 初始化头部视图
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleText = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.forgot_pwd));
    }

    /**
     * 初始化主视图
     */
    private void initMainView() {
        userNameEdit = (EditText) findViewById(R.id.edit_user_name);
        confirmBtn = (TextView) findViewById(R.id.btn_confirm);
        helpLl = (LinearLayout) findViewById(R.id.ll_ask_for_help);

        helpLl.setOnClickListener(this);
        confirmBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.btn_confirm:
                onGetCaptchaBtnClick();
                break;
            case R.id.ll_ask_for_help:
                askForHelpClick();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证按钮监听函数
     */
    public final void onGetCaptchaBtnClick() {
        // An empty account name stops here with a toast, and no request is sent.
        String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            PageUtil.DisplayToast(R.string.please_input_account);
            return;
        }

        ProfileApi.getForgetPwdVerifyCode(this, userName, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object data) {
                dismissCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Both values are read from result.Data as strings. phoneInfo becomes PHONE_SHOW
                // for display and phone becomes PHONE_NUM. The next page is started from here,
                // before onSuccess runs.
                String phoneShow = JSONUtils.getString(result.Data, "phoneInfo");
                String phoneNum = JSONUtils.getString(result.Data, "phone");
                goNextPage(phoneNum, phoneShow);
                return result.Data;
            }

            @Override
            public void onFailure(int statusCode, String error) {
                super.onFailure(statusCode, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * 跳转到下一个界面
     */
    public final void goNextPage(String phoneNum, String phoneShown) {
        Intent intent = new Intent();
        intent.setClass(ForgetPwdActivity.this, ForgetPwdStep2Activity.class);
        intent.putExtra("PHONE_NUM", phoneNum);
        intent.putExtra("PHONE_SHOW", phoneShown);
        // The name is read again from the field rather than captured at click time, so editing it
        // while the request runs changes what step two receives.
        intent.putExtra("USER_NAME", userNameEdit.getText().toString());
        // Started for result so that the reset flow's success code can reach onActivityResult
        // here.
        startActivityForResult(intent, REQUEST_CODE_FOR_RESET_PWD);
    }

    /**
     * 寻求帮助
     */
    private void askForHelpClick() {
        EventsStatisticsHelper.questionConsultEvent(this);
        Intent intent = new Intent();
        intent.setClass(ForgetPwdActivity.this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.ask_for_help));//标题：寻求帮助
        intent.putExtra("URL", MBApiInterface.System.getAskForHelp());//链接
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match. A back press or any other result leaves this screen open, so the
        // user can try another account.
        if (requestCode == REQUEST_CODE_FOR_RESET_PWD && resultCode == ForgetPwdResetActivity.RESULT_CODE_FOR_RESET_PWD_SUCCESS) {
            ForgetPwdActivity.this.finish();
        }
        // The super call runs whether or not this screen finishes.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
