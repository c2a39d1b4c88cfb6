/*
 * Lets the user pick an industry from a list fetched from the server. onCreate builds the top bar
 * and the RecyclerView adapter before calling getData, because the request's success callback
 * writes into industryAdapter. ResumeApi.getIndustry shows a progress dialog on start, parses the
 * HttpResult with ResumeApiParser, hands the list to the adapter, and dismisses the dialog on
 * finish. When the adapter reports a choice through onChoose, the chosen bean goes back to the
 * caller with result code 233 and the screen closes.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.IndustryAdapter;
import com.pelrano.ciq.bean.ResumeIndustryTypeBean;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.ResumeApi;
import com.pelrano.ciq.webapi.parser.ResumeApiParser;

import java.util.ArrayList;

/**
 * 选择行业
 */

public class ChooseIndustryActivity extends BaseActivity implements IndustryAdapter.OnChooseIndustryListener {

    public IndustryAdapter industryAdapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resume_choose_industry);
        initTopBar();
        initRecyclerView();
        getData();
    }

    private void getData(){
        ResumeApi.getIndustry(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parsing happens here, so onSuccess only has to cast its argument to the industry
                // list.
                return ResumeApiParser.parserIndustryList(result);
            }

            @Override
            public void onSuccess(Object type) {
                ArrayList<ResumeIndustryTypeBean> list = (ArrayList<ResumeIndustryTypeBean>) type;
                industryAdapter.setData(list);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing the dialog in onFinish rather than in onSuccess is meant to clear it
                // however the request ends.
                dismissCommonProgressDialog();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the OnChooseIndustryListener, so taps in the adapter arrive at
        // onChoose.
        industryAdapter = new IndustryAdapter(this,this);
        recyclerView.setAdapter(industryAdapter);
    }

    /**
     * 初始化标题
     */
    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTxt = (AlwaysMarqueeTextView) findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTxt.setText(R.string.industry);
    }

    @Override
    public void onChoose(ResumeIndustryTypeBean bean) {
        Intent intent = new Intent();
        // The caller reads the bean under the "INDUSTRY" key and should check for result code 233.
        intent.putExtra("INDUSTRY", bean);
        setResult(233, intent);
        finish();
    }
}
