/*
 * Edits the user's signature. The text from the "SIGNATURE" extra fills the field, and a
 * TextWatcher keeps a counter of remaining characters up to date. Either the top bar's confirm
 * button or the keyboard Done action calls submit. submit uploads the text with
 * ProfileApi.updateSignature and saves it locally in onPreSuccess. On success it returns
 * EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS and finishes. No emptiness check is made, so
 * an empty signature is sent as is.
 */
package com.pelrano.ciq.ui.user.info;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

public class EditSignatureActivity extends BaseActivity implements View.OnClickListener {
	public EditText signatureEdit;
    public TextView surplusWordsView;

    /**
     * Used only by the counter, which shows MAX_WORDS minus the current length. For example, 37
     * typed characters show 63.
     */
    public final int MAX_WORDS = 100;
	/**
	 * Read from the intent in onCreate before initContentView uses it. It is null when the caller
	 * passed no signature.
	 */
	public String signature;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_signature);
		signature = getIntent().getStringExtra("SIGNATURE");
		initTopBar();
		initContentView();
	}
	
	private void initTopBar() {
		ImageView backView = (ImageView)findViewById(R.id.back_btn_top_bar);
		TextView titleTextView = (TextView)findViewById(R.id.title_top_bar);
        TextView rightBtn = (TextView)findViewById(R.id.right_btn_top_bar);
		backView.setOnClickListener(this);
		titleTextView.setText(this.getResources().getString(R.string.signature));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.confirm);
        rightBtn.setOnClickListener(this);
	}
	
	private void initContentView() {
		signatureEdit = (EditText)findViewById(R.id.edit_text);
        surplusWordsView = (TextView) findViewById(R.id.max_length_words);
		// A missing signature leaves the field empty. Otherwise the cursor is placed after the
		// prefilled text, and any exception from setSelection is logged rather than crashing the
		// screen.
		if (signature != null) {
			signatureEdit.setText(signature);
            try {
                signatureEdit.setSelection(signature.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
		} else {
			signatureEdit.setText("");
		}

        // Run once before the watcher is attached, so the counter reflects the prefilled text as
        // soon as the screen opens.
        initMaxLengthWords();
        signatureEdit.addTextChangedListener(mTextWatcher);
		signatureEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Only the Done action submits, and returning true consumes it. Any other action
				// returns false and gets the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submit();
					return true;
				}
				return false;
			}
		});
	}

    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Recounts on every edit, so typing, deleting or pasting all refresh the remaining
            // count.
            initMaxLengthWords();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //剩余可输入的字数
    private void initMaxLengthWords() {
        int size = signatureEdit.getText().toString().length();
        int words = MAX_WORDS - size;
        // The number is wrapped in an HTML font tag so it renders in black. For example, 63 is
        // shown inside a black font tag.
        surplusWordsView.setText(Html.fromHtml("<font color=\"#000000\">" + words + "</font>"));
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
		// Taken as typed, including empty or over MAX_WORDS, because no check comes before the
		// request.
		final String sign = signatureEdit.getText().toString();
		
		ProfileApi.updateSignature(this, sign, new HttpRequestCallback() {
			@Override
			public void onStart() {
				super.onStart();
				String msg = EditSignatureActivity.this.getString(R.string.uploading);
				EditSignatureActivity.this.showCommonProgressDialog(msg, true);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				EditSignatureActivity.this.dismissCommonProgressDialog();
			}
			
			@Override
			public void onSuccess(final Object resultObj) {
				// Here the result code is set and the activity finished directly in onSuccess,
				// without posting to a handler.
				EditSignatureActivity.this.setResult(EditUserInfoActivity.RESULT_CODE_FOR_EDIT_SUCCESS);
				EditSignatureActivity.this.finish();
			}
			
			@Override
			public Object onPreSuccess(HttpResult result) {
				// The local profile keeps the same text that was sent. Null is returned because
				// onSuccess ignores resultObj.
				ProfileApi.updateLocalSignature(EditSignatureActivity.this, sign);
				return null;
			}
		});
	}
}
