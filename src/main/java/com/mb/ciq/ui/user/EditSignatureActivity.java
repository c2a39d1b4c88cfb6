/*
 * Lets the user edit a short signature and send it to the server. onCreate reads the current
 * signature from the "SIGNATURE" intent extra, fills the edit box and wires the top bar. A live
 * label shows how many of the 20 allowed characters remain. Both the top-bar confirm button and
 * the keyboard's Done action call submit. submit uploads the text, stores it locally on success
 * and returns RESULT_CODE_FOR_EDIT_SUCCESS so the caller can refresh.
 */
package com.mb.ciq.ui.user;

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
import com.mb.ciq.helper.ProfileHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

public class EditSignatureActivity extends BaseActivity implements View.OnClickListener {

    private EditText signatureEdit;
    private TextView surplusWordsView;
    private final int MAX_WORDS = 20;
    private String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);
        // May be null when the caller sends no extra; initContentView then starts with an empty
        // box.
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
        if (signature != null) {
            signatureEdit.setText(signature);
            try {
                // Moves the cursor after the prefilled text; any exception here is printed and the
                // screen carries on.
                signatureEdit.setSelection(signature.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            signatureEdit.setText("");
        }
        // Needed here because the watcher below is attached only after the initial setText, so it
        // would not fire for the prefilled text.
        initMaxLengthWords();
        signatureEdit.addTextChangedListener(mTextWatcher);
        signatureEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Done submits and returns true to consume the action; any other action returns
                // false so its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    bool = true;
                }
                return bool;
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            initMaxLengthWords();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initMaxLengthWords() {
        // Remaining count is 20 minus the current length in chars, so "hello" gives 15; the result
        // is not clamped, so 23 characters show -3.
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
        }
    }

    private void submit() {
        // Captured as a final local so onPreSuccess stores exactly the text that was sent; an
        // empty string is sent as is.
        final String signature = signatureEdit.getText().toString();
        ProfileHelper.updateSignature(this, signature, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                String uploadingTips = getString(R.string.uploading);
                showCommonProgressDialog(uploadingTips, true);
            }

            @Override
            public void onSuccess(Object entity) {
                // EditUserInfoActivity refreshes its view only when it sees this result code for
                // its edit request.
                setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS);
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Updates the locally stored profile so the calling screen reads the new signature
                // when it refreshes.
                ProfileHelper.updateLocalSignature(EditSignatureActivity.this, signature);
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
