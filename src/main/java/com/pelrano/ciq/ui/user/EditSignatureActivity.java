/*
 * Lets the user edit their signature: onCreate fills an EditText from the SIGNATURE intent extra
 * and a TextWatcher keeps a remaining-characters counter in step with the text. Either the top-bar
 * confirm button or the keyboard Done action calls submit. submit sends the text with
 * ProfileApi.updateSignature and shows a progress dialog while the request runs. On success it
 * stores the text locally and finishes with RESULT_CODE_FOR_EDIT_SUCCESS, which is the result
 * EditUserInfoActivity refreshes on. The back button finishes without setting a result.
 */
package com.pelrano.ciq.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ProfileApi;

/**
 * 编辑个性签名
 */
public class EditSignatureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The limit only feeds the counter text; for example, 7 typed characters leave the counter at
     * 13.
     */
    private final int MAX_WORDS = 20;

    /**
     * Starting text from the SIGNATURE extra; it is null when the caller passed none.
     */
    private String signature;
    private EditText signatureEdit;
    private TextView surplusWordsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);

        // Read before initContentView, which uses it to seed the edit field.
        signature = getIntent().getStringExtra("SIGNATURE");
        initTopBar();
        initContentView();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleView = (TextView) findViewById(R.id.title_top_bar);
        TextView rightView = (TextView) findViewById(R.id.right_btn_top_bar);

        backBtn.setOnClickListener(this);

        titleView.setText(getResources().getString(R.string.signature));
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.confirm);
        rightView.setOnClickListener(this);
    }

    private void initContentView() {
        signatureEdit = (EditText) findViewById(R.id.edit_text);
        surplusWordsView = (TextView) findViewById(R.id.max_length_words);
        // A null signature leaves the field empty, so the counter starts at 20.
        if (signature != null) {
            signatureEdit.setText(signature);
            try {
                // Puts the cursor after the existing text; any exception is only logged, so the
                // screen still opens.
                signatureEdit.setSelection(signature.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            signatureEdit.setText("");
        }
        // Called once by hand because the watcher is attached only afterwards, so the setText
        // calls above never reach it.
        initMaxLengthWords();

        signatureEdit.addTextChangedListener(mTextWatcher);
        signatureEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSubmit = false;
                // Only the Done action submits and returns true to consume the event; every other
                // action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    isSubmit = true;
                }

                return isSubmit;
            }
        });
    }

    /**
     * Recomputes the counter on every edit; the before and after callbacks do nothing.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            initMaxLengthWords();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initMaxLengthWords() {
        // The count is 20 minus the current string length in chars, so five typed characters give
        // 20 - 5 = 15.
        int surplusWords = MAX_WORDS - signatureEdit.getText().toString().length();
        surplusWordsView.setText("" + surplusWords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Held in a final local so the request and the local update both use the text as it was at
        // submit time, even if the field changes while the request runs.
        final String signature = signatureEdit.getText().toString();
        ProfileApi.updateSignature(this, signature, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                String uploadingTips = getString(R.string.uploading);
                showCommonProgressDialog(uploadingTips, true);
            }

            @Override
            public void onSuccess(Object entity) {
                // EditUserInfoActivity refreshes only when this result code comes back for its
                // shared edit request code.
                setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS);
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Records the submitted text locally through ProfileApi; returns null because
                // onSuccess here does not use an entity.
                ProfileApi.updateLocalSignature(EditSignatureActivity.this, signature);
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
