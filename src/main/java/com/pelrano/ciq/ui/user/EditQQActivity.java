/*
 * Lets the user enter or change their QQ number. The current number arrives in the "QQ" intent
 * extra and prefills the box. The ensure button calls submit. submit rejects empty input with a
 * toast; otherwise it sends the number through ProfileApi, stores it locally on success and
 * returns RESULT_CODE_FOR_EDIT_SUCCESS before finishing.
 */
package com.pelrano.ciq.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.user.info.EditUserInfoActivity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;

public class EditQQActivity extends BaseActivity implements View.OnClickListener {

    private EditText qqEdit;
    private String qq;

    private String uploadingTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qq);
        qq = getIntent().getStringExtra("QQ");
        initTopBar();
        initContentView();
        // Set after the views are built, but only read once submit runs after a click.
        uploadingTips = getString(R.string.uploading);
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.qq_num));
    }

    private void initContentView() {
        qqEdit = (EditText) findViewById(R.id.edit_qq);
        TextView ensureBtn = (TextView) findViewById(R.id.btn_ensure_change);
        ensureBtn.setOnClickListener(this);

        // A missing or empty extra leaves the box empty; otherwise the cursor goes after the
        // prefilled number.
        if (!TextUtils.isEmpty(qq)) {
            qqEdit.setText(qq);
            qqEdit.setSelection(qq.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.btn_ensure_change:
                submit();
                break;
        }
    }

    private void submit() {
        // Shadows the field with the current input and is final so onPreSuccess stores exactly the
        // number that was sent.
        final String qq = qqEdit.getText().toString();
        // Only emptiness is checked here; any non-empty text is sent as typed.
        if (TextUtils.isEmpty(qq)) {
            PageUtil.DisplayToast(R.string.please_input_qq);
        } else {
            ProfileApi.updateQQ(EditQQActivity.this, qq, new HttpRequestCallback() {

                @Override
                public void onStart() {
                    super.onStart();
                    showCommonProgressDialog(uploadingTips, true);
                }

                @Override
                public void onSuccess(Object entity) {
                    PageUtil.DisplayToast(R.string.bind_success);
                    // Tells the profile screen to refresh, which picks up the number stored in
                    // onPreSuccess.
                    setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS);
                    finish();
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    ProfileApi.updateLocalQQ(EditQQActivity.this, qq);
                    return null;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissCommonProgressDialog();
                }
            });
        }
    }
}
