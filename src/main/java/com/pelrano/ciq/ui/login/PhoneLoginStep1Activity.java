/*
 * Drives the first login screen, which switches between a phone-captcha flow and an
 * account/password flow depending on whether the current server is the China one. onCreate sets up
 * views and agreement text, shows the privacy dialog until it is accepted, and creates a
 * LoginHelper that reports back through the LoginListener callbacks. The next button either sends
 * a verification code and opens PhoneLoginStep2Activity, jumps straight to company binding for a
 * recently bound number, or calls normalLogin. Results from the started screens are passed to
 * LoginHelper in onActivityResult. A successful login opens SyncDataActivity, and the enableLogin
 * flag gates every login entry point.
 */
package com.pelrano.ciq.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.LoginHistoryAdapter;
import com.pelrano.ciq.bean.CountryAreaEntity;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.common.LoginHistoryDaoHelper;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;
import com.pelrano.ciq.dialog.LoginHistoryWindow;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.LoginHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.MultiClickHelper;
import com.pelrano.ciq.helper.SwitchEnvironmentHelper;
import com.pelrano.ciq.helper.alipush.AliPushHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.sync.SyncDataActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.MyActivityManager;
import com.pelrano.ciq.utils.NetWorkUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.VerifyCodeApi;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implements LoginHelper.LoginListener so that the helper created in onCreate can report progress
 * back through onLoginStart, onLoginSuccess, onLoginFailed and onLoginFinish.
 */
public class PhoneLoginStep1Activity extends BaseActivity implements  LoginHelper.LoginListener {

    /**
     * Every view reference is assigned in findView. onCreate calls findView before any setup
     * method that reads these fields.
     */
    public CircleImageView avatarView;
    public CheckBox agreeCheck;
    public TextView nextBtn;
    public ImageView toggleHistoryBtn;
    public TextView choosePhoneNumArea;
    public TextView chooseAreaTxt;
    public ImageView chooseAreaImg,countrySignImg;
    public LinearLayout llPhoneView;
    public EditText phoneNumEdit;
    public LinearLayout llAccountView;
    public LinearLayout llForgetPsdView;
    public EditText userNameEdit;
    public EditText passwordEdit;
    public View phoneLineView;
    public TextView titleView;


    /**
     * Cached history rows. This stays null until the background query in getLoginHistory returns
     * at least one row. After that, later toggles reuse it without querying again, and the
     * window's delete callback removes entries from both this list and the database.
     */
    public ArrayList<LoginHistoryEntity> historyEntities;
    /**
     * Created on the first refreshLoginHistory and reused afterwards. refreshHistoryBtn dismisses
     * it once the history count drops to zero.
     */
    public LoginHistoryWindow historyWindow;
    /**
     * Loaded once in initString. The first two are passed to MyURLSpan alongside the agreement and
     * privacy URLs, and the third is the progress text shown in onLoginStart.
     */
    public String userAgreementString, privacyPolicyString, loggingTipsString;

    public LoginHelper loginHelper;
    /**
     * Mirrors the agreement checkbox. btnNextEvent, openAccountLogin, openWeixinLogin and
     * openQQLogin each return early through showNeedAgree while it is false. It is reset from the
     * stored preference on each onResume and updated by the checkbox listener.
     */
    public boolean enableLogin = true;
    public LoginHistoryDaoHelper loginHistoryDaoHelper;

    /**
     * Posted with sendMessage from getLoginHistory, possibly from the worker thread. The window is
     * then built and shown from handleMessage instead of inside the thread.
     */
    public final int MSG_REFRESH_LOGIN_HISTORY = 2001;

