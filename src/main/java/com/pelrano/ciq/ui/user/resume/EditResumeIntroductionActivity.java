/*
 * Edits the resume's self-introduction with a 150-character limit and sends it to the server. The
 * text arrives in the "INTRODUCTION" extra, and a TextWatcher keeps a live character count.
 * checkData blocks text over the limit before calling ResumeApi.updateIntroduce, and on success
 * the new text is returned with result code 227.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ResumeApi;

/**
 * 添加或编辑自我介绍
 */
public class EditResumeIntroductionActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatEditText introductionEdit;//介绍
    /**
     * Shows the current character count of the introduction field.
     */
    public TextView currentWordCounts;
    /**
     * Text from the intent; null leaves the field empty.
     */
    public String introduction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introduction = getIntent().getStringExtra("INTRODUCTION");
        setContentView(R.layout.activity_user_resume_edit_introduction);
        initView();

    }


    private void initView() {
        initTopBar();
        introductionEdit = (AppCompatEditText) findViewById(R.id.edit_introduction);
        currentWordCounts = (TextView) findViewById(R.id.txt_word_count);

        // The watcher is added before the initial setText, so the counter and its color already
        // reflect the incoming text.
        introductionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters, not words; above 150 the counter switches to
                // textColorMainMsg0, the same limit checkData enforces.
                currentWordCounts.setText(s.length() + "");
                if (s.length() > 150) {
                    currentWordCounts.setTextColor(getResources().getColor(R.color.textColorMainMsg0));
                } else {
                    currentWordCounts.setTextColor(getResources().getColor(R.color.textColorMainMsg1));
                }
            }
        });

        if (introduction != null) {
            introductionEdit.setText(introduction);
        }


    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        title.setText(R.string.self_introductions);
        TextView sumbile = (TextView) findViewById(R.id.right_btn_top_bar);
        sumbile.setTextColor(getResources().getColor(R.color.colorAccent));
        sumbile.setText(R.string.confirm);
        sumbile.setVisibility(View.VISIBLE);
        sumbile.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                checkData();
                break;
        }
    }

    private void checkData() {
        final String content = introductionEdit.getText().toString();
        // Exactly 150 characters passes and 151 is rejected with an error on the field; empty text
        // is not blocked and is sent as is.
        if (content.length() > 150) {
            introductionEdit.setError(getString(R.string.bigger_than_max_words));
            introductionEdit.requestFocus();
            return;
        }

        ResumeApi.updateIntroduce(this, content, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // The reply body is not parsed; onSuccess uses the content held locally.
                return null;
            }

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.change_success);
                        Intent intent = new Intent();
                        // content is final and captured at submit time, so the result carries
                        // exactly the text that was sent.
                        intent.putExtra("INTRODUCTION", content);
                        setResult(227, intent);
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
