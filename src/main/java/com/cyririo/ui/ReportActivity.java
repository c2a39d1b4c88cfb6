/*
 * Builds the report screen in code: a title, a list of four fixed reasons and a submit button. A
 * row tap marks that reason through ReportAdapter. Submit reads the chosen reason, sends it with
 * the intent extras through ReplyHelper.complaint, and reacts on the UI thread. A loading dialog
 * is shown from onStart and hidden in onFinish.
 */
package com.cyririo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyririo.adapter.ReportAdapter;
import com.cyririo.entity.HttpResult;
import com.cyririo.entity.ReportEntity;
import com.cyririo.help.ReplyHelper;
import com.cyririo.http.IHttpRequestCallback;
import com.pelrano.ciq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Report a topic, comment or reply: the user picks one reason and sends it. The extras userId
 * (the reported user), topicId and topicType name what is reported; the reporter is
 * ReplyListActivity.myUserEntity. The reason sent is the chosen row's index. On success the
 * success screen opens and this one closes.
 */
public class ReportActivity extends BaseActivity {
    /**
     * Holds the reasons and the current choice; submit reads it back.
     */
    private ReportAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout resource is used; every view is created here.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(R.string.choose_report_reason);
        title.setPadding(30, 30, 30, 30);
        root.addView(title);

        ListView listView = new ListView(this);
        reportAdapter = new ReportAdapter(this);
        List<ReportEntity> reasons = new ArrayList<ReportEntity>();
        // The reasons are added in this order, so a row's position is fixed by its place in this
        // array.
        for (int res : new int[]{R.string.report_reason_ad, R.string.report_reason_sex, R.string.report_reason_words, R.string.report_reason_others}) {
            reasons.add(new ReportEntity(getString(res)));
        }
        reportAdapter.addItemLast(reasons);
        listView.setAdapter(reportAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row; notifyDataSetChanged redraws the rows so the mark shows.
                reportAdapter.setChoosed(position);
                reportAdapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 lets the list take the space left, keeping the button at the
        // bottom.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button submit = new Button(this);
        submit.setText(R.string.report);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        setContentView(root);
    }

    private void submit() {
        String reason = reportAdapter.getChoosedReason();
        // An empty reason means no row is chosen yet; the title text is reused as the prompt.
        if (reason.length() == 0) {
            showToast(getString(R.string.choose_report_reason));
            return;
        }
        Intent intent = getIntent();
        // Missing extras reach the helper as null. ReplyListActivity.myUserEntity must already be
        // set, or getId fails here.
        ReplyHelper.complaint(this, intent.getStringExtra("topicId"), intent.getStringExtra("topicType"),
                ReplyListActivity.myUserEntity.getId(), intent.getStringExtra("userId"), reason, new IHttpRequestCallback() {
                    @Override
                    public void onStart() {
                        // Each callback posts its UI work with runOnUiThread, so it works
                        // whichever thread the helper calls it on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCommonProgressDialog();
                            }
                        });
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Hands the HttpResult back unchanged; its content is not checked.
                        return result;
                    }

                    @Override
                    public void onSuccess(Object object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(ReportActivity.this, ReportSuccessActivity.class));
                                // Finishing here means Back from the success screen skips this
                                // form.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Falls back to the submit_failed string when the server gives no
                                // message.
                                showToast(errorMsg == null ? getString(R.string.submit_failed) : errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissing in onFinish clears the dialog after success and after
                                // failure alike.
                                dismissCommonProgressDialog();
                            }
                        });
                    }
                });
    }
}