    /**
     * Created on the first title tap and kept so that successive taps accumulate in the same
     * counter.
     */
    public MultiClickHelper multiClickHelper;
    @Override
    public void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findView, and findView before initBottomAgreeView,
        // initOthersLoginByArea and checkIfKicked, because those look up or use views.
        setContentView(R.layout.activity_login_with_phone);
        initString();
        findView();
        initBottomAgreeView();
        initOthersLoginByArea();
        checkIfKicked();
        // On first run this opens the privacy dialog; declining it exits the app.
        checkAlertPolicyShow();
        ConfigUtil configUtil = new ConfigUtil(this);
        loginHistoryDaoHelper = new LoginHistoryDaoHelper(this);
        // The activity is passed both as the first argument and, as the LoginListener, as the
        // third, so helper callbacks land in this class.
        loginHelper = new LoginHelper(this, configUtil, this);
        // Must come after loginHistoryDaoHelper is created, because setLastLoginUser ends in
        // refreshHistoryBtn, which counts rows through that helper.
        setLastLoginUser(configUtil);
        // 选择地区，如果是第一次进来则跳转到选择地区页面
        checkIfFirstTimeChooseArea();
        // 如果有传入nextAccount和sessionId,则进入到账号登录页面
        checkIfChangeAccount();
        // This is only a warning toast; setup has already finished and the screen stays usable.
        if (!NetWorkUtil.IsNetWorkEnable(this)) {
            PageUtil.DisplayToast(getString(R.string.network_unavailable));
        }
    }

    /**
     * Reads the persisted acceptance flag. If it is unset, the dialog's confirm path later reaches
     * selectAllowPolicy; if it is set, the flow goes straight to checkMyPermission.
     */
    public final void checkAlertPolicyShow() {
        if (!baseConfigUtil.isCheckedAgreement()) {
            alertPolicyView();
        } else {
            checkMyPermission();
        }
    }

    /**
     * Runs once the user accepts the privacy dialog. In this class this is the only place
     * registerThirdPartySDK is called.
     */
    public final void selectAllowPolicy() {
        checkMyPermission();
        MBApplication.getInstance().registerThirdPartySDK();
    }

    /**
     * Builds the privacy text by formatting the two keywords into a template, then finds each
     * keyword's first occurrence with indexOf and lays a link span and an underline span over
     * exactly its characters. For the text "Read A and B" with keywords "A" and "B", the spans
     * cover [5,6) and [11,12), which are SPAN_EXCLUSIVE_EXCLUSIVE so typing at the edges does not
     * extend them.
     */
    public final void alertPolicyView() {
        final String userAgreement = getString(R.string.privacy_desp_keyword);
        final String privacyPolicy = getString(R.string.privacy_desp_policy_keyword);
        String hintStr = String.format(getString(R.string.privacy_desp), userAgreement, privacyPolicy);
        SpannableString spans = new SpannableString(hintStr);
        spans.setSpan(new MyURLSpan(PhoneLoginStep1Activity.this, MBApiInterface.System.getAgreementUrl(), userAgreementString), hintStr.indexOf(userAgreement), hintStr.indexOf(userAgreement) + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new MyURLSpan(PhoneLoginStep1Activity.this, MBApiInterface.System.getPrivacyPolicyUrl(), privacyPolicyString), hintStr.indexOf(privacyPolicy), hintStr.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new MyUnderlineSpan(), hintStr.indexOf(userAgreement), hintStr.indexOf(userAgreement) + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new MyUnderlineSpan(), hintStr.indexOf(privacyPolicy), hintStr.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new MyConfirmDialog(PhoneLoginStep1Activity.this, getResources().getString(R.string.privacy_title), spans,
                getResources().getString(R.string.privacy_agree), getResources().getString(R.string.privacy_disagree), new MyConfirmDialog.ConfirmDialogCallBack() {

            @Override
            public void confirm() {
                // Saved before continuing, so checkAlertPolicyShow skips this dialog on later
                // launches.
                baseConfigUtil.setCheckedAgreement(true);
                selectAllowPolicy();
            }

            @Override
            public void cancel() {
                PageUtil.DisplayToast(getString(R.string.privacy_disagree_tips));
                // Declining leaves the login screen unusable, so the whole app is exited instead
                // of only closing the dialog.
                MyActivityManager.getInstance().AppExit(PhoneLoginStep1Activity.this);
            }
        }).show();
    }

    // 选择地区，如果是第一次进来则跳转到选择地区页面
    public final void checkIfFirstTimeChooseArea() {
        boolean haveChooseArea = baseConfigUtil.isHaveChosenArea();
        if (!haveChooseArea) {
            Intent intent = new Intent(this, ChooseAreaActivity.class);
            startActivity(intent);
            // The flag is set right after the chooser starts, not when an area is picked. Leaving
            // ChooseAreaActivity without choosing still counts, and the chooser is not forced
            // again.
            baseConfigUtil.setHaveChosenArea(true);
        }
    }

    // 如果有传入nextAccount和sessionId,则进入到账号登录页面
    private void checkIfChangeAccount() {
        String nextAccount = getIntent().getStringExtra("nextAccount");
        String sessionId = getIntent().getStringExtra("sessionId");
        // Both extras must be non-empty; if either is missing or empty, the user stays on this
        // screen.
        if (!TextUtils.isEmpty(nextAccount) && !TextUtils.isEmpty(sessionId)) {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.putExtra("nextAccount", nextAccount);
            intent.putExtra("sessionId",sessionId);
            // Uses request code 214, the same as openAccountLogin, so both results reach
            // LoginHelper unchanged through onActivityResult.
            startActivityForResult(intent, 214);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the checkbox and the enableLogin gate match the stored choice
        // after returning from other screens. If setChecked triggers the listener, it writes the
        // same value back.
        boolean isChecked = baseConfigUtil.isSelectedAgreement();
        agreeCheck.setChecked(isChecked);

        enableLogin = isChecked;
        // The area may have changed in ChooseAreaActivity, so the area display, login mode and
        // phone code are refreshed on each resume.
        resetActivity();
    }

    // onResume resume activity to default
    private void resetActivity() {
        CountryAreaHelper.resetServer(this);
        CountryAreaEntity entity = CountryAreaHelper.getChooseAreaEntity(this);
        // With no chosen area, the flag, name and sign images keep their previous content, but the
        // mode switch and phone code below still run.
        if (entity != null) {
            chooseAreaImg.setImageResource(entity.getFlagIcon());
            chooseAreaTxt.setText(entity.getName());
            countrySignImg.setImageResource(entity.getCountrySignImg());
        }
        setServerSelectResult();
        choosePhoneNumArea.setText( CountryAreaHelper.getChoosePhoneCode(this));
    }


    private void findView() {

        titleView = findViewById(R.id.title_top_bar);
        avatarView = findViewById(R.id.login_avatar);
        chooseAreaImg =  findViewById(R.id.img_country);
        countrySignImg = findViewById(R.id.img_country_sign);
        chooseAreaTxt = findViewById(R.id.txt_country);
        agreeCheck = findViewById(R.id.agree_checkbox);
        nextBtn =  findViewById(R.id.btn_next_step);
        llPhoneView =  findViewById(R.id.ll_phone_view);
        phoneNumEdit =  findViewById(R.id.edit_phone_num);
        choosePhoneNumArea =  findViewById(R.id.txt_choose_area_code);
        phoneLineView =   findViewById(R.id.v_line_phone);

        llAccountView =   findViewById(R.id.ll_account_view);
        llForgetPsdView =  findViewById(R.id.ll_forget_pwd);
        userNameEdit =   findViewById(R.id.username_edit);
        toggleHistoryBtn =   findViewById(R.id.history_btn);
        passwordEdit =  findViewById(R.id.password_edit);
        // The forgot-password row is only visible in account mode; setServerSelectResult hides it
        // for the China server.
        llForgetPsdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwdClick();
            }
        });
        toggleHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHistory();
            }
        });

        // Initial title only; setServerSelectResult overwrites it on each resume according to the
        // server.
        titleView.setText(R.string.phone_login);

        // A hidden trigger: repeated title taps are counted by MultiClickHelper, and when it
        // reports the final click, the environment switch dialog opens.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiClickHelper == null) {
                    multiClickHelper = new MultiClickHelper(new MultiClickHelper.OnMultiClickListener() {
                        @Override
                        public void finalClickDone() {
                            SwitchEnvironmentHelper.showSwitchEnvironmentDialog(PhoneLoginStep1Activity.this);
                        }
                    });
                }
                multiClickHelper.click();
            }
        });
    }


    /**
     * Must run before initBottomAgreeView and alertPolicyView, which pass userAgreementString and
     * privacyPolicyString into their spans.
     */
    private void initString() {
        userAgreementString = getString(R.string.user_agreement);
        privacyPolicyString = getString(R.string.privacy_policy);

        loggingTipsString = getString(R.string.loading);
    }

    public final void initBottomAgreeView() {
        // Updates the in-memory gate and persists the choice at the same time; onResume reads the
        // persisted value back.
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableLogin = isChecked;
                baseConfigUtil.setSelectedAgreement( isChecked);
            }
        });

        TextView agreeTxt = findViewById(R.id.txt_agree);
        // LinkMovementMethod makes the MyURLSpan ranges respond to taps. Without it the text
        // renders but clicks do not reach the spans.
        agreeTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // setMinHeight takes pixels, so this is 40 px, not 40 dp.
        agreeTxt.setMinHeight(40);

        final String userAgreement = getString(R.string.privacy_desp_keyword);
        final String privacyPolicy = getString(R.string.privacy_desp_policy_keyword);
        // Uses the same keyword-and-indexOf span technique as alertPolicyView, but with the bottom
        // agreement template.
        String userAgreementList = String.format(getString(R.string.agreement_hint_bottom), userAgreement, privacyPolicy);
        SpannableString spannableString = new SpannableString(userAgreementList);
        spannableString.setSpan(new MyURLSpan(PhoneLoginStep1Activity.this, MBApiInterface.System.getAgreementUrl(), userAgreementString), userAgreementList.indexOf(userAgreement), userAgreementList.indexOf(userAgreement) + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyURLSpan(PhoneLoginStep1Activity.this, MBApiInterface.System.getPrivacyPolicyUrl(), privacyPolicyString), userAgreementList.indexOf(privacyPolicy), userAgreementList.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyUnderlineSpan(), userAgreementList.indexOf(userAgreement), userAgreementList.indexOf(userAgreement) + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyUnderlineSpan(), userAgreementList.indexOf(privacyPolicy), userAgreementList.indexOf(privacyPolicy) + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtil.d("initBottomAgreeView :" + spannableString);
        agreeTxt.setText(spannableString);
    }

    /**
     * On the China server the screen shows the phone field and a get-captcha button. On any other
     * server it shows the account and password fields, the forgot-password link and a login
     * button. btnNextEvent makes the same server check, so the visible fields always match what
     * the button does.
     */
    public final void setServerSelectResult() {
        if (CountryAreaHelper.isCurrentChinaServer(this)) {
            llPhoneView.setVisibility(View.VISIBLE);
            phoneLineView.setVisibility(View.VISIBLE);
            llAccountView.setVisibility(View.GONE);
            llForgetPsdView.setVisibility(View.GONE);
            nextBtn.setText(R.string.get_captcha);
            titleView.setText(R.string.phone_login);
        }else {

            llPhoneView.setVisibility(View.GONE);
            phoneLineView.setVisibility(View.GONE);
            llAccountView.setVisibility(View.VISIBLE);
            llForgetPsdView.setVisibility(View.VISIBLE);
            nextBtn.setText(R.string.login);
            titleView.setText(R.string.account_login);
        }
        // Called again here so the third-party options follow an area chosen after onCreate.
        initOthersLoginByArea();
    }

    public final void initOthersLoginByArea() {
        // The QQ/WeChat rule and the China-server rule are checked independently, so each pair of
        // rows can be shown or hidden on its own.
        if (CountryAreaHelper.isShowQQorWechatOthersLogin(this)) {
            findViewById(R.id.ll_qq_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_wx_login).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_qq_login).setVisibility(View.GONE);
            findViewById(R.id.ll_wx_login).setVisibility(View.GONE);
        }

        if (CountryAreaHelper.isCurrentChinaServer(this)) {
            findViewById(R.id.rl_other_text).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_sme_login).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.rl_other_text).setVisibility(View.GONE);
            findViewById(R.id.ll_sme_login).setVisibility(View.GONE);
        }
    }

    /**
     * The kicked extra defaults to false, so a normal launch shows no conflict alert.
     */
    public final void checkIfKicked() {
        // 被踢下线时弹出提示
        if (getIntent().getBooleanExtra("kicked", false)) {
            showConflictAlert();
        }
    }
    /**
     * Entry point for the next button. The agreement gate comes first, then the same server check
     * that setServerSelectResult used to pick the visible fields.
     */
    public void btnNextEvent(View view) {
        if (!enableLogin) {
            showNeedAgree();
            return;
        }
        if (CountryAreaHelper.isCurrentChinaServer(this)) {

            getVerifyCode();
        }
        else {
            // The account is trimmed but the password is not, so spaces around a password are sent
            // as typed.
            String account = userNameEdit.getText().toString().trim();
            String pwd = passwordEdit.getText().toString();

            // The account is checked first, so when both fields are blank only the account message
            // appears.
            if (TextUtils.isEmpty(account)) {
                PageUtil.DisplayToast(R.string.please_input_account);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                PageUtil.DisplayToast(R.string.please_input_password);
                return;
            }
            loginHelper.normalLogin(account, pwd);
        }
    }

    public final void getVerifyCode() {
        String phoneNum = phoneNumEdit.getText().toString();
        phoneNum = Utils.replaceAllSpace(phoneNum);
        // The emptiness check applies to the value returned by Utils.replaceAllSpace, not the raw
        // field text.
        if (TextUtils.isEmpty(phoneNum)) {
            PageUtil.DisplayToast(R.string.phone_num_can_not_be_empty);
            return;
        }

        ConfigUtil configUtil = new ConfigUtil(this);
        // The full number is the area code, one space, then the digits; for example, code 44 and
        // digits 7700 give "44 7700". The same form is the key suffix below and is what
        // showConfirmDialog and the later screens receive.
        final String fullPhone = CountryAreaHelper.getChoosePhoneCode(this) + " " + phoneNum;
        // The lookup key is a stored prefix followed by the full number, so each area-code and
        // number pair has its own record.
        String key = configUtil.getSpecialPhoneLoginAccountBindPre() + fullPhone;

        // 该号码在21600秒内有记录时直接进入绑定流程
        int lastBindTime = configUtil.getInt(key);
        // The stored value is compared as seconds, which is why currentTimeMillis is divided by
        // 1000. With a record of 1000 and a current time of 20000, the gap of 19000 is under
        // 21600, so the user goes to binding. At 23000 the gap is 22000 and the confirm dialog
        // opens instead. A value of 0 or less always goes to the dialog.
        if(lastBindTime > 0 && ((System.currentTimeMillis()/1000) - lastBindTime) < 21600) {
            // No verification code is sent on this path.
            LoginHelper.goCompanyBind(this, fullPhone, 1, null, null);
        }
        else{
            showConfirmDialog(phoneNum);
        }
    }

    private void forgetPwdClick() {

        showForgetPwdDialog();
    }

    public final void setLastLoginUser( ConfigUtil configUtil) {
        String userName = configUtil.getCurrentUserAccount();
        String userAvatar = configUtil.getCurrentUserAvatar();
        // The username field is only filled when an account is stored, but the avatar view is
        // always refreshed.
        refreshLoginInfo(userName, userAvatar);

        refreshHistoryBtn();
    }


    private void refreshLoginInfo( String userName, String userAvatar) {
        // An empty name leaves whatever text the field already holds.
        if (!TextUtils.isEmpty(userName)) {
            userNameEdit.setText(userName);
        }

        // Display options are built around the default avatar image for the load below.
        DisplayImageOptions displayImageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
        ImageLoader.getInstance().displayImage(userAvatar, avatarView, displayImageOptions);
    }

    /**
     * Runs at startup and after each history deletion. When the count reaches zero, the button
     * hides and any open window is dismissed.
     */
    private void refreshHistoryBtn() {
        if (getLoginHistoryCount() > 0) {
            toggleHistoryBtn.setVisibility(View.VISIBLE);
        } else {
            toggleHistoryBtn.setVisibility(View.GONE);
            if (historyWindow != null) {
                historyWindow.dismiss();
            }
        }
    }

    private void toggleHistory() {
        // The selected state marks the window as open, so taps while it is selected do nothing
        // until the window's onDismiss clears it.
        if (!toggleHistoryBtn.isSelected()) {
            toggleHistoryBtn.setSelected(true);
            getLoginHistory();
            toggleHistoryBtn.requestFocus();
        }
    }

    private long getLoginHistoryCount() {

        return loginHistoryDaoHelper.getTotalCount();
    }

    /**
     * The first call loads rows on a worker thread and only posts the message when at least one
     * row came back. Later calls reuse the cached list and post at once.
     */
    private void getLoginHistory() {
        if (historyEntities!=null) {
            sendMessage(MSG_REFRESH_LOGIN_HISTORY);
        } else {
            new Thread() {
                @Override
                public void run() {

                    ArrayList<LoginHistoryEntity> loginHistoryEntities = loginHistoryDaoHelper.getAllDataSortByTime();
                    if (loginHistoryEntities!=null && loginHistoryEntities.size()>0) {
                        historyEntities = loginHistoryEntities;
                        sendMessage(MSG_REFRESH_LOGIN_HISTORY);
                    }
                }
            }.start();
        }
    }

    private void refreshLoginHistory() {
        if (historyWindow == null) {
            historyWindow = new LoginHistoryWindow( this, new LoginHistoryAdapter.LoginHistoryClickListener() {
                @Override
                public void delete(LoginHistoryEntity entity) {
                    // The entry is removed from the cached list and from the database, then the
                    // button visibility is rechecked against the new count.
                    historyEntities.remove(entity);

                    loginHistoryDaoHelper.deleteData(entity.getUserAccount());
                    refreshHistoryBtn();

                }

                @Override
                public void select(LoginHistoryEntity entity) {
                    // Fills the username and avatar from the chosen entry; the password field is
                    // left as it is.
                    refreshLoginInfo(entity.getUserAccount(), entity.getAvatar());
                    historyWindow.dismiss();
                }

                @Override
                public void onDismiss() {
                    toggleHistoryBtn.setSelected(false);
                    // Moves the cursor to the end of the username after the window closes, so a
                    // selected account can be edited at its tail.
                    userNameEdit.setSelection(userNameEdit.getText().length());
                }
            });
        }
        // The window is anchored to the username field and shows the cached list.
        historyWindow.showWindow( userNameEdit, historyEntities);
    }

    public final void showNeedAgree() {
        final String userAgreement = getString(R.string.privacy_desp_keyword);
        final String privacyPolicy = getString(R.string.privacy_desp_policy_keyword);
        // Uses the same keywords as the agreement text, so the toast names the same two documents.
        String hintStr = String.format(getString(R.string.agreement_tips), userAgreement, privacyPolicy);
        PageUtil.DisplayToast(hintStr);
    }

    public void openAccountLogin(View view) {
        if (!enableLogin) {
            showNeedAgree();
            return;
        }
        // Request code 214 routes the result to LoginHelper unchanged.
        startActivityForResult(new Intent(this, AccountLoginActivity.class), 214);
    }

    public void openWeixinLogin(View view) {
        if (!enableLogin) {
            showNeedAgree();
            return;
        }
        loginHelper.wxLogin();
    }

    public void openQQLogin(View view) { // QQ登录
        if (!enableLogin) {
            showNeedAgree();
            return;
        }
        loginHelper.qqLogin();
    }

    private void showForgetPwdDialog() {
        // The order here must match switch cases 0 to 3 below; changing one without the other
        // opens the wrong recovery page.
        String[] choices = new String[] {
                getResources().getString(R.string.forget_pwd_byphone),
                getResources().getString(R.string.forget_pwd_byemail),
                getResources().getString(R.string.forget_pwd_byquestion),
                getResources().getString(R.string.forget_pwd_faq)
        };

        new AlertDialog.Builder(this)
                .setTitle(R.string.forget_pwd_tips)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before navigating, whichever item was picked.
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(PhoneLoginStep1Activity.this, ForgetPwdActivity.class);

                                startActivity(intent);

                                EventsStatisticsHelper.forgetPasswordEvent(PhoneLoginStep1Activity.this, "Phone Number");
                                break;
                            case 1: {
                                // Options 1 to 3 open the same recovery URL and differ only in the
                                // type query value. Each also records its own analytics label
                                // after the page opens.
                                String url = MBApiInterface.User.getForgetPwdBackUrl() + "?type=email";
                                ModuleHelper.goToWebActivity(PhoneLoginStep1Activity.this, url, getResources().getString(R.string.forget_pwd_byemail));
                            }
                            EventsStatisticsHelper.forgetPasswordEvent(PhoneLoginStep1Activity.this, "Email");
                            break;
                            case 2: {
                                String url = MBApiInterface.User.getForgetPwdBackUrl() + "?type=protect";
                                ModuleHelper.goToWebActivity(PhoneLoginStep1Activity.this, url, getResources().getString(R.string.forget_pwd_byquestion));
                            }
                            EventsStatisticsHelper.forgetPasswordEvent(PhoneLoginStep1Activity.this, "Question");
                            break;
                            case 3: {
                                String url = MBApiInterface.User.getForgetPwdBackUrl() + "?type=faq";
                                ModuleHelper.goToWebActivity(PhoneLoginStep1Activity.this, url, getResources().getString(R.string.forget_pwd_faq));
                            }
                            EventsStatisticsHelper.forgetPasswordEvent(PhoneLoginStep1Activity.this, "FAQ");
                            break;
                        }
                    }
                })
                .show();
    }

    /**
     * Started without a result; onResume reads the new area and switches the mode.
     */
    public void openChooseArea(View view ) {
        Intent intent = new Intent(this, ChooseAreaActivity.class);
        startActivity(intent);
    }

    // 选择手机号区号
    public void openChoosePhoneArea(View view) {

        Intent intent = new Intent(this, ChoosePhoneAreaActivity.class);
        // Request code 215 is the one onActivityResult handles itself instead of passing to
        // LoginHelper.
        startActivityForResult(intent, 215);

    }

    public final void showConfirmDialog(String phoneNum) {
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity's window can fail.
        if (!isFinishing()) {
            final String title = getString(R.string.ensure_phone_num);
            String msg = getString(R.string.we_will_send_code_to_phone);
            final String fullPhone = CountryAreaHelper.getChoosePhoneCode(this) + " " + phoneNum;
            // The template receives the full number, so the user confirms the area code as well as
            // the digits.
            msg = String.format(msg, fullPhone);

            new MyConfirmDialog(this,
                    title,
                    msg,
                    new MyConfirmDialog.ConfirmDialogCallBack() {
                        @Override
                        public void confirm() {
                            // Only confirming sends a code; cancelling just closes the dialog.
                            sendVerifyCode(fullPhone);
                        }

                        @Override
                        public void cancel() {

                        }
                    }
            ).show();
        }
    }

    public final void goNextPage(String fullPhone) {
        // The step-2 screen receives the full number with the area code under PHONE_NUM.
        Intent intent = new Intent(this, PhoneLoginStep2Activity.class);
        intent.putExtra("PHONE_NUM", fullPhone);
        startActivityForResult(intent, 212);
    }

    public final void sendVerifyCode(final String fullPhone) {

        // A progress dialog is shown in onStart and closed in onFinish, whether the request
        // succeeds or fails. Only onSuccess moves on to step 2; failures get the base callback's
        // default handling.
        VerifyCodeApi.send(this, false, 5, fullPhone, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog(getString(R.string.sending), true);
            }

            @Override
            public void onSuccess(Object data) {
                goNextPage(fullPhone);
            }

            @Override
            public void onFailure(int code, String errorString) {
                // Delegates to the base callback, so a failure leaves the user on this screen with
                // the number still entered.
                super.onFailure(code, errorString);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The phone-area picker result is handled here and never forwarded. A result of 223
        // refreshes the displayed code, and any other result leaves it unchanged.
        if (requestCode == 215) {
            if (resultCode == 223) {
                if( null!= choosePhoneNumArea){
                    choosePhoneNumArea.setText(CountryAreaHelper.getChoosePhoneCode(this));
                }
            }
            return;
        }

        // A step-2 result of 212 with 222 reaches LoginHelper as 211 with 222. A result of 212
        // with any other result code, and every other request such as 214, is forwarded unchanged.
        if (requestCode == 212 && resultCode == 222) {
            requestCode = 211; // 手机号登录第二步返回的结果改按211交给LoginHelper处理
        }

        // LoginHelper sees the result before the base class does.
        loginHelper.onActivityResultData( requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Builds or reuses the history window from the message posted by getLoginHistory.
            case MSG_REFRESH_LOGIN_HISTORY: {
                refreshLoginHistory();
                break;
            }
        }
        super.handleMessage(msg);
    }

    @Override
    public void onLoginStart() {

        // The progress dialog can be dismissed by onLoginSuccess, onLoginFailed or onLoginFinish.
        showCommonProgressDialog(loggingTipsString, true);
    }

    @Override
    public void onLoginSuccess() {
        // Sets the global login status to 1 before push binding and data sync begin.
        MBApplication.GLOBAL_LOGIN_STATUS = 1;

        // The push account is bound before push is turned on and before the sync screen starts.
        AliPushHelper.getInstance().bindAccount(this);
        // 阿里推送打开
        AliPushHelper.getInstance().turnOnPush();
        Intent intent = new Intent();

        intent.setClass(this, SyncDataActivity.class);
        // Tells SyncDataActivity to force a sync after this login.
        intent.putExtra("needForceSync",true);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the sync screen
        // does not return here.
        finish();
        dismissCommonProgressDialog();
    }

    @Override
    public void onLoginFailed(String errStr) {

        // Shows the helper's error text and closes the progress dialog; the entered credentials
        // stay in place for a retry.
        PageUtil.DisplayToast(errStr);
        dismissCommonProgressDialog();
    }

    @Override
    public void onLoginFinish() {
        dismissCommonProgressDialog();
    }


    public final void checkMyPermission() {
    }


}
