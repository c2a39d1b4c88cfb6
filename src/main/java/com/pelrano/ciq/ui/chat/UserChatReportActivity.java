/*
 * Lets the user report a chat partner. The chat id, the partner's id and the partner's name arrive
 * as intent extras. One of four reasons is picked by showing its check mark, and an optional
 * remark is typed in a box whose length is shown live. Submitting checks that a reason is chosen
 * and that a user is signed in, shows a progress dialog and sends the report through IMHttpApi. On
 * success it opens ReportSuccessActivity and closes; on failure it shows a toast.
 */
package com.pelrano.ciq.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.cyririo.ui.ReportSuccessActivity;

public class UserChatReportActivity extends BaseActivity {

    public TextView surplusWordsView;
    public EditText inputView;
    /**
     * Empty means no reason has been chosen, and selSubmitEvent refuses to send while it stays
     * empty. Each selReasonNEvent overwrites it with the reason's string resource, so the text
     * sent follows the app's current locale.
     */
    public String selReason = "";
    public final int MAX_WORDS = 150;
    /**
     * Check-mark images for the four reasons. setCheckHidden followed by one selReasonNEvent
     * leaves at most one of them visible, matching selReason.
     */
    public ImageView imgReson1, imgReson2, imgReson3, imgReson4;

    /**
     * Filled from the USER_NAME, USER_ID and CHAT_ID intent extras. A missing extra stays null and
     * is passed to the report request as is.
     */
    public String toUserName, toUserId, chatId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_report);
        initIntent();
        initTopBar();
        initContentView();
    }

    /**
     * 标题
     */
    private void initTopBar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_top_bar);
        titleTextView.setText(getResources().getString(R.string.report));
        ImageView backImageView = (ImageView) findViewById(R.id.back_btn_top_bar);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds the input and the four check marks, attaches the counting watcher, then shows the
     * starting count, which is 0 for an empty box.
     */
    public final void initContentView() {
        inputView = findViewById(R.id.edit_text);
        imgReson1 = findViewById(R.id.img_1);
        imgReson2 = findViewById(R.id.img_2);
        imgReson3 = findViewById(R.id.img_3);
        imgReson4 = findViewById(R.id.img_4);
        inputView.addTextChangedListener(mTextWatcher);
        surplusWordsView = findViewById(R.id.txt_word_count);
        initMaxLengthWords();
    }

    private void initIntent() {
        toUserName = getIntent().getStringExtra("USER_NAME");
        toUserId = getIntent().getStringExtra("USER_ID");
        chatId = getIntent().getStringExtra("CHAT_ID");
    }

    /**
     * 显示已输入的字数
     */
    public final void initMaxLengthWords() {
        int surplusWords = inputView.getText().toString().length();
        surplusWordsView.setText(surplusWords + "");
    }

    /**
     * Only onTextChanged does work: it recounts after every edit, typed or pasted.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            initMaxLengthWords();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Hiding all four before a selection shows its own mark is what makes the reasons behave as a
     * single choice.
     */
    public final void setCheckHidden() {
        imgReson1.setVisibility(View.GONE);
        imgReson2.setVisibility(View.GONE);
        imgReson3.setVisibility(View.GONE);
        imgReson4.setVisibility(View.GONE);
    }

    /**
     * Each of the four handlers takes a View so it can serve as a click handler, and none of them
     * reads it. Each clears the marks, shows its own mark and stores its reason text.
     */
    public void selReason1Event(View view) {
        setCheckHidden();
        imgReson1.setVisibility(View.VISIBLE);
        selReason = getResources().getString(R.string.report_reason_ad);
    }

    public void selReason2Event(View view) {
        setCheckHidden();
        imgReson2.setVisibility(View.VISIBLE);
        selReason = getResources().getString(R.string.report_reason_sex);
    }

    public void selReason3Event(View view) {
        setCheckHidden();
        imgReson3.setVisibility(View.VISIBLE);
        selReason = getResources().getString(R.string.report_reason_words);
    }

    public void selReason4Event(View view) {
        setCheckHidden();
        imgReson4.setVisibility(View.VISIBLE);
        selReason = getResources().getString(R.string.report_reason_others);
    }

    /**
     * The reason check runs before the user lookup. With no reason chosen, only the toast appears,
     * even if no user is signed in.
     */
    public void selSubmitEvent(View view) {
        if (TextUtils.isEmpty(selReason)) {
            PageUtil.DisplayToast(R.string.choose_report_reason);
            return;
        }
        UserEntity user = UserHelper.getCurrentUserEntity(this);
        // With no current user entity, the app logs out and nothing is sent.
        if (user == null) {
            UserHelper.logOut(this);
            return;
        }
        String remark = inputView.getText().toString();
        // Both the success callback and the failure callback dismiss this dialog, so it closes on
        // either outcome.
        showCommonProgressDialog();
        // Arguments in order: chat id, reported user id and name, the reporter's id turned into a
        // String, the reporter's name, the reason and the remark, which may be empty.
        IMHttpApi.sendChatReportMethod(this, chatId, toUserId, toUserName,
                "" + user.getId(), user.getName(), selReason, remark,
                new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Hands result.Data on; the onSuccess below does not use what it receives.
                        return result.Data;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The dialog, navigation and toast changes are posted through mainHandler
                        // rather than done inside the callback, so they run on that handler's
                        // thread whichever thread delivers the result.
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UserChatReportActivity.this.dismissCommonProgressDialog();
                                Intent intent = new Intent(UserChatReportActivity.this, ReportSuccessActivity.class);
                                UserChatReportActivity.this.startActivity(intent);
                                // Calling finish after starting the success screen takes the
                                // report form off the back stack.
                                UserChatReportActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        IHttpRequestCallback.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UserChatReportActivity.this.dismissCommonProgressDialog();
                                // Falls back to the generic request-failed string when the server
                                // message is null or empty.
                                if (!TextUtils.isEmpty(msg)) {
                                    PageUtil.DisplayToast(msg);
                                } else {
                                    PageUtil.DisplayToast(UserChatReportActivity.this.getString(R.string.http_request_failed));
                                }
                            }
                        });
                    }
                });
    }
}
