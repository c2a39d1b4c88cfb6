/*
 * Lists the courses of one course set passed in the launching intent. The user can like or unlike
 * the set and open study, challenge and feedback screens for each course. onCreate reads the
 * intent and closes at once if no set was given. Otherwise it builds the view, fetches the course
 * list over HTTP, records the visit in history on a background thread and reads whether to offer
 * the feedback prompt. Loading praise entries starts only after a non-empty list arrives. Study
 * and challenge results come back through onActivityResult, which finds the clicked row by its
 * remembered position, redraws it and saves it locally.
 */
package com.mb.ciq.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.CourseListAdapter;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.mb.ciq.db.daohelper.user.HistoryCourseDaoHelper;
import com.mb.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.mb.ciq.db.entities.user.HistoryCourseSetEntity;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.CourseEntity;
import com.mb.ciq.entities.CoursePraiseEntity;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.helper.CourseDownloadEventHelper;
import com.mb.ciq.helper.CourseSetHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.FavoriteCourseHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.challenge.CourseChallengeListActivity;
import com.mb.ciq.ui.study.StudyActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class CourseListActivity extends BaseActivity implements View.OnClickListener, CourseListAdapter.OnCourseClickListener {
    private CourseEntityDaoHelper courseDaoHelper;
    private FavoriteCourseDaoHelper favoriteCourseDaoHelper;
    private CourseDownloadEventHelper courseDownloadEventHelper;
    private CourseSetEntity courseSetEntity;
    private ArrayList<CourseEntity> courseEntities;
    private ImageView backBtn;
    private TextView favoriteBtn;
    private TextView courseListNameView;
    private View timelineView;
    private SuperRecyclerView recyclerView;
    private CourseListAdapter courseListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * When true, the favorite button is hidden and no history entry is written.
     */
    private boolean zoneCourse;
    private String from;
    /**
     * Row index of the last study or challenge launch. onActivityResult uses it to index
     * courseEntities, so adapter positions must line up with that list.
     */
    private int currentClickPosition;
    /**
     * True while a praise request is in flight, so getPraiseList never starts a second one; it is
     * cleared in the request's onFinish.
     */
    private boolean praiseGetting;
    /**
     * True only when the company course-feedback parameter equals 1.
     */
    private boolean autoPopFeedbackWindow;
    /**
     * The three request codes let onActivityResult tell which screen returned.
     */
    private final int REQUEST_CODE_FOR_FEED_BACK = 99;
    private final int REQUEST_CODE_FOR_CHALLENGE = 98;
    private final int REQUEST_CODE_FOR_STUDY = 97;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initIntentData();
        // Every later step uses the set's id, so without a set the activity just closes.
        if (courseSetEntity == null) {
            finish();
        } else {
            courseDaoHelper = new CourseEntityDaoHelper(this);
            favoriteCourseDaoHelper = new FavoriteCourseDaoHelper(this);
            courseDownloadEventHelper = new CourseDownloadEventHelper(this, courseDaoHelper);
            initMainView();
            getCourseList();
            saveReadCourseSetHistory();
            autoPopFeedbackWindow = new CompanyParametersDaoHelper(this).getCourseFeedback() == 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the adapter as the listener for all download tasks on each resume, so progress
        // updates reach the list after returning from another screen. When onCreate finished
        // early, courseListAdapter is null and the && stops before the helper, which is also null
        // then.
        if (courseListAdapter != null && courseDownloadEventHelper.getDownloadManager() != null) {
            courseDownloadEventHelper.getDownloadManager().setAllTaskListener(courseListAdapter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void saveReadCourseSetHistory() {
        // History is written only for non-zone sets whose title is non-empty.
        if (!zoneCourse && !TextUtils.isEmpty(courseSetEntity.getTitle())) {
            // The database write runs on a separate thread, keeping it off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    HistoryCourseSetEntity historyCourseSetEntity = new HistoryCourseSetEntity();
                    historyCourseSetEntity.setId(courseSetEntity.getId());
                    historyCourseSetEntity.setCategory(courseSetEntity.getCategory());
                    historyCourseSetEntity.setReadTime(System.currentTimeMillis());
                    historyCourseSetEntity.setThumb(courseSetEntity.getThumb());
                    historyCourseSetEntity.setTitle(courseSetEntity.getTitle());
                    new HistoryCourseDaoHelper(CourseListActivity.this).addData(historyCourseSetEntity);
                }
            }.start();
        }
    }

    private void initIntentData() {
        // Only the course set is required; the other two extras default to false and null.
        courseSetEntity = (CourseSetEntity) getIntent().getSerializableExtra("COURSE_SET_ENTITY");
        zoneCourse = getIntent().getBooleanExtra("ZONE_COURSE", false);
        from = getIntent().getStringExtra("FROM");
    }

    private void initMainView() {
        backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        favoriteBtn = (TextView) findViewById(R.id.right_btn_top_bar);
        courseListNameView = (TextView) findViewById(R.id.title_top_bar);
        timelineView = findViewById(R.id.time_line);
        if (courseSetEntity.getTitle() != null) {
            courseListNameView.setText(courseSetEntity.getTitle());
        }
        backBtn.setOnClickListener(this);
        // For normal sets, the first button text comes from the local favorite table.
        if (!zoneCourse) {
            if (favoriteCourseDaoHelper.isInFavorite(courseSetEntity.getId())) {
                favoriteBtn.setText(R.string.liked);
            } else {
                favoriteBtn.setText(R.string.like);
            }
            favoriteBtn.setVisibility(View.VISIBLE);
            favoriteBtn.setOnClickListener(this);
        } else {
            favoriteBtn.setVisibility(View.GONE);
        }
        // The activity is passed as the adapter's click listener, so row taps arrive at the
        // onClick* methods below.
        courseListAdapter = new CourseListAdapter(this, courseSetEntity.getId(), this);
        recyclerView = (SuperRecyclerView) findViewById(R.id.course_list_view);
        recyclerView.setRefreshEnable(false);
        recyclerView.setLoadMoreEnable(false);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(courseListAdapter);
        // With no item animator, notifyItemChanged redraws a row without the change animation.
        recyclerView.getRecyclerView().setItemAnimator(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                onFavoriteBtnClick();
                break;
        }
    }

    private void onFavoriteBtnClick() {
        // Add or remove is chosen from the local favorite table, not from the button text.
        if (favoriteCourseDaoHelper.isInFavorite(courseSetEntity.getId())) {
            removeFavorite();
        } else {
            addToFavorite();
        }
    }

    private void addToFavorite() {
        FavoriteCourseHelper.addFavoriteCourse(CourseListActivity.this, courseSetEntity.getId(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                PageUtil.DisplayToast(R.string.add_to_favorite_success);
                if (favoriteBtn != null) {
                    favoriteBtn.setText(R.string.liked);
                }
                EventsStatisticsHelper.addSuitToFavorite(CourseListActivity.this, "" + courseSetEntity.getId(), courseSetEntity.getTitle());
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Stores the set in the local favorite table with status 1, copying id, category,
                // sort id, title and thumb, so isInFavorite reports it from now on. The null
                // return is not read by onSuccess here.
                FavoriteCourseSetEntity favoriteCourseSetEntity = new FavoriteCourseSetEntity();
                favoriteCourseSetEntity.setId(courseSetEntity.getId());
                favoriteCourseSetEntity.setCategory(courseSetEntity.getCategory());
                favoriteCourseSetEntity.setSortId(courseSetEntity.getSortId());
                favoriteCourseSetEntity.setStatus(1);
                favoriteCourseSetEntity.setTitle(courseSetEntity.getTitle());
                favoriteCourseSetEntity.setThumb(courseSetEntity.getThumb());
                favoriteCourseDaoHelper.addData(favoriteCourseSetEntity);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    private void removeFavorite() {
        FavoriteCourseHelper.removeFavoriteCourse(CourseListActivity.this, courseSetEntity.getId(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                PageUtil.DisplayToast(R.string.remove_favorite_success);
                if (favoriteBtn != null) {
                    favoriteBtn.setText(R.string.like);
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Removing the local row makes the next click add the favorite again.
                favoriteCourseDaoHelper.deleteData(courseSetEntity.getId());
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    private void getCourseList() {
        CourseSetHelper.getCourseList(this, courseSetEntity.getId(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                courseEntities = (ArrayList<CourseEntity>) entity;
                // A null or empty list shows the empty view and skips loading praise.
                if (courseEntities != null && courseEntities.size() > 0) {
                    courseListAdapter.setCourseEntities(courseEntities);
                    // Praise is requested only once courses are in the adapter, so it can be
                    // matched to rows.
                    getPraiseList();
                    recyclerView.showRecycler();
                    timelineView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.showEmptyView();
                }
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseSetHelper.handlerCourseListData(courseDaoHelper, result);
            }

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // A failed request also falls back to the empty view.
                recyclerView.showEmptyView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    private void getPraiseList() {
        // Drops the call if a request is already running rather than queueing it.
        if (!praiseGetting) {
            praiseGetting = true;
            CourseSetHelper.getCourseSetFeedback(this, courseSetEntity.getId(), new HttpRequestCallback() {
                @Override
                public void onSuccess(Object entity) {
                    ArrayList<CoursePraiseEntity> praiseEntities = (ArrayList<CoursePraiseEntity>) entity;
                    courseListAdapter.refreshPraiseEntities(praiseEntities);
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return CourseSetHelper.handlerFeedBackData(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Cleared on finish whatever the outcome, so a later call, such as after
                    // returning from feedback, can fetch again.
                    praiseGetting = false;
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClickChallenge(CourseEntity courseEntity, int position) {
        Intent challengeIntent = new Intent();
        challengeIntent.setClass(this, CourseChallengeListActivity.class);
        // COURSE_ID is put as an int here, whereas onClickStudy puts getId() uncast.
        challengeIntent.putExtra("COURSE_ID", (int) courseEntity.getId());
        startActivityForResult(challengeIntent, REQUEST_CODE_FOR_CHALLENGE);
        // The position is stored right after the launch; the result arrives later, so it is set
        // before onActivityResult reads it.
        currentClickPosition = position;
        // from defaults to "other" for the statistics events, and the value is kept for later
        // clicks.
        if (TextUtils.isEmpty(from)) {
            from = "other";
        }
        EventsStatisticsHelper.quizCourse(this, "" + courseEntity.getId(), from);
    }

    @Override
    public void onClickStudy(CourseEntity courseEntity, int position) {
        Intent intent = new Intent();
        intent.setClass(this, StudyActivity.class);
        intent.putExtra("COURSE_ID", courseEntity.getId());
        intent.putExtra("COURSE_QUIZ", courseEntity.getQuiz());
        intent.putExtra("COURSE_STARS", courseEntity.getTotalQuizStar());
        startActivityForResult(intent, REQUEST_CODE_FOR_STUDY);
        currentClickPosition = position;
        if (TextUtils.isEmpty(from)) {
            from = "other";
        }
        EventsStatisticsHelper.studyCourse(this, "" + courseEntity.getId(), from);
    }

    @Override
    public void onClickPraise(CourseEntity courseEntity) {
        Intent intent = new Intent();
        intent.setClass(this, CourseFeedbackActivity.class);
        // The query carries set, course and user ids. For example, set 5, course 12 and user 7
        // give the feedback URL plus ?courseSuitId=5&courseId=12&userId=7.
        String url = WebApi.CourseSet.getFeedBackUrl()
                + "?courseSuitId=" + courseSetEntity.getId()
                + "&courseId=" + courseEntity.getId()
                + "&userId=" + UserHelper.getCurrentUid(this);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", getString(R.string.course_feedback));
        startActivityForResult(intent, REQUEST_CODE_FOR_FEED_BACK);
    }

    @Override
    public void onClickUserAvatar(CoursePraiseEntity praiseEntity) {
        if (praiseEntity != null) {
            int userId = praiseEntity.getUserId();
            // A user id of -1 is ignored. The current user's own avatar opens the my-center page;
            // any other opens that user's page with their name.
            if (userId != -1) {
                if (praiseEntity.getUserId() == UserHelper.getCurrentUid(this)) {
                    ModuleHelper.goToMyCenterPage(this, "Course");
                } else {
                    ModuleHelper.goToUserCenterPage(this, praiseEntity.getUserId(), praiseEntity.getUserName(), "Course");
                }
            }
        }
    }

    @Override
    public void onClickDownloadBtn(CourseEntity courseEntity) {
        courseDownloadEventHelper.onDownloadEvent(courseEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_STUDY:
                // Study results count only with result code 2006 and a non-null intent.
                if (resultCode == 2006 && data != null) {
                    int spendTime = data.getIntExtra("STUDY_TIME", 0);
                    int stars = data.getIntExtra("GET_STAR", 0);
                    try {
                        // An exception from a null list or an out-of-range position is caught and
                        // printed, so the row simply stays unchanged.
                        CourseEntity courseEntity = courseEntities.get(currentClickPosition);
                        int totalSpendTime = courseEntity.getTotalStudyTime();
                        // Prompts only when enabled and the course had no study time before this
                        // session. For example, a total of 0 with 120 spent shows the prompt and
                        // stores 120, so the next return shows no prompt.
                        if (autoPopFeedbackWindow && totalSpendTime == 0) {
                            showPraiseDialog(courseEntity);
                        }
                        totalSpendTime += spendTime;
                        courseEntity.setTotalStudyTime(totalSpendTime);
                        // Stars are replaced by the returned value, not added to the old one.
                        courseEntity.setTotalQuizStar(stars);
                        courseListAdapter.notifyItemChanged(currentClickPosition);
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case REQUEST_CODE_FOR_CHALLENGE:
                // The challenge screen signals success with result code 98.
                if (resultCode == 98 && data != null) {
                    int stars = data.getIntExtra("GET_STAR", 0);
                    try {
                        CourseEntity courseEntity = courseEntities.get(currentClickPosition);
                        courseEntity.setTotalQuizStar(stars);
                        courseListAdapter.notifyItemChanged(currentClickPosition);
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case REQUEST_CODE_FOR_FEED_BACK:
                // Praise is reloaded on any return from the feedback page, whatever the result
                // code.
                getPraiseList();
                break;

        }
        // The base class still sees every result after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPraiseDialog(final CourseEntity courseEntity) {
        String title = getString(R.string.course_feedback);
        String content = getString(R.string.go_praise_tips);
        String cancelString = getString(R.string.refuse);
        String confirmString = getString(R.string.go_praise);
        MyConfirmDialog praiseDialog = new MyConfirmDialog(this, title, content, confirmString, cancelString, new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                // Confirming opens the same feedback page as tapping a row's praise button.
                onClickPraise(courseEntity);
            }

            @Override
            public void cancel() {
            }
        });
        // The dialog is skipped if the activity is already finishing when the result arrives.
        if (!isFinishing()) {
            praiseDialog.show();
        }
    }
}
