/*
 * Lets the user link an employee ID with a password, or unlink one, depending on the ACTION extra
 * read in onCreate. onCreate stores that extra and the EMPLOYEE extra before initTopBar and
 * findView run, because both read action to choose the title and whether the ID field is prefilled
 * and locked. The confirm button leads to onEnsureBtnClick, which checks both fields and sends the
 * request through BindAccountApi. Each request's callback updates the local account table through
 * accountDaoHelper, then shows a toast, sets result 13 after linking or 14 after unlinking, and
 * finishes.
 */
package com.pelrano.ciq.ui.settting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.AccountDaoHelper;
import com.pelrano.ciq.db.entities.user.AccountEntity;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.BindAccountApi;

public class BindEmployeeActivity extends BaseActivity implements View.OnClickListener {

    public EditText usernameEdit;
    public EditText passwordEdit;

    // 1 = unbind, otherwise bind
    public int action;
    /**
     * ID from the EMPLOYEE extra, used only in unbind mode to prefill the ID field.
     */
    public String employee;

    /**
     * Created in onCreate, before any click can start a request whose callback adds or deletes
     * rows.
     */
    public AccountDaoHelper accountDaoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_employee);
        accountDaoHelper = new AccountDaoHelper(this);
        // ACTION defaults to 0 when absent, so a missing extra opens bind mode.
        action = getIntent().getIntExtra("ACTION", 0);
        employee = getIntent().getStringExtra("EMPLOYEE");
        initTopBar();
        findView();

    }

    private void findView() {
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);

        TextView addBtn = (TextView) findViewById(R.id.add_btn);
        addBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        addBtn.setOnClickListener(this);

        // In unbind mode with a known ID, the field is filled and disabled so the request targets
        // that account, and focus moves to the password; an empty or absent EMPLOYEE leaves the
        // field editable.
        if (action == 1){
            if (!TextUtils.isEmpty(employee)){
                usernameEdit.setText(employee);
                usernameEdit.setEnabled(false);
                passwordEdit.requestFocus();
            }
        }
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        if (action == 1){
            titleView.setText(getResources().getString(R.string.unbind_employee_id));
        } else {
            titleView.setText(getResources().getString(R.string.add_account));
        }
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.add_btn:
                onEnsureBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in order, so an empty ID shows its toast and returns before the password
     * is looked at, and only one message appears at a time.
     */
    private void onEnsureBtnClick() {
        final String employeeId = usernameEdit.getText().toString();
        if (TextUtils.isEmpty(employeeId)) {
            PageUtil.DisplayToast(R.string.please_input_employee_id);
            return;
        }
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            PageUtil.DisplayToast(R.string.please_input_password);
            return;
        }

        if (action == 1){
            unbindEmployeeId(employeeId, password);
        } else {
            bindEmployeeId(employeeId, password);
        }

    }
    /**
     * Sends the unlink request with the employee ID and password; a progress dialog is shown in
     * onStart and dismissed in onFinish.
     */
    public final void unbindEmployeeId(final String employeeId, String password){
        BindAccountApi.unbindEmployee(this, employeeId, password, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Deletes the local account row keyed by the employee ID while the response is
                // handled, ahead of the toast and finish in onSuccess.
                accountDaoHelper.deleteData(employeeId);
                return null;
            }

            @Override
            public void onSuccess(Object tag) {
                // Toast, setResult and finish are posted to the shared main handler so they run on
                // that handler's thread rather than the callback's.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.unbind_employee_id_success);
                        setResult(14);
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

    public final void bindEmployeeId(final String employeeId, String password){
        BindAccountApi.bindEmployee(this, employeeId, password, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Builds the local record from the response with type 0, the employee ID as key,
                // the nickname parsed by handleBindEmployeeData and the server time as bind time,
                // then stores it.
                String nickName = BindAccountApi.handleBindEmployeeData(result);
                AccountEntity entity = new AccountEntity();
                entity.setType(0);
                entity.setKey(employeeId);
                entity.setNickName(nickName);
                entity.setBindTime(result.ServerTime);
                accountDaoHelper.addData(entity);
                return null;
            }

            @Override
            public void onSuccess(Object tag) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.link_employee_id_success);
                        // Result 13 marks a successful link, distinct from 14 after an unlink.
                        setResult(13);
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
