/*
 * Shows a course's pages one per screen in a swipeable pager, times how long the user stays on
 * each page, and on leaving sends the reading record and checks for new achievements. onCreate
 * reads the course from the intent, starts a StudyHistoryEntity, loads company thresholds and
 * fetches the pages. Once they arrive, the pager and page picker open at the last page read. Each
 * page change closes the old page into the history and resets the per-page timer. Leaving runs
 * uploadData, whose messages drive handleMessage to post the history, show an achievement dialog
 * and return study time and stars to the caller.
 */
package com.pelrano.ciq.ui.study;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.StudyPageFragmentAdapter;
import com.pelrano.ciq.adapter.StudyPageNumAdapter;
import com.pelrano.ciq.customviews.ViewPagerFixed;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.AchievementDoneDialog;
import com.pelrano.ciq.entities.AchievementConditionEntity;
import com.pelrano.ciq.entities.CoursePageEntity;
import com.pelrano.ciq.entities.PageHistoryEntity;
import com.pelrano.ciq.entities.StudyHistoryEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.course.BaseTimerActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CourseApi;

import java.util.ArrayList;

/**
 * Page fragments reach this activity through StudyChildViewCallback to jump to a page, toggle
 * fullscreen and report that media playback started.
 */
public class StudyActivity extends BaseTimerActivity implements View.OnClickListener, StudyChildViewCallback {

    //进行课程挑战请求码
    private static final int REQUEST_CODE_FOR_CHALLENGE = 2001;

    //课程学习完成结果码
    public static final int RESULT_CODE_FOR_STUDY_FINISH = 2006;
    /**
     * Stays null until the page list has loaded, which is why goPage checks it.
     */
    private ViewPagerFixed viewPager;

    private RelativeLayout studyTopBar;
    private boolean fullScreen;

    private TextView pageNumView;
    private RelativeLayout pageNumLayout;
    private StudyPageNumAdapter pageNumAdapter;

    private CourseEntityDaoHelper courseEntityDaoHelper;
    private UserConfigWithCompanyUtil userConfigUtil;

    /**
     * currentPageNum is a zero-based index into coursePageEntities, and the label adds one: index
     * 2 of 5 pages shows "3/5".
     */
    int totalPageNum;
    int currentPageNum;

    /**
     * Sum in seconds of the time spent on every page closed by saveReadHistory so far.
     */
    int totalSpendTime;
    /**
     * Taken from the intent and replaced when a challenge returns result code 98; it is handed
     * back in finishPage.
     */
    int stars;
    int totalExperience;
    private ArrayList<CoursePageEntity> coursePageEntities;
    /**
     * A value of -1 means no course was passed, and onCreate then finishes at once. courseQuiz
     * must be exactly 1 for the challenge button to show.
     */
    private int courseId = -1;
    private int courseQuiz = -1;

    private StudyHistoryEntity studyHistoryEntity;

    /**
     * These are defaults that getCompanyParameters overwrites. A page earns studyPageExps only
     * when at least getExpsNeedSeconds seconds were spent on it.
     */
    int getExpsNeedSeconds = 20;
    int studyPageExps = 10;

    /**
     * 消息ID/上传阅读记录
     */
    private final int MSG_POST_READ_HISTORY = 2004;
    /**
     * 消息ID/成就完成
     */
    private final int MSG_ACHIEVEMENT_DONE = 2005;


