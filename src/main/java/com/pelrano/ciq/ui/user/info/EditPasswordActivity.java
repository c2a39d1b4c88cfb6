/*
 * Changes the user's password in one of two modes, chosen by the "forcepassword" extra. In normal
 * mode the screen can be left with back. In forced mode the back button is hidden, a tip and a
 * logout button appear, and the system back key does nothing, so the user must either change the
 * password or log out. changePwd checks the fields in a fixed order, then calls
 * ProfileApi.changePassword. On success, normal mode shows a relogin toast and schedules
 * MSG_AUTO_LOG_OUT, while forced mode clears the stored force flag and finishes.
 */
package com.pelrano.ciq.ui.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;

import java.util.regex.Pattern;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {
	public EditText oldPwdEdit;
	public EditText newPwdEdit;
	public EditText ensureNewPwdEdit;
    //强制修改密码
    public boolean forceUpdatePassword = false;
    public TextView btnLogout;
    
    /**
     * Supplies the optional client password regex and the error text shown when a new password
     * fails it.
     */
    public CompanyParametersDaoHelper companyParametersDaoHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        // Both values are set before initTopBar runs, because initTopBar reads forceUpdatePassword
        // to decide which controls to show.
        companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        forceUpdatePassword = getIntent().getBooleanExtra("forcepassword",false);
		setContentView(R.layout.activity_edit_password);
		initTopBar();
		initMainView();
	}
	
	private void initTopBar() {	
		ImageView backView = (ImageView)findViewById(R.id.back_btn_top_bar);
		TextView titleTextView = (TextView)findViewById(R.id.title_top_bar);
		titleTextView.setText(R.string.change_password);
		backView.setOnClickListener(this);
        btnLogout = (TextView)findViewById(R.id.btn_logout);
        // The logout button gets its click listener only in forced mode, so onClick's btn_logout
        // case is reachable only there.
        if (forceUpdatePassword) {
            backView.setVisibility(View.GONE);
            findViewById(R.id.forceUpdatePasswordTips).setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
            btnLogout.setOnClickListener(this);
        }
	}
	
	private void initMainView() {
		oldPwdEdit = (EditText)findViewById(R.id.edit_old_pwd);
		newPwdEdit = (EditText)findViewById(R.id.edit_new_pwd);
		ensureNewPwdEdit = (EditText)findViewById(R.id.edit_ensure_new_pwd);
		TextView confirmTextView = (TextView) findViewById(R.id.btn_ensure_change);
		confirmTextView.setBackground(SkinHelper.getSkinCornerBtnDrawable(this, false));
		confirmTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_top_bar:
			finish();
			break;
		case R.id.btn_ensure_change:
			changePwd();
			break;
        case R.id.btn_logout:
            showLogOutDialog();
            break;
		default:
			break;
		}
	}

    public void showLogOutDialog(){
        String title = getString(R.string.log_out);
        String message = getString(R.string.log_out_tips);
        new MyConfirmDialog(this, title, message, new MyConfirmDialog.ConfirmDialogCallBack() {

            @Override
            public void confirm() {
                // Confirming logs the user out through UserHelper. Cancel takes no action of its
                // own.
                UserHelper.logOut(EditPasswordActivity.this);
            }

            @Override
            public void cancel() {

            }
        }).show();
    }
	
	private void changePwd() {
		String oldPwd = oldPwdEdit.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			PageUtil.DisplayToast(R.string.please_input_old_pwd);
			return;
		}
		String newPwd = newPwdEdit.getText().toString();
		if (TextUtils.isEmpty(newPwd)) {
			PageUtil.DisplayToast(R.string.please_input_new_pwd);
			return;
		}
        // The regex is enforced only when it is non-empty. Pattern.matches requires the whole
        // password to match, not just part of it.
        String regex = companyParametersDaoHelper.getClientPwdRegex();
        if (!TextUtils.isEmpty(regex) && !Pattern.matches(regex, newPwd)) {
            PageUtil.DisplayToast(companyParametersDaoHelper.getClientPwdError());
            return;
        }
		// The length rule is checked after the regex. For example, with a regex set, "abc" that
		// fails it gets the regex error, not this length message.
		if (newPwd.length() < 6) {
			PageUtil.DisplayToast(R.string.password_size_limit_tips);
			return;
		}
		String ensureNewPwd = ensureNewPwdEdit.getText().toString();
		// The confirmation is compared only once the new password has passed both rules. For
		// example, "secret1" and "secret2" fail here.
		if (!newPwd.equals(ensureNewPwd)) {
			PageUtil.DisplayToast(R.string.two_times_new_pwd_not_same);
			return;
		}
		
		ProfileApi.changePassword(this, oldPwd, newPwd, new HttpRequestCallback() {

			@Override
			public void onStart() {
				super.onStart();
				String msg = EditPasswordActivity.this.getString(R.string.uploading);
				EditPasswordActivity.this.showCommonProgressDialog(msg, true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				EditPasswordActivity.this.dismissCommonProgressDialog();
			}

			@Override
			public void onSuccess(Object resultObj) {
                // In normal mode the toast is shown first, and the logout message is sent 1000 ms
                // later so the user can read it.
                if (!forceUpdatePassword) {
                    PageUtil.DisplayToast(R.string.change_password_success_please_relogin);
                    sendMessageDelayed(MSG_AUTO_LOG_OUT, 1000L);
                } else {
                    // In forced mode the persisted force-update flag is cleared through ConfigUtil
                    // before the screen closes, with no logout.
                    new ConfigUtil(EditPasswordActivity.this).setUserForceUpdatePassword(false);
                    finish();
                }
			}
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// Nothing about the password is stored locally, so this step returns null without
				// doing any work.
				return null;
			}
		});
	}

    @Override
    public void onBackPressed() {
        // super is never called here, so back does nothing in forced mode and simply finishes in
        // normal mode.
        if (!forceUpdatePassword) {
            finish();
        }
    }

}
