/*
 * Shows one course's pages in a swipeable pager, times how long the learner stays on each page,
 * and on leaving posts a study record and checks for earned achievements. onCreate reads the
 * course id, quiz flag and stars from the intent and loads the company timing and experience
 * settings. It then fetches the page list, and the pager and page-number picker are built only
 * when that list arrives. Each page switch records the page being left and resets the inherited
 * startTime and spendSeconds. Every exit path runs uploadData, whose results reach handleMessage
 * as messages that post the history, show an achievement dialog or finish the screen.
 */
package com.mb.ciq.ui.study;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import com.mb.ciq.adapter.StudyPageFragmentAdapter;
import com.mb.ciq.adapter.StudyPageNumAdapter;
import com.mb.ciq.customviews.ViewPagerFixed;
import com.mb.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.entities.user.AchievementDbEntity;
import com.mb.ciq.db.entities.user.UserAchievementEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.dialog.AchievementDoneDialog;
import com.mb.ciq.entities.AchievementConditionEntity;
import com.mb.ciq.entities.CoursePageEntity;
import com.mb.ciq.entities.PageHistoryEntity;
import com.mb.ciq.entities.StudyHistoryEntity;
import com.mb.ciq.helper.AchievementHelper;
import com.mb.ciq.helper.CourseHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.challenge.CourseChallengeListActivity;
import com.mb.ciq.ui.course.BaseTimerActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

/**
 * STUDY ACTIVITY
 */
public class StudyActivity extends BaseTimerActivity implements View.OnClickListener, StudyChildViewCallback {

    /**
     * 过关window requestCode
     */
    private static final int REQUEST_CODE_FOR_CHALLENGE = 2001;

    /**
     * Result code set by finishPage, which returns it to the caller together with the STUDY_TIME
     * and GET_STAR extras.
     */
    public static final int RESULT_CODE_FOR_STUDY_FINISH = 2006;

    /**
     * Created only in initViewPager after the pages load, so it is null before then; goPage checks
     * for that before moving the pager.
     */
    private ViewPagerFixed viewPager;

    /**
     * Collects the course id, the start time and one PageHistoryEntity for each page left;
     * uploadData serialises it to JSON.
     */
    private StudyHistoryEntity studyHistoryEntity;

    private CourseEntityDaoHelper courseEntityDaoHelper;

    private UserConfigUtil userConfigUtil;

    private RelativeLayout studyTopBar;

    private TextView pageNumView;

    /**
     * Overlay that holds the page-number list; it stays null until initPageNumView runs, which is
     * why the toggle and hide methods check it.
     */
    private RelativeLayout pageNumLayout;
    private StudyPageNumAdapter pageNumAdapter;

    /**
     * Page list delivered by the server callback; it is null before that callback runs, and
     * uploadData checks for null or empty before indexing into it.
     */
    private ArrayList<CoursePageEntity> coursePageEntities;

    /**
     * Zero-based index of the page on screen; the counter shows it plus one, so index 0 of 5 pages
     * reads 1/5.
     */
    int currentPageNum;

    int totalPageNum;

    private boolean fullScreen;

    /**
     * 课程数据Id
     */
    private int courseId = -1;

    /**
     * 是否有过关
     */
    private int courseQuiz = -1;

    /**
     * Stars passed in by the caller, replaced by the challenge result in onActivityResult, and
     * handed back by finishPage.
     */
    int stars;

    /**
     * Sum of studyPageExps for each page whose stay reached getExpsNeedSeconds; uploadData adds it
     * to the user's experience.
     */
    int totalExperience;

    /**
     * 花费的总时间， 包括视频的时长
     */
    int totalSpendTime;

    /**
     * 学习页至少停留多少秒可以得到经验
     */
    int getExpsNeedSeconds = 20;

    /**
     * 每学习一页至少停留指定的秒数可以得到的经验
     */
    int studyPageExps = 10;

    /**
     * Message codes sent by uploadData and consumed in handleMessage.
     */
    private final int MSG_POST_READ_HISTORY = 2004;

    private final int MSG_ACHIEVEMENT_DONE = 2005;

