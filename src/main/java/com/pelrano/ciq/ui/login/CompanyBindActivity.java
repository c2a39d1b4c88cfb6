/*
 * Binds an account using a username and password for the sign-in identified by the KEY and TYPE
 * extras. TYPE decides the token that travels with the credentials: the WeChat token entity when
 * it is 3, and the ACCESS_TOKEN string otherwise. All of these go to BindAccountApi.companyBind.
 * On success the raw result is handed to LoginApi.handleLoginResult, a stored per-key value in
 * ConfigUtil is reset, and the screen finishes with result 222. The top bar also opens a help web
 * page and a dialog of forgot-password options.
 */
package com.pelrano.ciq.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.BindAccountApi;
import com.pelrano.ciq.webapi.LoginApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.wxapi.WXTokenEntity;

/**
 * 功能简述: 单点登录绑定帐号界面
 */
public class CompanyBindActivity extends BaseActivity implements View.OnClickListener {
    public EditText usernameEdit;
    public EditText passwordEdit;
    /**
     * Identifies the sign-in being bound. It is sent with the bind request, passed to
     * handleLoginResult, and appended to the ConfigUtil bind prefix on success.
     */
    public String key;
    /**
     * Holds -1 when TYPE is missing, which closes the screen. 3 selects the WeChat token, and any
     * other value selects the ACCESS_TOKEN string.
     */
    public int type;
    /**
     * Only one of accessToken and wxTokenEntity is read from the intent, so the other stays null
     * when both are passed to companyBind.
     */
    public String accessToken;
    public WXTokenEntity wxTokenEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_bind);

        initTopBar();
        initMainView();
        getIntentData();
        // The views are set up before this check. finish() only schedules the close, so onCreate
        // still returns normally when TYPE was absent.
        if (type == -1) {
            finish();
        }
    }

    /**
     * 获取上个界面传递过来的值
     */
    private void getIntentData() {
        key = getIntent().getStringExtra("KEY");
        type = getIntent().getIntExtra("TYPE", -1);
        if (type == 3) {//wx
            wxTokenEntity = (WXTokenEntity) getIntent().getSerializableExtra("WX_TOKEN_ENTITY");
        } else {
            accessToken = getIntent().getStringExtra("ACCESS_TOKEN");
        }
    }

    /**
     * 初始化头部视图
     */
    private void initTopBar() {
        ImageView backImg = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleText = (TextView) findViewById(R.id.title_top_bar);
        titleText.setText(getResources().getString(R.string.company_bind));
        LinearLayout leftAskForHelpLinear = (LinearLayout) findViewById(R.id.ll_ask_for_help);
        LinearLayout rightForgetPwdLinear = (LinearLayout) findViewById(R.id.ll_forget_pwd);

        backImg.setOnClickListener(this);
        leftAskForHelpLinear.setOnClickListener(this);
        rightForgetPwdLinear.setOnClickListener(this);

        rightForgetPwdLinear.setVisibility(View.VISIBLE);//显示忘记密码
        leftAskForHelpLinear.setVisibility(View.VISIBLE);//显示寻求帮助
    }

    /**
     * 初始化主视图
     */
    private void initMainView() {
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        TextView addTextView = (TextView) findViewById(R.id.add_btn);
        // The button background comes from the current skin helper rather than from the layout.
        addTextView.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        addTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case id is wired to this listener in initTopBar or initMainView, and any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.ll_forget_pwd:
                forgetPwdClick();
                break;
            case R.id.ll_ask_for_help:// 寻求帮助
                askForHelpClick();
                break;
            case R.id.add_btn:
                onEnsureBtnClick();
                break;
        }
    }

    /**
     * 登录按钮监听函数
     */
    public final void onEnsureBtnClick() {
        // Validation stops at the first empty field and shows a toast for it, so a request is sent
        // only when both username and password are non-empty.
        String username = usernameEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            PageUtil.DisplayToast(R.string.please_input_account);
            return;
        }
        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            PageUtil.DisplayToast(R.string.please_input_password);
            return;
        }
        // key, type and the token fields all come from getIntentData, and whichever token was not
        // read goes in as null.
        BindAccountApi.companyBind(this, key, type, username, pwd, accessToken, wxTokenEntity, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The login handling runs here on the raw server result, before onSuccess. This
                // method produces no data of its own.
                LoginApi.handleLoginResult(CompanyBindActivity.this, type, key, result);
                return null;
            }

            @Override
            public void onSuccess(final Object data) {
                // The UI steps are posted to IHttpRequestCallback.mainHandler, so setResult and
                // finish run on that handler's thread whichever thread delivered onSuccess.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigUtil cu = new ConfigUtil(CompanyBindActivity.this);
                        // The value is stored under the special phone-login bind prefix plus key.
                        // Only a positive value is overwritten with -1, so zero or negative values
                        // are left as they are.
                        int revertPoint = cu.getInt(cu.getSpecialPhoneLoginAccountBindPre() + key);
                        if (revertPoint > 0) {
                            cu.putInt(cu.getSpecialPhoneLoginAccountBindPre() + key, -1);
                        }
                        // Result 222 tells the caller that the bind completed.
                        setResult(222);
                        finish();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the progress dialog opened in onStart.
                dismissCommonProgressDialog();
            }
        });
    }

    //忘记密码
    private void forgetPwdClick() {
        showForgetPwdDialog();//显示忘记密码多选框
    }

    //寻求帮助
    private void askForHelpClick() {
        // Records a statistics event, then opens WebViewActivity with the help title and URL
        // passed as the TITLE and URL extras.
        EventsStatisticsHelper.questionConsultEvent(this);
        Intent intent = new Intent();
        intent.setClass(CompanyBindActivity.this, WebViewActivity.class);
        intent.putExtra("TITLE", getString(R.string.ask_for_help));//标题：寻求帮助
        intent.putExtra("URL", MBApiInterface.System.getAskForHelp());//链接
        startActivity(intent);
    }

    /**
     * 显示忘记密码选项对话框
     */
    private void showForgetPwdDialog() {
        // The array order fixes the dialog positions: 0 is phone, 1 is email, 2 is security
        // question and 3 is FAQ, matching the switch cases below.
        final String items[] = {
                getResources().getString(R.string.forget_pwd_byphone),
                getResources().getString(R.string.forget_pwd_byemail)
                , getResources().getString(R.string.forget_pwd_byquestion),
                getResources().getString(R.string.forget_pwd_faq)
        };

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.forget_pwd_tips)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {

                        // The dialog is dismissed before any navigation starts.
                        dialogInterface.dismiss();

                        switch (position) {
                            case 0:
                                // Phone recovery stays in the app by starting ForgetPwdActivity.
                                // The other three options open the forgot-password web page with a
                                // type query parameter of email, protect or faq.
                                Intent intent = new Intent(CompanyBindActivity.this, ForgetPwdActivity.class);
                                startActivity(intent);
                                // Each option logs a forgotten-password event with a fixed label
                                // naming the recovery method.
                                EventsStatisticsHelper.forgetPasswordEvent(CompanyBindActivity.this, "Phone Number");
                                break;
                            case 1:
                                String url = MBApiInterface.User.getForgetPwdBackUrl() + "?type=email";
                                ModuleHelper.goToWebActivity(CompanyBindActivity.this, url, getResources().getString(R.string.forget_pwd_byemail));
                                EventsStatisticsHelper.forgetPasswordEvent(CompanyBindActivity.this, "Email");
                                break;
                            case 2:
                                url = MBApiInterface.User.getForgetPwdBackUrl() + "?type=protect";
                                ModuleHelper.goToWebActivity(CompanyBindActivity.this, url, getResources().getString(R.string.forget_pwd_byquestion));
                                EventsStatisticsHelper.forgetPasswordEvent(CompanyBindActivity.this, "Question");
                                break;
                            case 3:
                                url = MBApiInterface.User.getForgetPwdBackUrl() + "?type=faq";
                                ModuleHelper.goToWebActivity(CompanyBindActivity.this, url, getResources().getString(R.string.forget_pwd_faq));
                                EventsStatisticsHelper.forgetPasswordEvent(CompanyBindActivity.this, "FAQ");
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
