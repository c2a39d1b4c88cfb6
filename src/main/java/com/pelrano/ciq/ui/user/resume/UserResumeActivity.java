/*
 * Shows one user's resume, built from five section views that share the ResumeView contract.
 * onCreate reads the user id and an optional title from the Intent and finishes when no id was
 * given. Otherwise it builds the top bar and the sections, then fetches the resume over HTTP. The
 * fetched ResumeBean is shared state: every section is refreshed from it. Results from the editors
 * later mutate or replace that bean before only the affected sections are redrawn. Request codes
 * 216 to 220 link each editor back to its section.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.ResumeBean;
import com.pelrano.ciq.bean.ResumeHobbyBean;
import com.pelrano.ciq.bean.ResumeWorkExpBean;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ResumeApi;
import com.pelrano.ciq.webapi.parser.ResumeApiParser;

import java.util.ArrayList;

public class UserResumeActivity extends BaseActivity {

    /**
     * Fields are typed by the interface so every section is initialised and refreshed the same
     * way.
     */
    public ResumeView profileView;
    public ResumeView addressIndustryView;
    public ResumeView experienceView;
    public ResumeView introductionView;
    public ResumeView hobbyView;
    /**
     * Null until the fetch succeeds; a 216 result replaces it, and the other results mutate it in
     * place.
     */
    public ResumeBean resumeBean;
    public int userId;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resume);
        // -1 is the fallback when no UID extra was passed.
        userId = getIntent().getIntExtra("UID", -1);
        title = getIntent().getStringExtra("TITLE");
        if (userId == -1) {
            finish();
            // The return stops the views from being built and the fetch from starting once the
            // Activity is finishing.
            return;
        }
        initView();
        getData();
    }

    private void initView() {
        initTopBar();
        initResumeView();
    }

    public final void initResumeView() {
        profileView = new ProfileView();
        // Each section gets its own container. The sections cast it further (for example to
        // FrameLayout), so the layout's view types must match, or a ClassCastException is thrown.
        profileView.initView((RelativeLayout) findViewById(R.id.rl_resume_profile));
        addressIndustryView = new AddressIndustryView();
        addressIndustryView.initView((LinearLayout) findViewById(R.id.ll_address_industry));
        experienceView = new ExperienceView();
        experienceView.initView((FrameLayout) findViewById(R.id.fl_experience));
        introductionView = new IntroductionView();
        introductionView.initView((FrameLayout) findViewById(R.id.fl_introduction));
        hobbyView = new HobbyView();
        hobbyView.initView((FrameLayout) findViewById(R.id.fl_hobby));
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        // Cast to the marquee subclass, but only TextView methods are used afterwards.
        TextView titleTxt = (AlwaysMarqueeTextView) findViewById(R.id.title_top_bar);
        findViewById(R.id.top_bar_divider).setVisibility(View.GONE);
        backBtn.setImageResource(R.mipmap.icon_back_arrow_white);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.colorAccent));
        if (TextUtils.isEmpty(title)) {
            titleTxt.setText(R.string.resume);
        } else {
            titleTxt.setText(title);
        }
        // 0xFFFFFFFF is opaque white in ARGB.
        titleTxt.setTextColor(0xFFFFFFFF);
    }

    /**
     * Sections refresh from top to bottom, and each reads the same bean instance.
     */
    private void refreshView() {
        profileView.refreshView(resumeBean);
        addressIndustryView.refreshView(resumeBean);
        experienceView.refreshView(resumeBean);
        introductionView.refreshView(resumeBean);
        hobbyView.refreshView(resumeBean);
    }

    private void getData() {
        ResumeApi.getResume(this, userId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is dismissed in onFinish.
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parses the raw response into a ResumeBean; onSuccess casts its entity to
                // ResumeBean and treats null as a data error.
                return ResumeApiParser.parserResumeBean(result);
            }

            @Override
            public void onSuccess(final Object entity) {
                // The field assignment and refresh are posted to mainHandler so they run on that
                // handler's thread instead of the callback's.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resumeBean = (ResumeBean) entity;
                        if (resumeBean != null) {
                            refreshView();
                        } else {
                            PageUtil.DisplayToast(R.string.data_error);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int httpStatusCode, String responseMsg) {
                super.onFailure(httpStatusCode, responseMsg);
                // Base failure handling runs first, then the screen closes, since there is no
                // resume to show.
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // For 216 (profile editor), result 232 with a non-null bean replaces the whole bean.
            // Only the profile and address/industry sections redraw, and the other sections keep
            // their last rendering until their own refresh.
            case 216:
                if (resultCode == 232 && data != null) {
                    ResumeBean tempResume = data.getParcelableExtra("RESUME_DATA");
                    if (tempResume != null) {
                        resumeBean = tempResume;
                        profileView.refreshView(resumeBean);
                        addressIndustryView.refreshView(resumeBean);
                    }
                }
                break;
            case 218:
                if (resultCode == 224 && data != null) {
                    ResumeWorkExpBean tempWorkExpBean = data.getParcelableExtra("WORK_EXP_DATA");
                    // A missing list is created first, so adding the first entry works.
                    if (resumeBean.getWorkExp() == null) {
                        resumeBean.setWorkExp(new ArrayList<ResumeWorkExpBean>());
                    }
                    // For 218 (add), the returned item is appended and only the experience section
                    // redraws.
                    resumeBean.getWorkExp().add(tempWorkExpBean);
                    experienceView.refreshView(resumeBean);
                }
                break;
            // 217 (row editor) has two outcomes: 224 updates the item with the matching id, and
            // 225 removes it.
            case 217:
                if (resultCode == 224 && data != null) {
                    ResumeWorkExpBean tempWorkExpBean = data.getParcelableExtra("WORK_EXP_DATA");
                    if (resumeBean.getWorkExp() == null) {
                        resumeBean.setWorkExp(new ArrayList<ResumeWorkExpBean>());
                    }
                    // Matching uses equals on the stored item's id, so that id must be non-null.
                    // Position, dates and company are copied onto the stored object in place.
                    for (int i = 0; i < resumeBean.getWorkExp().size(); i++) {
                        if(resumeBean.getWorkExp().get(i).getId().equals(tempWorkExpBean.getId())){
                            resumeBean.getWorkExp().get(i).setPosition(tempWorkExpBean.getPosition());
                            resumeBean.getWorkExp().get(i).setLeaveDate(tempWorkExpBean.getLeaveDate());
                            resumeBean.getWorkExp().get(i).setEntryDate(tempWorkExpBean.getEntryDate());
                            resumeBean.getWorkExp().get(i).setCompanyName(tempWorkExpBean.getCompanyName());
                        }
                    }
                    experienceView.refreshView(resumeBean);
                }
                if (resultCode == 225 && data != null) {
                    String workExpResumeId = data.getStringExtra("WORK_EXP_ID");
                    int deleteWorkExpIndex = -1;
                    if (resumeBean.getWorkExp() == null) {
                        resumeBean.setWorkExp(new ArrayList<ResumeWorkExpBean>());
                    }
                    // The loop has no break, so the last matching id wins: ids [a, b, a] searched
                    // for a give index 2.
                    for (int i = 0; i < resumeBean.getWorkExp().size(); i++) {
                        if (resumeBean.getWorkExp().get(i).getId().equals(workExpResumeId)) {
                            deleteWorkExpIndex = i;

                        }
                    }
                    resumeBean.getWorkExp().remove(deleteWorkExpIndex);
                    experienceView.refreshView(resumeBean);
                }
                break;
            case 219:
                // For 219, the returned text replaces the introduction; null or empty text makes
                // the section show its empty state.
                if (resultCode == 227 && data != null) {
                    String introduction = data.getStringExtra("INTRODUCTION");
                    resumeBean.setIntroduce(introduction);
                    introductionView.refreshView(resumeBean);
                }
                break;
            case 220:
                // For 220, the hobby list is replaced as a whole; a null or empty list shows the
                // empty state.
                if (resultCode == 228 && data != null) {
                    ArrayList<ResumeHobbyBean> hobbyBeen = data.getParcelableArrayListExtra("HOBBY");
                    resumeBean.setHobby(hobbyBeen);
                    hobbyView.refreshView(resumeBean);
                }
                break;
            default:
                break;
        }
        // The base class receives every result after the sections have been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
