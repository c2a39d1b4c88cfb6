/*
 * Runs a course study screen that loads a course's pages over HTTP into a view pager and records
 * how long each page is read. Each page change calls saveReadHistory, which folds the seconds
 * counted since the last change (the inherited spendSeconds and startTime) into
 * studyHistoryEntity. It also adds them to totalSpendTime and, when a page visit is long enough,
 * to totalExperience. Leaving the screen serialises that history to JSON and runs a handler chain:
 * MSG_POST_READ_HISTORY posts it, MSG_ACHIEVEMENT_DONE stores any achievements, and finishPage
 * returns study time and stars to the caller. Opening the challenge list posts the history
 * separately, and on return the counters restart while earlier time is carried in
 * spendTimeForResult.
 */
package com.pelrano.ciq.ui.course.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.StudyPageFragmentAdapter;
import com.pelrano.ciq.adapter.StudyPageNumAdapter;
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.CoursePageEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.bean.PageHistoryEntity;
import com.pelrano.ciq.bean.StudyHistoryEntity;
import com.pelrano.ciq.bean.courseV2.CoursePageMainEntity;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.customviews.ViewPagerFixed;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.CourseDownloadHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.helper.permission.SDKVersionUtils;
import com.pelrano.ciq.ui.course.BaseTimerActivity;
import com.pelrano.ciq.ui.course.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.courseV2.CourseDownloadMorePopWindow;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.fileDownload.FileDownloadReceiver;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.CourseApi;
import com.pelrano.ciq.webapi.CourseSetApi;
import com.pelrano.ciq.webapi.CourseV2Api;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.webview.WebViewHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The callback methods near the end (onPlayVideo, onClosePage, onSetStudyTimerStatus and several
 * empty ones) implement StudyChildViewCallback.
 */
public class StudyActivity extends BaseTimerActivity implements View.OnClickListener, StudyChildViewCallback{

    private TextView titleTxt;
    /**
     * -1 is the "no course" value; onCreate finishes immediately when the intent leaves it
     * unchanged.
     */
    private int courseId = -1;
    private int stars,totalSpendTime;
    /**
     * Only the value 1 makes the challenge button visible and clickable.
     */
    private int courseQuiz = -1;

    /**
     * Both defaults are replaced from company parameters in onCreate; a page visit earns
     * studyPageExps only if that single visit reaches getExpsNeedSeconds.
     */
    private int getExpsNeedSeconds = 20;
    private int studyPageExps = 10;
    private int totalExperience;

    private int totalPageNum;
    /**
     * Index of the page shown; saveReadHistory reads it before onPageChanged overwrites it, so
     * time is credited to the page being left.
     */
    private int currentPageNum;

    private ViewPagerFixed viewPager;
    private TextView pageNumView;
    private StudyPageNumAdapter pageNumAdapter;
    private RelativeLayout pageNumLayout, studyTopBar;

    public static final int REQUEST_CODE_FOR_CHALLENGE = 2001;
    public static final int RESULT_CODE_FOR_STUDY_FINISH = 2006;

    private UserConfigWithCompanyUtil userConfigUtil;
    private StudyHistoryEntity studyHistoryEntity;
    /**
     * Blocks a second upload while one is in flight; cleared in the post callback's onFinish.
     */
    private boolean isPosting;
    private final int MSG_POST_READ_HISTORY = 2004;
    private final int MSG_ACHIEVEMENT_DONE = 2005;
    private final int MSG_POST_FAILED = 2003;
    /**
     * Holds totalSpendTime from sessions closed by returning from the challenge list, so the
     * returned STUDY_TIME still includes them after the counters reset.
     */
    private int spendTimeForResult;