    private final int MSG_POST_FAILED = 2003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        getIntentData();
        // The intent default of -1 means no course was given, so nothing can load and the screen
        // closes at once.
        if (courseId == -1) {
            finish();
        } else {
            courseEntityDaoHelper = new CourseEntityDaoHelper(this);
            userConfigUtil = new UserConfigUtil(this, UserHelper.getCurrentUid(this));
            // Order matters here: the history record and the company settings must exist before
            // pages arrive, and initMainView must bind pageNumView before the page callback sets
            // its text.
            initStudyHistory();
            getCompanyParameters();
            initMainView();
            getCoursePage();
        }
    }

    /**
     * 获取Intent传入的数据：课程Id、是否有过关和星数
     */
    private void getIntentData() {
        // The id arrives as a long and is narrowed to int; a courseQuiz of 1 enables the challenge
        // button, and stars default to 0.
        courseId = (int) getIntent().getLongExtra("COURSE_ID", -1);
        courseQuiz = getIntent().getIntExtra("COURSE_QUIZ", -1);
        stars = getIntent().getIntExtra("COURSE_STARS", 0);
    }

    private void getCompanyParameters() {
        CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        // These stored values replace the field defaults of 20 seconds and 10 experience.
        getExpsNeedSeconds = companyParametersDaoHelper.getCoursePageTime();
        studyPageExps = companyParametersDaoHelper.getCoursePageExps();
    }

    /**
     * 初始化页面数据记录上传类
     */
    private void initStudyHistory() {
        // The course suit id is fixed at 0, and the start time is taken when the screen is created
        // rather than when the pages load.
        studyHistoryEntity = new StudyHistoryEntity();
        studyHistoryEntity.setCourseId(courseId);
        studyHistoryEntity.setCourseSuitId(0L);
        studyHistoryEntity.setStartTime(Utils.getTimeStamp());
    }

    /**
     * 获取页面列表
     */
    private void getCoursePage() {

        // onPreSuccess parses the response with handlerCoursePagesData, and onSuccess then
        // receives that object as the page list; on failure the screen closes.
        CourseHelper.getCoursePages(this, courseId, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                coursePageEntities = (ArrayList<CoursePageEntity>) entity;
                // initViewPager must run before initPageNumView, because it sets currentPageNum,
                // which the page-number adapter takes as its initial selection.
                initViewPager();
                initPageNumView();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseHelper.handlerCoursePagesData(StudyActivity.this, result, courseId, courseEntityDaoHelper);
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initMainView() {
        studyTopBar = (RelativeLayout) findViewById(R.id.study_top_bar);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        pageNumView = (TextView) findViewById(R.id.text_study_page);
        TextView challengeBtn = (TextView) findViewById(R.id.challenge_btn);
        backBtn.setOnClickListener(this);

        // The challenge button is shown and clickable only when courseQuiz is exactly 1.
        if (courseQuiz != 1) {
            challengeBtn.setVisibility(View.GONE);
        } else {
            challengeBtn.setOnClickListener(this);
        }
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        FragmentManager fm = getSupportFragmentManager();
        StudyPageFragmentAdapter pagerAdapter = new StudyPageFragmentAdapter(fm, coursePageEntities);
        viewPager.setAdapter(pagerAdapter);
        totalPageNum = coursePageEntities.size();
        // Restores the last page read: if the stored page id matches the third entry, the index is
        // 2 and the label reads 3/N.
        int lastStudyIndex = getLastReadIndex();
        currentPageNum = lastStudyIndex;
        pageNumView.setText((currentPageNum + 1) + "/" + totalPageNum);
        viewPager.setCurrentItem(lastStudyIndex);
        // Because the listener is added after setCurrentItem, the jump to the restored page does
        // not reach onPageChanged.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });
    }

    /**
     * 初始化页码选择View
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPageNumView() {
        pageNumLayout = (RelativeLayout) findViewById(R.id.select_page_rl);
        TextView firstPageView = (TextView) pageNumLayout.findViewById(R.id.first_page_item);
        TextView lastPageView = (TextView) pageNumLayout.findViewById(R.id.last_page_item);
        firstPageView.setText(R.string.first_page);
        lastPageView.setText(R.string.last_page);
        firstPageView.setOnClickListener(StudyActivity.this);
        lastPageView.setOnClickListener(StudyActivity.this);

        RecyclerView pageNumRecyclerView = (RecyclerView) pageNumLayout.findViewById(R.id.page_num_list);
        pageNumRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Clicking an item jumps the pager and closes the overlay; the adapter's selection starts
        // at the restored page.
        pageNumAdapter = new StudyPageNumAdapter(this, currentPageNum, new StudyPageNumAdapter.OnPageNumClickListener() {
            @Override
            public void onClickItem(int position) {
                goPage(position);
                hidePageNumView();
            }
        });
        pageNumAdapter.refresh(coursePageEntities);
        pageNumRecyclerView.setAdapter(pageNumAdapter);
        // With a single page the counter is hidden and never gets a click listener, so the overlay
        // cannot be opened.
        if (coursePageEntities.size() > 1) {
            pageNumView.setOnClickListener(this);
            pageNumView.setVisibility(View.VISIBLE);
        } else {
            pageNumView.setVisibility(View.GONE);
        }

        // Touches that reach the overlay itself close it and are consumed, so they do not fall
        // through to the page beneath.
        pageNumLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePageNumView();
                return true;
            }
        });
    }

    /**
     * 获取最后学习的那一页下标，找不到时返回0
     */
    private int getLastReadIndex() {
        // Linear search for the stored page id; it returns the first matching index, or 0 when no
        // page matches.
        int lastStudyPageId = userConfigUtil.getLastStudyPage(courseId);
        int i = 0;
        for (; i < coursePageEntities.size(); i++) {
            CoursePageEntity coursePageEntity = coursePageEntities.get(i);
            if (coursePageEntity.getId() == lastStudyPageId) return i;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                // The top-bar back button follows the same upload path as the back key.
                uploadData();
                break;
            case R.id.text_study_page:
                togglePageNumView();
                break;
            case R.id.challenge_btn:
                Intent intent = new Intent();
                intent.setClass(this, CourseChallengeListActivity.class);
                intent.putExtra("COURSE_ID", courseId);
                // The challenge screen's result returns in onActivityResult, where stars may be
                // replaced.
                startActivityForResult(intent, REQUEST_CODE_FOR_CHALLENGE);
                EventsStatisticsHelper.quizCourse(this, "" + courseId, "Study");
                break;
            case R.id.first_page_item:
                goPage(0);
                hidePageNumView();
                break;
            case R.id.last_page_item:
                // Jumps to size - 1; goPage ignores positions outside the list.
                goPage(coursePageEntities.size() - 1);
                hidePageNumView();
                break;
            default:
                break;
        }
    }

    /**
     * 切换页码，显示与否
     */
    private void togglePageNumView() {
        // The overlay is null until the pages have loaded, so early clicks do nothing.
        if (pageNumLayout != null) {
            if (pageNumLayout.getVisibility() != View.VISIBLE) {
                pageNumLayout.setVisibility(View.VISIBLE);
            } else {
                pageNumLayout.setVisibility(View.GONE);
            }
        }
    }

    private void hidePageNumView() {
        if (pageNumLayout != null) {
            pageNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换屏
     *
     * @param fullscreen
     */
    @Override
    public void OnToggledFullscreen(boolean fullscreen) {
        if (studyTopBar != null) {
            if (fullscreen) {
                studyTopBar.setVisibility(View.GONE);
            } else {
                studyTopBar.setVisibility(View.VISIBLE);
            }
        }
        // Full screen forces landscape with the dark theme and a black status bar; leaving it
        // restores portrait, the base theme and the theme colour.
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setTheme(R.style.AppBaseDarkTheme);
            setStatusBarColor(Color.BLACK);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setTheme(R.style.AppBaseTheme);
            setStatusBarColor(getResources().getColor(R.color.common_theme_color));
        }
    }

    /**
     * 跳转进页面
     *
     * @param position
     */
    @Override
    public void goPage(int position) {
        int totalItemCounts = coursePageEntities.size();
        // Ignores calls made before the pager exists and positions outside 0 to size - 1; with 5
        // pages, goPage(5) does nothing.
        if (viewPager != null && totalItemCounts > position && position >= 0) {
            viewPager.setCurrentItem(position, true);
        }
    }

    private long goToPlayVideoTime = -1;
    private boolean goToPlayVideo;

    @Override
    public void onPlayVideo() {
        // Stores the moment a page launched a video; onActivityResult later adds the elapsed
        // seconds to the current page's stay.
        goToPlayVideoTime = System.currentTimeMillis();
        goToPlayVideo = true;
    }

    void onPageChanged(int position) {
        // saveReadHistory must run before currentPageNum changes, so the entry goes to the page
        // being left with its accumulated spendSeconds; the timer fields then restart for the new
        // page.
        saveReadHistory();
        currentPageNum = position;
        pageNumView.setText((currentPageNum + 1) + "/" + totalPageNum);
        pageNumAdapter.setCurrentSelectedPosition(currentPageNum);
        startTime = Utils.getTimeStamp();
        spendSeconds = 0;
    }

    private void saveReadHistory() {
        CoursePageEntity pageEntity = coursePageEntities.get(currentPageNum);
        // Adds the stay to totalSpendTime and awards experience only at or above the threshold:
        // with a threshold of 20 and 10 experience, a 25-second stay adds 10 and a 19-second stay
        // adds nothing.
        totalSpendTime += spendSeconds;
        PageHistoryEntity pageHistoryEntity = new PageHistoryEntity();
        pageHistoryEntity.setPageId(pageEntity.getId());
        pageHistoryEntity.setSpendTime(spendSeconds);
        pageHistoryEntity.setStartTime(startTime);
        pageHistoryEntity.setEndTime(Utils.getTimeStamp());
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
    protected void handleMessage(Message msg) {
        // MSG_POST_FAILED closes the screen without setting a result. MSG_ACHIEVEMENT_DONE saves
        // any achievements and shows a dialog for the last one, leaving finishPage to the dialog's
        // confirm button, or finishes at once when there are none.
        switch (msg.what) {
            case MSG_POST_FAILED:
                finish();
                break;
            case MSG_POST_READ_HISTORY:
                // Posts the JSON study record built in uploadData.
                CourseHelper.postReadHistory(this, (String) msg.obj);
                break;
            case MSG_ACHIEVEMENT_DONE:
                @SuppressWarnings("unchecked") ArrayList<UserAchievementEntity> achievementEntities =
                        (ArrayList<UserAchievementEntity>) msg.obj;
                if (achievementEntities != null && achievementEntities.size() > 0) {
                    AchievementHelper.saveAchievement(StudyActivity.this, achievementEntities);
                    showAchievementDialog(achievementEntities.get(achievementEntities.size() - 1).getAchievementDbEntity());
                } else {
                    finishPage();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    private void finishPage() {
        Intent data = new Intent();
        // The total includes the video seconds that onActivityResult added to page stays.
        data.putExtra("STUDY_TIME", totalSpendTime);
        data.putExtra("GET_STAR", stars);
        setResult(RESULT_CODE_FOR_STUDY_FINISH, data);
        finish();
    }

    private void showAchievementDialog(AchievementDbEntity achievementDbEntity) {
        // If the activity is already finishing, no dialog appears and finishPage is not called
        // from here.
        if (!isFinishing()) {
            final AchievementDoneDialog doneDialog = new AchievementDoneDialog(this, achievementDbEntity);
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
        boolean handled = false;
        // Only the first back event starts an upload; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            uploadData();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void uploadData() {
        // Runs inside loading(). It marks the current page as last read, closes that page's
        // history entry, and adds this session's time and experience to the user entity. It then
        // checks achievements with condition type 1 for the total time and type 2 for the total
        // experience, and finally queues the messages.
        if (studyHistoryEntity != null) {
            loading(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the pages never loaded, nothing is posted and the screen closes.
                        if (coursePageEntities != null && coursePageEntities.size() > 0) {
                            // The page still on screen was never closed by onPageChanged, so
                            // saveReadHistory closes its entry here.
                            CoursePageEntity pageEntity = coursePageEntities.get(currentPageNum);
                            userConfigUtil.setLastStudyPage(courseId, pageEntity.getId());
                            saveReadHistory();
                            // Set only after saveReadHistory, so the total includes the final
                            // page.
                            studyHistoryEntity.setSpendTime(totalSpendTime);
                            String jsonString = new Gson().toJson(studyHistoryEntity);
                            UserEntity userEntity = UserHelper.getCurrentUserEntity(StudyActivity.this);
                            int userTotalStudyTime = userEntity.getStudyTime() + totalSpendTime;
                            userEntity.setStudyTime(userTotalStudyTime);
                            int userTotalExperience = userEntity.getStudyExperience() + totalExperience;
                            userEntity.setStudyExperience(userTotalExperience);
                            AchievementConditionEntity conditionEntity1 = new AchievementConditionEntity(1, userTotalStudyTime);
                            AchievementConditionEntity conditionEntity2 = new AchievementConditionEntity(2, userTotalExperience);
                            ArrayList<UserAchievementEntity> achievementEntities =
                                    AchievementHelper.checkAchievementIfDoneByCondition(StudyActivity.this, conditionEntity1, conditionEntity2);
                            // The history message is queued before the achievement message, so it
                            // is handled first.
                            sendMessage(MSG_POST_READ_HISTORY, jsonString);
                            sendMessage(MSG_ACHIEVEMENT_DONE, achievementEntities);
                        } else {
                            sendMessage(MSG_POST_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception closes the screen without posting or returning a result.
                        sendMessage(MSG_POST_FAILED);
                    }
                }
            });
        }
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
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onReceivePk() {
        // This callback ends the session through the same upload path.
        uploadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从关卡页面返回时更新获得的星数
        if (requestCode == REQUEST_CODE_FOR_CHALLENGE
                && resultCode == 98 && data != null) {
            // Stars are replaced only when the challenge screen returns code 98 with data.
            stars = data.getIntExtra("GET_STAR", 0);
        }
        // 从视频页面返回时把观看时长计入当前页的停留时间
        if (requestCode == 2345 && goToPlayVideo) {
            goToPlayVideo = false;
            // Wall-clock milliseconds since onPlayVideo are truncated to whole seconds; for
            // example, 65400 ms adds 65 to the current page's spendSeconds.
            long seeVideoTime = System.currentTimeMillis() - goToPlayVideoTime;
            if (seeVideoTime > 0) {
                LogUtil.d("see video time = " + (int) (seeVideoTime / 1000));
                spendSeconds += (int) (seeVideoTime / 1000);
            }
            // Clearing the flag and the time means a later result with the same request code adds
            // nothing unless another video was started.
            goToPlayVideoTime = -1;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
