/*
 * First step of linking or unlinking a phone number: the user confirms a number, a verification
 * code is sent, and BindPhoneStep2Activity is opened to finish the job. action comes from the
 * ACTION extra; in unbind mode the area chooser is hidden and the number from the PHONE extra is
 * locked in the field. getVerifyCode strips spaces, showConfirmDialog adds the chosen area code
 * when the number has no '+', and sendVerifyCode opens step 2 after the code is sent.
 * onActivityResult refreshes the area label after the chooser returns, and passes result 11 or 12
 * from step 2 back to this screen's caller before finishing.
 */
package com.pelrano.ciq.ui.settting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CountryAreaHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.login.ChoosePhoneAreaActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.VerifyCodeApi;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout choosePhoneNumArea;
    public TextView choosePhoneNumAreaTxt;
    public EditText phoneEdit;
    public TextView nextBtn;

    // 1 = unbind, otherwise bind
    public int action;
    /**
     * Number from the PHONE extra, shown read-only in unbind mode.
     */
    public String phone;

    public AccountDaoHelper accountDaoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        action = getIntent().getIntExtra("ACTION", 0);
        phone = getIntent().getStringExtra("PHONE");

        initTopBar();
        initMainView();

        accountDaoHelper = new AccountDaoHelper(this);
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

    private void initMainView() {
        choosePhoneNumArea = (LinearLayout) findViewById(R.id.ll_choose_area);
        choosePhoneNumAreaTxt = (TextView) findViewById(R.id.txt_choose_area_code);
        // Unbinding works on the number already linked, so the area chooser is hidden in that
        // mode.
        if (action == 1){
            choosePhoneNumArea.setVisibility(View.GONE);
        } else {
            choosePhoneNumArea.setVisibility(View.VISIBLE);
        }
        phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
        nextBtn = (TextView) findViewById(R.id.btn_next_step);
        nextBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));

        if (action == 1){
            if (!TextUtils.isEmpty(phone)){
                phoneEdit.setText(phone);
                phoneEdit.setEnabled(false);
            }
        }
    }
    
    /**
     * Opens the area list with request code 215; onActivityResult handles its reply.
     */
    public void openChoosePhoneArea(View view){
        Intent intent = new Intent(BindPhoneActivity.this, ChoosePhoneAreaActivity.class);
        startActivityForResult(intent, 215);
    }

    public void getVerifyCode(View view) {
        // Spaces are removed first, so input made only of spaces counts as empty.
        String phoneNum = Utils.replaceAllSpace(phoneEdit.getText().toString());
        if (TextUtils.isEmpty(phoneNum)){
            PageUtil.DisplayToast(R.string.phone_num_can_not_be_empty);
            return;
        }
        showConfirmDialog(phoneNum);
    }
    
    private void showConfirmDialog(String phoneNum){
        if (isFinishing()){
            return;
        }
        final String title = getString(R.string.ensure_phone_num);
        final String msg = getString(R.string.we_will_send_code_to_phone);
        if (!phoneNum.contains("+")){
            //没有区号 加上区号
            phoneNum = CountryAreaHelper.getChoosePhoneCode(BindPhoneActivity.this) + " " + phoneNum;
        }
        // Copied into a final variable so the anonymous callback can capture the possibly prefixed
        // number; with chosen code '+1', input '12345' becomes '+1 12345', while '+1 12345' is
        // kept as typed.
        final String finalFullPhoneNum = phoneNum;
        // The message resource is a format string filled with the full number, so the user sees
        // exactly where the code will go; cancel does nothing and leaves the page open.
        MyConfirmDialog confirmDialog = new MyConfirmDialog(BindPhoneActivity.this, title, String.format(msg, phoneNum), new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                sendVerifyCode(finalFullPhoneNum); // 发送验证码
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.show();
    }

    private void sendVerifyCode(final String phoneNum) {
        // The third argument is 4 in unbind mode and 2 otherwise; BindPhoneStep2Activity passes
        // the same value when resending and validating, so both screens must keep this mapping in
        // step.
        VerifyCodeApi.send(BindPhoneActivity.this, false, action == 1 ? 4 : 2, phoneNum, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog(getString(R.string.sending), true);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object tag) {
                // Step 2 receives the prefixed number and uses it to resend, validate, bind or
                // unbind.
                goNextPage(phoneNum);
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

    private void goNextPage(String phoneNum) {
        Intent intent = new Intent(BindPhoneActivity.this, BindPhoneStep2Activity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("PHONE", phoneNum);
        // 11: bind request, 12: unbind request
        if (action == 0) {
            startActivityForResult(intent, 11);
        } else {
            startActivityForResult(intent, 12);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 223 from the chooser updates the shown code; any other result leaves the
        // label as it was until the next onResume.
        if (requestCode == 215) {
            if (resultCode == 223){
                if (choosePhoneNumAreaTxt != null){
                    choosePhoneNumAreaTxt.setText(CountryAreaHelper.getChoosePhoneCode(BindPhoneActivity.this));
                }
            }
        } else if (requestCode == 11) {
            // Step 2 sets the same code it was started with when it succeeds, so this screen
            // forwards that code and closes too, sending the user straight back to its caller.
            if (resultCode == 11) {
                setResult(11);
                finish();
            }
        } else if (requestCode == 12) {
            if (resultCode == 12) {
                setResult(12);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The area label is read again on every resume, so it also reflects a choice stored while
        // this screen was in the background.
        choosePhoneNumAreaTxt.setText(CountryAreaHelper.getChoosePhoneCode(BindPhoneActivity.this));
    }

}