    private CourseEntityDaoHelper courseEntityDaoHelper;
    CoursePageMainEntity coursePageMainEntity;
    ArrayList<CoursePageEntity> coursePageEntities;
    ImageView moreBtn;
    CourseDownloadHelper courseDownloadHelper;
    /**
     * Set by onPlayVideo and consumed in onActivityResult to add time spent in an external video
     * player to the current page.
     */
    private boolean goToPlayVideo;
    private long goToPlayVideoTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        courseEntityDaoHelper = new CourseEntityDaoHelper(this);

        // Must run before the courseId check and before initStudyHistory, which copies courseId
        // into the history.
        getIntentData();

        if (courseId == -1) {
            finish();
            return;
        }

        isPosting = false;
        userConfigUtil = new UserConfigWithCompanyUtil(this);
        initStudyHistory();
        getCompanyParameters();
        // Views are looked up here before the page request, whose success callback uses moreBtn,
        // pageNumView and titleTxt.
        initMainView();
        getCoursePage();
        getStudyCourseTitle();
        setStudyTimeLength();
        // Registered last, so an early finish above leaves fileDownloadReceiver null, which
        // onDestroy checks.
        registerDownloadReceiver();
    }

    private void getIntentData() {
        // COURSE_ID is read as a long and narrowed to int; an absent extra yields -1.
        courseId = (int) getIntent().getLongExtra("COURSE_ID", -1);
        courseQuiz = getIntent().getIntExtra("COURSE_QUIZ", -1);

        // Returned unchanged as GET_STAR unless a challenge result replaces it.
        stars = getIntent().getIntExtra("COURSE_STARS", 0);
    }

    private FileDownloadReceiver fileDownloadReceiver;
    private void registerDownloadReceiver() {
        // Notify the task completion information
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelrano.ciq.courseDownload");
        // The callback only logs the task id of each success or failure broadcast.
        fileDownloadReceiver = new FileDownloadReceiver();
        fileDownloadReceiver.callBack = new FileDownloadReceiver.FileDownloadCallBack() {
            @Override
            public void onSuccess(Intent intent) {
                LogUtil.d("FileDownloadReceiver success", intent.getStringExtra("taskId"));
            }

            @Override
            public void onFailed(Intent intent) {
                LogUtil.d("FileDownloadReceiver failed", intent.getStringExtra("taskId"));
            }
        };
        // When SDKVersionUtils.isUPSIDEDOWN() holds, the overload with an explicit
        // RECEIVER_EXPORTED flag is used; otherwise the older four-argument overload. In both
        // cases senders must hold the named permission.
        if (SDKVersionUtils.isUPSIDEDOWN()) {
            registerReceiver(
                    fileDownloadReceiver,
                    filter,
                    "com.pelrano.ciq.receiver.receivebroadcast",
                    null,
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(
                    fileDownloadReceiver,
                    filter,
                    "com.pelrano.ciq.receiver.receivebroadcast",
                    null);
        }
    }

    /**
     * Counts timer ticks for display only; it is never reset, not even after a challenge.
     */
    private int currStudyLength = 0;
    private void setStudyTimeLength() {

        final String strTimeLength = String.format(getString(R.string.study_length_second), ""+currStudyLength);
        // Posting through runOnUiThread lets the label update be requested from any thread.
        this.runOnUiThread(new Runnable(){
            public void run() {
                tvStudyLength.setText(strTimeLength);
            }
        });
    }

    private TextView tvStudyLength;

    private CourseDownloadHelper getCourseDownloadHelper(){
        // Created lazily on first download request and reused afterwards.
        if(courseDownloadHelper == null)
            courseDownloadHelper = new CourseDownloadHelper(this, courseEntityDaoHelper);

        return courseDownloadHelper;
    }

    private void getCompanyParameters() {
        CompanyParametersDaoHelper helper = new CompanyParametersDaoHelper(this);
        getExpsNeedSeconds = helper.getCoursePageTime();
        studyPageExps = helper.getCoursePageExps();
    }

    private void initStudyHistory() {
        // Both timestamps start at now; getStudyHistoryJsonString refreshes the end time before
        // upload. Calling this again after a challenge discards all earlier page entries.
        studyHistoryEntity = new StudyHistoryEntity();
        studyHistoryEntity.setCourseId(courseId);
        studyHistoryEntity.setCourseSuitId(0);
        studyHistoryEntity.setStartTime(Utils.getTimeStamp());
        studyHistoryEntity.setEndTime(Utils.getTimeStamp());
    }

    private void getCoursePage() {
        // onPreSuccess converts the raw result with handlerCourseNewPagesData before onSuccess
        // receives it as a CoursePageMainEntity.
        CourseApi.getCoursePages(this, courseId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // Without pages there is nothing to study, so a failed request closes the screen.
                finish();

            }

            @Override
            public void onSuccess(final Object entity) {
                // View setup is posted to the main handler, because the views must be touched from
                // the UI thread.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        coursePageMainEntity = (CoursePageMainEntity)entity;
                        coursePageEntities = coursePageMainEntity.getCoursePageEntityArrayList();

                        // Must precede initPageNumView: the page-number adapter is built with
                        // currentPageNum, which initViewPager restores from the last read page.
                        initViewPager();
                        initPageNumView();

                        // The more button appears only when a download URL exists and the course
                        // supports download.
                        if(TextUtils.isEmpty(coursePageMainEntity.getDownloadUrl()) || !coursePageMainEntity.getSupportDownload()){
                            moreBtn.setVisibility(View.GONE);
                        }else{
                            moreBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseApi.handlerCourseNewPagesData(StudyActivity.this, result, courseId, courseEntityDaoHelper);
            }
        });
    }

    private void initMainView() {

        titleTxt = findViewById(R.id.title);
        studyTopBar = findViewById(R.id.study_top_bar);
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        pageNumView = findViewById(R.id.text_study_page);
        TextView challengeBtn = findViewById(R.id.challenge_btn);
        tvStudyLength = findViewById(R.id.tv_study_time);
        backBtn.setOnClickListener(this);
        if (courseQuiz != 1) {
            challengeBtn.setVisibility(View.GONE);
        } else {
            challengeBtn.setOnClickListener(this);
        }

        moreBtn = findViewById(R.id.icon_more);
        moreBtn.setOnClickListener(this);
    }

    private void initViewPager() {

        viewPager = findViewById(R.id.viewpager);

        FragmentManager fragmentManager = getSupportFragmentManager();
        StudyPageFragmentAdapter studyPageFragmentAdapter = new StudyPageFragmentAdapter(fragmentManager, coursePageEntities);

        viewPager.setAdapter(studyPageFragmentAdapter);

        //set initial position & get total page number
        totalPageNum = coursePageEntities.size();
        // Restores the saved page, or 0 when none matches.
        currentPageNum = getLastReadIndex();

        // The label is 1-based: index 2 of 5 pages reads "3/5".
        pageNumView.setText((currentPageNum + 1) + "/" + totalPageNum);
        // Jumping before the listener is added keeps this initial move from calling onPageChanged,
        // so no history is recorded for a page not yet read.
        viewPager.setCurrentItem(currentPageNum);

        //page changed listener
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPageNumView() {

        pageNumLayout = findViewById(R.id.select_page_rl);
        TextView firstPageItem = pageNumLayout.findViewById(R.id.first_page_item);
        TextView lastPageItem = pageNumLayout.findViewById(R.id.last_page_item);

        firstPageItem.setText(R.string.first_page);
        lastPageItem.setText(R.string.last_page);

        firstPageItem.setOnClickListener(this);
        lastPageItem.setOnClickListener(this);

        //create adapter for the recyclerview 一节课多页面显示列表
        RecyclerView pageNumList = pageNumLayout.findViewById(R.id.page_num_list);
        pageNumList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Picking a page in the list jumps to it and closes the overlay.
        pageNumAdapter = new StudyPageNumAdapter(this, currentPageNum, new StudyPageNumAdapter.OnPageNumClickListener() {
            @Override
            public void onClickItem(int position) {
                goPage(position);
                hidePageNumView();
            }
        });
        pageNumAdapter.setData(coursePageEntities);
        pageNumList.setAdapter(pageNumAdapter);

        // With one page the label is hidden and the title is shown instead, so the page list
        // cannot be opened.
        if (coursePageEntities.size() > 1) {
            pageNumView.setOnClickListener(this);
            pageNumView.setVisibility(View.VISIBLE);
            titleTxt.setVisibility(View.GONE);
        } else {
            pageNumView.setVisibility(View.GONE);
            titleTxt.setVisibility(View.VISIBLE);
        }

        // Any touch on the overlay outside the list closes it and consumes the event.
        pageNumLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePageNumView();
                return true;
            }
        });
    }

    private int getLastReadIndex() {

        // Linear search for the stored page id. For example, stored id 57 with page ids [12, 57,
        // 90] gives index 1. A missing or removed page falls back to the first page.
        int lastPageId = userConfigUtil.getLastStudyPage(courseId);

        for (int i = 0; i < coursePageEntities.size(); i ++) {
            if (coursePageEntities.get(i).getId() == lastPageId) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //top bar
            case R.id.back_btn_top_bar:
                // Starts the upload-then-finish chain rather than closing directly.
                uploadDataWhenFinish();
                break;
            case R.id.text_study_page:
                togglePageNumView();
                break;
            case R.id.icon_more: //more pop
                CourseDbEntity entity = courseEntityDaoHelper.getDataById(courseId);
                // Counts as downloaded only when the course row exists with download info whose
                // status is SUCCESS; the popup receives this flag.
                boolean isDownloaded = (entity != null
                        && entity.getSQLDownLoadInfo() != null
                        && entity.getSQLDownLoadInfo().getStatus() == DownloadStatus.SUCCESS.value());
                CourseDownloadMorePopWindow morePopWindow = new CourseDownloadMorePopWindow(StudyActivity.this, isDownloaded);
                morePopWindow.setOnItemFavouriteClickListener( (View view) ->  {
                    // Builds a course record from the page response to start a download; the
                    // package size is a fixed 1024 and the task id is derived from the course id.
                    CourseEntity mCourseEntity = new CourseEntity();
                    mCourseEntity.setId(Long.parseLong(coursePageMainEntity.getCourseId()));
                    mCourseEntity.setDownloadUrl(coursePageMainEntity.getDownloadUrl());
                    mCourseEntity.setIsSupportDownload(coursePageMainEntity.getSupportDownload() ? 1 : 0);
                    mCourseEntity.setPackageSize(1024);
                    mCourseEntity.setTitle(coursePageMainEntity.getTitle());
                    String taskId = CourseSetApi.getTaskId(mCourseEntity.getId());
                    mCourseEntity.setTaskId(taskId);
                    getCourseDownloadHelper().onDownloadEvent(mCourseEntity);
                    PageUtil.DisplayToast(getString(R.string.downloading));
                });
                morePopWindow.showPopupWindow(moreBtn);
                break;
            //page selection layout
            case R.id.first_page_item:
                goPage(0);
                hidePageNumView();
                break;
            case R.id.last_page_item:
                // The last index is size - 1; goPage ignores it if the list is empty.
                goPage(coursePageEntities.size() - 1);
                hidePageNumView();
                break;
            case R.id.challenge_btn:
                Intent intent = new Intent();
                intent.setClass(this, CourseChallengeListActivity.class);
                intent.putExtra("COURSE_ID", courseId);
                // On return, onActivityResult restarts the history and counters.
                startActivityForResult(intent, REQUEST_CODE_FOR_CHALLENGE);

                EventsStatisticsHelper.quizCourse(this, courseId + "", "Study");

                // Posts the history read so far without finishing, because the activity stays open
                // under the challenge list.
                uploadDataWhenChallenge();
                break;

        }
    }

    private void togglePageNumView(){
        if (pageNumLayout != null) {
            if (pageNumLayout.getVisibility() != View.VISIBLE) {
                pageNumLayout.setVisibility(View.VISIBLE);
            } else {
                pageNumLayout.setVisibility(View.GONE);
            }
        }
    }

    private void hidePageNumView(){
        if (pageNumLayout != null)
            pageNumLayout.setVisibility(View.GONE);
    }

    public void goPage(int position) {

        int size = coursePageEntities.size();
        // Ignores out-of-range positions and calls made before the pager exists. A smooth scroll
        // to a different page fires onPageSelected, which records history through onPageChanged.
        if (viewPager != null && size > position && position >= 0) {
            viewPager.setCurrentItem(position, true);
        }
    }

    private void getStudyCourseTitle() {
        // Fetches the course title separately from the pages: a non-empty title is shown and an
        // empty one hides the title view.
        CourseV2Api.getCourseWareInfo(this, courseId + "", new IHttpRequestCallback() {
            @Override
            public void onStart() { }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseV2Api.handleCourseWareInfo(result);
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable(){
                    public void run() {
                        String title = (String) entity;
                        if(!title.equals("")){
                            titleTxt.setText(title);
                        }else{
                            titleTxt.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                PageUtil.DisplayToast(errorMessage);
            }

            @Override
            public void onFinish() { }
        });
    }


    /**
     * 防止因打开系统播放properties而计算阅读时间
     */
    public void onPlayVideo(){
        // Wall-clock start, subtracted from the return time in onActivityResult.
        goToPlayVideoTime = System.currentTimeMillis();
        this.goToPlayVideo = true;
    }

    public void onCloseTitleBar(){
        if(studyTopBar != null){
            studyTopBar.setVisibility(View.GONE);
        }
    }

    public void onClosePage(){
        uploadDataWhenFinish();
    }

    public void onSetStudyTimerStatus(boolean shouldStopTimer){
        // Delegates to the inherited timer control.
        this.setStopTimerStatus(shouldStopTimer);
    }

    public void onSetRightButton(String title, String action){

    }

    protected void onPageChanged(int currentPosition) {

        // Must run first, while currentPageNum and spendSeconds still describe the page being
        // left.
        saveReadHistory();
        currentPageNum = currentPosition;
        pageNumView.setText((currentPageNum + 1) + "/" + totalPageNum);
        pageNumAdapter.setCurrentSelectedPosition(currentPageNum);
        // Restarts timing for the newly selected page.
        startTime = Utils.getTimeStamp();
        spendSeconds = 0;
    }

    private void saveReadHistory() {

        // Time goes to the page at currentPageNum.
        CoursePageEntity pageEntity = coursePageEntities.get(currentPageNum);
        PageHistoryEntity pageHistoryEntity = getStudyPagesHistoryById(pageEntity.getId());

        // The first visit creates an entry with this visit's start time. Later visits keep the
        // original start time, move the end time and add the seconds.
        if (pageHistoryEntity == null) {

            pageHistoryEntity = new PageHistoryEntity();
            pageHistoryEntity.setPageId(pageEntity.getId());
            pageHistoryEntity.setSpendTime(spendSeconds);
            pageHistoryEntity.setStartTime(startTime);
            pageHistoryEntity.setEndTime(Utils.getTimeStamp());

            studyHistoryEntity.getStudyPages().add(pageHistoryEntity);

        } else {

            pageHistoryEntity.setEndTime(Utils.getTimeStamp());
            pageHistoryEntity.setSpendTime(pageHistoryEntity.getSpendTime() + spendSeconds);
        }

        totalSpendTime += spendSeconds;

        // Experience is judged per visit, not per page total. With 20 s and 10 exp, one 25 s visit
        // earns 10, while two 12 s visits record 24 s but earn nothing.
        if (spendSeconds >= getExpsNeedSeconds) {
            totalExperience += studyPageExps;
        }

        // Cleared so a later call does not count the same seconds twice.
        spendSeconds = 0;
    }

    private PageHistoryEntity getStudyPagesHistoryById(int pageId) {

        // Linear search by page id; returns null when the page has no entry yet.
        Iterator<PageHistoryEntity> iterator = studyHistoryEntity.getStudyPages().iterator();

        PageHistoryEntity studyPage;
        while (iterator.hasNext()) {

            studyPage = iterator.next();
            if (studyPage.getPageId() == pageId) {
                return studyPage;
            }
        }

        return null;
    }
    
    public void timerTick(){
        super.timerTick();

        //add studyLenghth
        currStudyLength++;
        setStudyTimeLength();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_POST_READ_HISTORY:
                // Sends the JSON gzip-compressed to the study-history endpoint. onFailure and
                // onSuccess do nothing; clearing isPosting, checking achievements and sending
                // MSG_ACHIEVEMENT_DONE all happen in onFinish.
                MBHttpClient.getInstance().asyncPostGzip(this, MBApiInterface.CourseV2.getSendStudyHistory(), (String) msg.obj, new IHttpRequestCallback() {
                    @Override
                    public void onFinish() {
                        dismissCommonProgressDialog();

                        isPosting = false;

                        ArrayList<UserAchievementEntity> achievementEntities = getAchievementEntities();
                        sendMessage(MSG_ACHIEVEMENT_DONE, achievementEntities);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return null;
                    }

                    @Override
                    public void onSuccess(Object entity) {

                    }
                });
                break;
            // Saves any newly reached achievements, then returns the result and closes.
            case MSG_ACHIEVEMENT_DONE:
                ArrayList<UserAchievementEntity> entities = (ArrayList<UserAchievementEntity>) msg.obj;
                if (entities != null && entities.size() > 0) {
                    AchievementHelper.saveAchievement(StudyActivity.this, entities);
                }
                finishPage();
                break;
            // Closes without setting a result, so the caller receives no study time.
            case MSG_POST_FAILED:
                finish();
                break;
        }
        super.handleMessage(msg);
    }

    private void finishPage() {

        // Adds the current session to time carried over from before challenges: 40 s before a
        // challenge and 30 s after gives STUDY_TIME 70.
        this.spendTimeForResult += this.totalSpendTime;

        Intent mIntent = new Intent();
        mIntent.putExtra("STUDY_TIME", this.spendTimeForResult);
        mIntent.putExtra("GET_STAR", this.stars);
        setResult(RESULT_CODE_FOR_STUDY_FINISH, mIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event starts the upload and is consumed; auto-repeat events fall
        // through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            uploadDataWhenFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uploadDataWhenFinish() {

        if (studyHistoryEntity == null)
            return;

        // The work runs inside the inherited loading helper and reports back only through
        // sendMessage.
        loading(new Runnable() {
            @Override
            public void run() {

                try {

                    // A second request while a post is pending is dropped, so repeated back
                    // presses do not send duplicate histories.
                    if (isPosting)
                        return;

                    isPosting = true;

                    // With no pages there is no current page to save, so the screen closes through
                    // MSG_POST_FAILED.
                    if (coursePageEntities != null && coursePageEntities.size() > 0) {
                        String data = getStudyHistoryJsonString();
                        sendMessage(MSG_POST_READ_HISTORY, data);
                    } else {
                        sendMessage(MSG_POST_FAILED);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building the JSON also ends on the no-result close.
                    sendMessage(MSG_POST_FAILED);
                }
            }
        });
    }

    private String getStudyHistoryJsonString() {

        CoursePageEntity pageEntity = coursePageEntities.get(currentPageNum);
        // Stores the current page as the resume point for the next time this course is opened.
        userConfigUtil.setLastStudyPage(courseId, pageEntity.getId());
        // Flushes the current page's seconds into the history and totals before they are
        // serialised.
        saveReadHistory();

        studyHistoryEntity.setSpendTime(totalSpendTime);
        studyHistoryEntity.setEndTime(Utils.getTimeStamp());

        return new Gson().toJson(studyHistoryEntity);
    }

    /**
     * Adds this session's time and experience to the current user's stored totals, sets them on
     * the user entity and checks achievements against them. With no user, both conditions use 0.
     */
    private ArrayList<UserAchievementEntity> getAchievementEntities() {

        int studyTimeTotal = 0;
        int expTotal = 0;

        UserEntity userEntity = UserHelper.getCurrentUserEntity(StudyActivity.this);
        if (userEntity != null) {

            studyTimeTotal = userEntity.getStudyTime() + this.totalSpendTime;
            userEntity.setStudyTime(studyTimeTotal);
            expTotal = userEntity.getStudyExperience() + this.totalExperience;
            userEntity.setStudyExperience(expTotal);
        }

        // Condition 1 carries the study-time total and condition 2 the experience total.
        AchievementConditionEntity condition1 = new AchievementConditionEntity(1, studyTimeTotal);
        AchievementConditionEntity condition2 = new AchievementConditionEntity(2, expTotal);

        return AchievementHelper.checkAchievementIfDoneByCondition(StudyActivity.this, condition1, condition2);
    }

    private void uploadDataWhenChallenge() {

        // Builds the JSON on an IO thread, which also updates the shared page history and
        // counters, then posts it from the main thread. With no pages nothing is emitted; errors
        // and completion are ignored.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (coursePageEntities != null && coursePageEntities.size() > 0) {
                    String s = getStudyHistoryJsonString();
                    subscriber.onNext(s);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        CourseApi.postReadHistory(StudyActivity.this, s);
                    }
                }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        dismissCommonProgressDialog();
        // the receiver is not registered when onCreate finished early
        if (fileDownloadReceiver != null) {
            // The callback is cleared before unregistering so no further broadcast reaches this
            // activity.
            fileDownloadReceiver.callBack = null;
            unregisterReceiver(fileDownloadReceiver);
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == StudyActivity.REQUEST_CODE_FOR_CHALLENGE) {
            // Stars change only for the challenge result code with data present, but the history
            // restart below happens for any result.
            if (resultCode == CourseChallengeListActivity.RESULT_CODE_FOR_CHALLENGE && data != null) {
                stars = data.getIntExtra("GET_STAR", 0);
            }
            // Restarts the history so later uploads send only pages read after the challenge; the
            // earlier time is kept in spendTimeForResult.
            initStudyHistory();
            spendTimeForResult += totalSpendTime;
            totalExperience = 0;
            totalSpendTime = 0;
            spendSeconds = 0;
            startTime = Utils.getTimeStamp();
        }
        /*
        为防止因打开系统播放properties而计算阅读时间
         */
        if(requestCode == WebViewHelper.REQUEST_CODE_FOR_PLAY_VIDEO && this.goToPlayVideo) {
            this.goToPlayVideo = false;
            // Elapsed milliseconds truncated to whole seconds: 95,400 ms adds 95 s to the current
            // page. A non-positive span, such as after a clock change, adds nothing.
            long playVideoTime = System.currentTimeMillis() - goToPlayVideoTime;
            if(playVideoTime > 0){
                int playVideoSecond = (int) (playVideoTime/1000);
                LogUtil.d("see video time = " + playVideoSecond);
                spendSeconds += playVideoSecond;
            }
            goToPlayVideoTime = -1;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These callbacks have empty bodies; calls to them have no effect here.
     */
    public void goStudyPage(int position){}

    public void onWebViewProgressChanged(WebView view, int progress){}
    public void onPageFinish(){}
    public void onWebViewReceivedError(){}

    public void onReceivedImage(String imageUrl){}

    public void onReceivedDesc(String desc){}

    public void onReceivedTitle(String title, String url){}

    public void onChangeCallbackData(String strData){}

    public void onSaveWebviewScreenshot(JSONObject jsonData){}
}