    /**
     * Closes the activity without setting a result, so the caller gets no study time or stars.
     */
    private final int MSG_POST_FAILED = 2003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);

        // courseEntityDaoHelper must exist before getCoursePage, because onPreSuccess uses it.
        // initMainView must also run first, because onSuccess writes to pageNumView.
        getIntentData();
        if(courseId == -1){
            finish();
        }else {
            courseEntityDaoHelper = new CourseEntityDaoHelper(this);
            userConfigUtil = new UserConfigWithCompanyUtil(this);

            initStudyHistory();
            getCompanyParameters();
            initMainView();
            getCoursePage();
        }
    }

    private void getIntentData() {
        // The id is read as a long extra and narrowed to int, and a missing extra gives -1.
        courseId = (int) getIntent().getLongExtra("COURSE_ID", -1);
        courseQuiz = getIntent().getIntExtra("COURSE_QUIZ", -1);
        stars = getIntent().getIntExtra("COURSE_STARS", 0);
    }

    private void getCompanyParameters() {
        CompanyParametersDaoHelper companyParametersDaoHelper =
                new CompanyParametersDaoHelper(StudyActivity.this);
        getExpsNeedSeconds = companyParametersDaoHelper.getCoursePageTime();
        studyPageExps = companyParametersDaoHelper.getCoursePageExps();
    }


    /**
     * The session's start time is taken when the activity is created, and the suit id is always 0.
     */
    private void initStudyHistory() {
        studyHistoryEntity = new StudyHistoryEntity();
        studyHistoryEntity.setCourseId(courseId);
        studyHistoryEntity.setCourseSuitId(0);
        studyHistoryEntity.setStartTime(Utils.getTimeStamp());
    }

    /**
     * The progress dialog stays up from onStart to onFinish. onPreSuccess turns the raw result
     * into the page list that onSuccess receives, and a failure closes the activity.
     */
    private void getCoursePage() {
        CourseApi.getCoursePages(StudyActivity.this, courseId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                coursePageEntities = (ArrayList) entity;
                // initViewPager must come first, because it sets currentPageNum, which
                // initPageNumView passes to the adapter as the initial selection.
                initViewPager();
                initPageNumView();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseApi.handlerCoursePagesData(StudyActivity.this, result, courseId, courseEntityDaoHelper);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }


    private void initMainView(){
        studyTopBar = (RelativeLayout) findViewById(R.id.study_top_bar);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        pageNumView = (TextView) findViewById(R.id.text_study_page);
        TextView challengeBtn = (TextView) findViewById(R.id.challenge_btn);
        backBtn.setOnClickListener(this);

        if(courseQuiz != 1){
            challengeBtn.setVisibility(View.GONE);
        }else{
            challengeBtn.setOnClickListener(this);
        }
    }

    private void initViewPager(){
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        FragmentManager fm = getSupportFragmentManager();
        StudyPageFragmentAdapter pagerAdapter = new StudyPageFragmentAdapter(fm, coursePageEntities);
        viewPager.setAdapter(pagerAdapter);
        // Only the count is cached here; saveReadHistory and the label both index against the same
        // list.
        totalPageNum = coursePageEntities.size();

        int lastStudyIndex = getLastReadIndex();
        currentPageNum = lastStudyIndex;
        pageNumView.setText(currentPageNum + 1 + "/" + totalPageNum);

        // The jump to the saved page happens before the listener is attached, so opening at a
        // later page does not call onPageChanged or record an empty history entry.
        viewPager.setCurrentItem(lastStudyIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });
    }

    private void initPageNumView(){
        pageNumLayout = (RelativeLayout) findViewById(R.id.select_page_rl);
        TextView firstPageView = (TextView) pageNumLayout.findViewById(R.id.first_page_item);
        TextView lastPageView = (TextView) pageNumLayout.findViewById(R.id.last_page_item);

        firstPageView.setText(R.string.first_page);
        lastPageView.setText(R.string.last_page);

        firstPageView.setOnClickListener(this);
        lastPageView.setOnClickListener(this);

        RecyclerView pageNumRecyclerView = (RecyclerView) pageNumLayout.findViewById(R.id.page_num_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StudyActivity.this, LinearLayoutManager.VERTICAL, false);
        pageNumRecyclerView.setLayoutManager(linearLayoutManager);
        pageNumAdapter = new StudyPageNumAdapter(StudyActivity.this, currentPageNum,
                new StudyPageNumAdapter.OnPageNumClickListener() {
                    @Override
                    public void onClickItem(int position) {
                        goPage(position);
                        hidePageNumView();
                    }
                });
        pageNumAdapter.refresh(coursePageEntities);
        pageNumRecyclerView.setAdapter(pageNumAdapter);

        // Tapping the page label opens the picker only when there are at least two pages. With one
        // page the label is hidden.
        if (coursePageEntities.size() > 1) {
            pageNumView.setOnClickListener(this);
            pageNumView.setVisibility(View.VISIBLE);
        }else {
            pageNumView.setVisibility(View.GONE);
        }

        // Any touch on the picker overlay that its children do not handle closes it, and the touch
        // is consumed.
        pageNumLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePageNumView();
                return true;
            }
        });
    }



    /**
     * Finds the list index of the page id stored for this course and returns 0 when none matches.
     * For example, a stored id found at position 3 returns 3.
     */
    private int getLastReadIndex() {
        int lastIndex = 0;
        int lastStudyPageId = userConfigUtil.getLastStudyPage(courseId);
        for (int i = 0;i < coursePageEntities.size(); i ++) {
            CoursePageEntity coursePageEntity = coursePageEntities.get(i);
            if (coursePageEntity.getId() == lastStudyPageId) {
                lastIndex = i;
                break;
            }
        }
        return lastIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                // The back arrow saves and uploads first. The activity then closes through
                // handleMessage rather than here.
                uploadData();
                break;
            case R.id.text_study_page:
                togglePageNumView();
                break;
            case R.id.challenge_btn:
                Intent intent = new Intent();
                intent.setClass(StudyActivity.this, CourseChallengeListActivity.class);
                intent.putExtra("COURSE_ID", courseId);
                startActivityForResult(intent, REQUEST_CODE_FOR_CHALLENGE);

                EventsStatisticsHelper.quizCourse(this, courseId + "", "Study");
                break;
            case R.id.first_page_item:
                goPage(0);
                hidePageNumView();
                break;
            case R.id.last_page_item:
                // On an empty list this asks for index -1, which goPage ignores.
                goPage(coursePageEntities.size() - 1);
                hidePageNumView();
                break;
        }
    }

    private void togglePageNumView() {
        if (pageNumLayout != null) {
            if (pageNumLayout.getVisibility() != View.VISIBLE) {
                pageNumLayout.setVisibility(View.VISIBLE);
            }else {
                pageNumLayout.setVisibility(View.GONE);
            }
        }
    }

    private void hidePageNumView() {
        if (pageNumLayout != null) {
            pageNumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnToggledFullscreen(boolean needFullscreen) {
        if (studyTopBar != null) {
            if (needFullscreen) {
                studyTopBar.setVisibility(View.GONE);
            } else {
                studyTopBar.setVisibility(View.VISIBLE);
            }
        }
        if (needFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setTheme(R.style.AppBaseDarkTheme);
            setStatusBarColor(0xff000000);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setTheme(R.style.AppBaseTheme);
            setStatusBarColor(getResources().getColor(R.color.common_theme_color));
        }
    }

    @Override
    public void goPage(int pageNum) {
        int totalItemCounts = coursePageEntities.size();
        if (viewPager != null && totalItemCounts > pageNum && pageNum >= 0) {
            viewPager.setCurrentItem(pageNum, true);
        }
    }


    /**
     * Wall-clock milliseconds when playback was reported, or -1 when none is pending.
     * goToPlayVideo marks that a return with request code 2345 should add the elapsed time.
     */
    private long goToPlayVideoTime = -1;
    private boolean goToPlayVideo;

    /**
     * 播放视频或音频
     */
    @Override
    public void onPlayVideo() {
        // Only the start is stored here; onActivityResult measures the duration when the player
        // returns.
        goToPlayVideoTime = System.currentTimeMillis();
        goToPlayVideo = true;
    }

    /**
     * saveReadHistory must run while currentPageNum still points at the page being left, so the
     * time is credited to that page. The base-class timer fields are then reset for the new page.
     */
    void onPageChanged(int position) {
        saveReadHistory();
        currentPageNum = position;
        pageNumView.setText(currentPageNum + 1 + "/" + totalPageNum);
        pageNumAdapter.setCurrentSelectedPosition(currentPageNum);

        startTime = Utils.getTimeStamp();
        spendSeconds = 0;
    }

    /**
     * Appends one entry for the current page, running from startTime to now with spendSeconds.
     * Each call adds a new entry, so revisiting a page records it again.
     */
    private void saveReadHistory() {

        CoursePageEntity pageEntity = coursePageEntities.get(currentPageNum);
        totalSpendTime += spendSeconds;

        PageHistoryEntity pageHistoryEntity = new PageHistoryEntity();
        pageHistoryEntity.setPageId(pageEntity.getId());
        pageHistoryEntity.setSpendTime(spendSeconds);
        pageHistoryEntity.setStartTime(startTime);
        pageHistoryEntity.setEndTime(Utils.getTimeStamp());

        // With a threshold of 20 seconds and a reward of 10, a page read for 25 seconds adds 10
        // and one read for 19 adds nothing.
        if (spendSeconds >= getExpsNeedSeconds) {
            totalExperience += studyPageExps;
        }

        studyHistoryEntity.getStudyPages().add(pageHistoryEntity);
    }

    @Override
    protected void timerTick() {
        super.timerTick();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_POST_FAILED:
                finish();
                break;
            case MSG_POST_READ_HISTORY:
                CourseApi.postReadHistory(StudyActivity.this, (String) msg.obj);
                break;
            case MSG_ACHIEVEMENT_DONE:
                ArrayList<UserAchievementEntity> achievementEntities = (ArrayList<UserAchievementEntity>) msg.obj;
                if (achievementEntities != null && achievementEntities.size() > 0) {
                    AchievementHelper.saveAchievement(this, achievementEntities);
                    // Every new achievement is saved, but only the last one in the list is shown.
                    // Confirming the dialog then finishes with the result.
                    showAchievementDialog(achievementEntities.get(achievementEntities.size() - 1)
                            .getAchievementDbEntity());
                } else {
                    // When there is no new achievement, the activity returns its result straight
                    // away.
                    finishPage();
                }
                break;
        }
        super.handleMessage(msg);
    }

    private void finishPage() {
        Intent intent = new Intent();
        // STUDY_TIME is the session total in seconds, and GET_STAR holds the stars from the intent
        // or from a finished challenge.
        intent.putExtra("STUDY_TIME", totalSpendTime);
        intent.putExtra("GET_STAR", stars);
        setResult(RESULT_CODE_FOR_STUDY_FINISH, intent);
        finish();
    }

    private void showAchievementDialog(AchievementDbEntity achievementDbEntity){
        // The dialog is shown only while the activity is not finishing. Its confirm button is what
        // calls finishPage.
        if(!isFinishing()) {
            final AchievementDoneDialog doneDialog = new AchievementDoneDialog(StudyActivity.this, achievementDbEntity);
            doneDialog.setListener(new AchievementDoneDialog.onAchievementDialogClickListener() {
                @Override
                public void onConfirm() {
                    doneDialog.dismiss();
                    finishPage();
                }
            });
            doneDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back-key event is consumed to start the upload. Auto-repeat events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            uploadData();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Does its work inside loading() and reports back through sendMessage to handleMessage. An
     * empty or missing page list closes the activity without posting.
     */
    private void uploadData() {
        // studyHistoryEntity is null only when onCreate finished early because no course id was
        // given.
        if (studyHistoryEntity != null) {
            loading(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (coursePageEntities == null || coursePageEntities.size() <= 0) {
                            sendMessage(MSG_POST_FAILED);
                            return;
                        }
                        // The current page is stored as the resume point that getLastReadIndex
                        // reads on the next visit.
                        CoursePageEntity pageEntity = coursePageEntities.get(currentPageNum);
                        userConfigUtil.setLastStudyPage(courseId, pageEntity.getId());

                        // The page on screen has not been closed by a page change, so it is
                        // recorded here before the total time is copied into the history.
                        saveReadHistory();
                        studyHistoryEntity.setSpendTime(totalSpendTime);
                        String jsonString = new Gson().toJson(studyHistoryEntity);

                        UserEntity userEntity = UserHelper.getCurrentUserEntity(StudyActivity.this);
                        // Session totals are added to the user's cumulative counts. For example,
                        // 300 stored seconds plus 120 this session gives 420, and that value is
                        // what the achievement check sees.
                        int studyTimeCount = userEntity.getStudyTime() + totalSpendTime;
                        userEntity.setStudyTime(studyTimeCount);
                        int experienceCount = userEntity.getStudyExperience() + totalExperience;
                        userEntity.setStudyExperience(experienceCount);

                        // 1: 累计学习时长, 2: 累计学习经验
                        AchievementConditionEntity studyTimeConditionEntity = new AchievementConditionEntity(1, studyTimeCount);
                        AchievementConditionEntity studyExpsConditionEntity = new AchievementConditionEntity(2, experienceCount);

                        ArrayList<UserAchievementEntity> achievementEntities = AchievementHelper.checkAchievementIfDoneByCondition(StudyActivity.this, studyTimeConditionEntity, studyExpsConditionEntity);

                        sendMessage(MSG_POST_READ_HISTORY, jsonString);
                        sendMessage(MSG_ACHIEVEMENT_DONE, achievementEntities);
                    } catch (Exception e) {
                        // Any exception here closes the activity without a result.
                        e.printStackTrace();
                        sendMessage(MSG_POST_FAILED);
                    }
                }
            });
        }
    }

    private void uploadData2(){
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    /* 手动回收下内存*/
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onReceivePk() {
        // Goes through the same save-and-upload path as the back key.
        uploadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A challenge that returns result code 98 replaces the star count with the one it earned.
        if (requestCode == REQUEST_CODE_FOR_CHALLENGE && resultCode == 98) {
            if (data != null) {
                stars = data.getIntExtra("GET_STAR", 0);
            }
        }
        // The time away in the player is added to the current page's seconds after dropping the
        // fractions: 95,400 ms adds 95. The flag and timestamp are cleared so that a later result
        // is not counted twice.
        if (requestCode == 2345 && goToPlayVideo) {
            goToPlayVideo = false;
            long seeVideoTime = System.currentTimeMillis() - goToPlayVideoTime;

            if (seeVideoTime > 0) {
                LogUtil.d("see video time = " + (int)(seeVideoTime/1000));
                spendSeconds += (int)(seeVideoTime/1000);
            }

            goToPlayVideoTime = -1;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
