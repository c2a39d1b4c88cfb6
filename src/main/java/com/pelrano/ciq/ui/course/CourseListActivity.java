/*
 * Shows the courses of one course set, which arrives as a serialized Intent extra; when the extra
 * is missing the activity closes before any setup. onCreate builds the views and requests the
 * course list. A non-empty list then starts two more requests, one for the latest comment and one
 * for related course sets, and all three results go into the same adapter. The adapter calls back
 * through CourseDetailInterface for taps on study, challenge, praise, download, avatars and
 * recommendations. Study and challenge pages are started for a result, and currentClickPosition
 * records which row to update when they return.
 */
package com.pelrano.ciq.ui.course;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseDetailAdapter;
import com.pelrano.ciq.adapter.interfaces.CourseDetailInterface;
import com.pelrano.ciq.bean.CourseEntity;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.pelrano.ciq.db.daohelper.user.HistoryCourseDaoHelper;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.pelrano.ciq.db.entities.user.HistoryCourseSetEntity;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CourseDownloadEventHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.IMHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.ReplyHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.sdk.im.message.TxtAndImageNativeMessage;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.course.study.StudyActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.webapi.CourseSetApi;
import com.pelrano.ciq.webapi.FavoriteCourseApi;
import com.pelrano.ciq.webapi.parser.CourseSetApiParser;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.cyririo.CyriRioApi;
import com.cyririo.CyriRioConfig;
import com.cyririo.entity.RecommendReplyEntity;
import com.cyririo.entity.ReplyListEntity;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own top-bar click listener and as the adapter's callback. Most network callbacks
 * here touch views only through mainHandler.
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener, CourseDetailInterface {

    private SuperRecyclerView recyclerView;
    /**
     * Set from the Intent in onCreate. Every method after onCreate dereferences it, which is why a
     * null value ends the activity at once.
     */
    private CourseSetEntity courseSetEntity;
    private CourseEntityDaoHelper courseDaoHelper;
    private FavoriteCourseDaoHelper favoriteCourseDaoHelper;
    private CompanyParametersDaoHelper companyParametersDaoHelper;
    private CourseDetailAdapter courseDetailAdapter;
    private ImageView rightMenuBtn;
    //课程下载的辅助类
    private CourseDownloadEventHelper courseDownloadEventHelper;
    /**
     * Holds the list from the last successful getCourseList. onActivityResult indexes it with
     * currentClickPosition.
     */
    private ArrayList<CourseEntity> courseEntities;//课程列表
    /**
     * True only when the company course-feedback parameter equals 1. When true, the praise dialog
     * opens after a course is studied for the first time.
     */
    private boolean autoPopFeedbackWindow;
    /**
     * True for zone courses. It hides the more menu, skips the history record and changes the
     * source label sent for recommendations.
     */
    private boolean zoneCourse;
    private String from;
    private View timelineView;
    /**
     * Guards against overlapping comment fetches. It is cleared in onCompleted or onError.
     */
    private boolean commentGetting;
    /**
     * Written on the io thread during a comment fetch, then passed to the all-comments page.
     */
    private boolean commentAudit;
    /**
     * Set before the related-sets request and never cleared in this class, so that request runs at
     * most once per activity instance.
     */
    private boolean recommendCourseGetting;

    /**
     * The two request codes tell the study result apart from the challenge result in
     * onActivityResult.
     */
    private final int REQUEST_CODE_FOR_CHALLENGE = 98;
    private final int REQUEST_CODE_FOR_STUDY = 97;
    /**
     * Row index of the last study or challenge tap, read when that page returns its result.
     */
    private int currentClickPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_list);

        initIntentData();

        // Skipping the setup keeps the DAO helpers and the adapter null, and onResume checks for
        // that.
        if (courseSetEntity == null) {
            finish();
        } else {
            courseDaoHelper = new CourseEntityDaoHelper(this);
            favoriteCourseDaoHelper = new FavoriteCourseDaoHelper(this);
            // The download helper gets the same course DAO, so it writes through the DAO that the
            // list parser also receives.
            courseDownloadEventHelper = new CourseDownloadEventHelper(this, courseDaoHelper);
            companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
            initMainView();
            getCourseList();
            // Records the visit before the company feedback flag is read. The record is written on
            // a separate thread.
            saveReadCourseSetHistory();
            //判断是否需要共用好评功能
            autoPopFeedbackWindow = (new CompanyParametersDaoHelper(this).getCourseFeedback() == 1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The adapter check comes first. When the set was missing, the adapter and the download
        // helper are both null, and the short-circuit skips the helper call. Registering the
        // adapter on each resume lets the rows follow download progress again after another page
        // was on top.
        if (courseDetailAdapter != null
                && courseDownloadEventHelper.getDownloadManager() != null)
            courseDownloadEventHelper.getDownloadManager().setAllTaskListener(
                    courseDetailAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void saveReadCourseSetHistory() {
        // Zone courses and sets with an empty or null title are not added to history.
        if (!zoneCourse && !TextUtils.isEmpty(courseSetEntity.getTitle())) {
            new Thread() {
                @Override
                public void run() {
                    // The history row copies id, category, thumb, title and description from the
                    // set, and stores the current time in milliseconds as the read time.
                    HistoryCourseSetEntity historyCourseSetEntity = new HistoryCourseSetEntity();
                    historyCourseSetEntity.setId(courseSetEntity.getId());
                    historyCourseSetEntity.setCategory(courseSetEntity.getCategory());
                    historyCourseSetEntity.setReadTime(System.currentTimeMillis());
                    historyCourseSetEntity.setThumb(courseSetEntity.getThumb());
                    historyCourseSetEntity.setTitle(courseSetEntity.getTitle());
                    historyCourseSetEntity.setDescription(courseSetEntity.getDescription());

                    new HistoryCourseDaoHelper(CourseListActivity.this).addData(historyCourseSetEntity);
                }
            }.start();


        }
    }

    private void initIntentData() {
        // Intent keys are COURSE_SET_ENTITY, ZONE_COURSE (false when absent) and FROM, which may
        // be null.
        courseSetEntity = (CourseSetEntity) getIntent().getSerializableExtra("COURSE_SET_ENTITY");
        zoneCourse = getIntent().getBooleanExtra("ZONE_COURSE", false);
        //保存从哪个页面进入的当前详情页
        from = getIntent().getStringExtra("FROM");
    }

    private void initMainView() {
        initTopBar();
        initRightMenuBtn();
        initRecyclerView();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView courseListNameView = (TextView) findViewById(R.id.title_top_bar);
        // A null title leaves the title text from the layout unchanged.
        if (courseSetEntity.getTitle() != null)
            courseListNameView.setText(courseSetEntity.getTitle());
        backBtn.setOnClickListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        timelineView = findViewById(R.id.time_line);
        courseDetailAdapter = new CourseDetailAdapter(this, this);
        recyclerView = (SuperRecyclerView) findViewById(R.id.course_list_view);
        // The whole list comes from one request, so pull-to-refresh and load-more are off.
        recyclerView.setRefreshEnable(false);
        recyclerView.setLoadMoreEnable(false);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(courseDetailAdapter);
        // With no item animator, notifyItemChanged redraws a row without the change animation.
        recyclerView.getRecyclerView().setItemAnimator(null);
    }

    /**
     * 初始化右边菜单
     */
    private void initRightMenuBtn() {
        rightMenuBtn = (ImageView) findViewById(R.id.right_btn_top_bar);
        //准入区不需要显示弹窗
        if (!zoneCourse) {
            // Only non-zone sets get the more button, and the button itself is this activity's
            // click target.
            rightMenuBtn.setImageResource(R.mipmap.icon_more_black);
            rightMenuBtn.setVisibility(View.VISIBLE);
            rightMenuBtn.setOnClickListener(this);
        } else {
            rightMenuBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                // Favorite state is read from the local database each time the menu opens, so the
                // pop window starts with the stored state.
                boolean isFav = favoriteCourseDaoHelper.isInFavorite(courseSetEntity.getId());//是否收藏

                CourseMorePopWindow morePopWindow = new CourseMorePopWindow(this, isFav);
                morePopWindow.setOnItemFavouriteClickListener(new CourseMorePopWindow.OnItemFavouriteClickListener() {
                    @Override
                    public void OnItemFavouriteClick(View v) {
                        onFavoriteBtnClick();
                    }
                });
                morePopWindow.setOnItemShareClickListener(new CourseMorePopWindow.OnItemShareClickListener() {
                    @Override
                    public void OnItemShareClick(View v) {
                        try {
                            JSONObject data = new JSONObject();
                            // The share payload is an outer JSON object with pageName and data.
                            // Null title, thumb, description and category become empty strings, so
                            // every key is present in the message.
                            data.put("pageName", ModuleHelper.MBModule.COURSE_SET_DETAIL.name());
                            String title = courseSetEntity.getTitle() == null ? "" : courseSetEntity.getTitle();
                            String thumb = courseSetEntity.getThumb() == null ? "" : courseSetEntity.getThumb();
                            String description = courseSetEntity.getDescription() == null ? "" : courseSetEntity.getDescription();

                            JSONObject nativeData = new JSONObject();
                            nativeData.put("id", courseSetEntity.getId());
                            nativeData.put("title", title);
                            nativeData.put("thumb", thumb);
                            nativeData.put("desc", description);
                            nativeData.put("categoryName", (courseSetEntity.getCategory() == null ? "" : courseSetEntity.getCategory()));
                            data.put("data", nativeData);
                            // The message carries title, description and thumb for display, plus
                            // the whole JSON string.
                            TxtAndImageNativeMessage txtAndImageNativeMessage = TxtAndImageNativeMessage.obtain(title, description, thumb, data.toString());

                            IMHelper.openSharePage(CourseListActivity.this, txtAndImageNativeMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                morePopWindow.showPopupWindow(rightMenuBtn);
                break;
            default:
                break;
        }
    }

    /**
     * 收藏点击
     */
    private void onFavoriteBtnClick() {
        // Decides from the local database at click time, not from the state the menu showed when
        // it opened.
        if (favoriteCourseDaoHelper.isInFavorite(courseSetEntity.getId())) {
            removeFavorite();
        } else {
            addToFavorite();
        }
    }

    private void addToFavorite() {
        FavoriteCourseApi.addFavoriteCourse(this, courseSetEntity.getId(), new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                // Answers come on an OkHttp thread: the views change on the main thread.
                mainHandler.post(() -> {
                    PageUtil.DisplayToast(R.string.add_to_favorite_success);
                    //收藏埋点成功时添加
                    EventsStatisticsHelper.addSuitToFavorite(CourseListActivity.this, courseSetEntity.getId() + "", courseSetEntity.getTitle());
                });
            }

            // Stores the local favorite row with status 1 and the set's sort id, category, title
            // and thumb. It returns null, and onSuccess does not use its argument.
            @Override
            public Object onPreSuccess(HttpResult result) {
                //保存课程集合数据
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
                mainHandler.post(() -> dismissCommonProgressDialog());
            }
        });
    }

    private void removeFavorite() {
        // Mirrors addToFavorite: the progress dialog is shown on start and dismissed through
        // mainHandler on finish.
        FavoriteCourseApi.removeFavoriteCourse(this, courseSetEntity.getId(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                mainHandler.post(() -> PageUtil.DisplayToast(R.string.remove_favorite_success));
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // The local favorite row is deleted by set id as part of the server success path,
                // so the next menu opening shows the set as not favorite.
                favoriteCourseDaoHelper.deleteData(courseSetEntity.getId());
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mainHandler.post(() -> dismissCommonProgressDialog());
            }
        });
    }

    private void getCourseList() {
        CourseSetApi.getCourseList(this, courseSetEntity.getId(), new HttpRequestCallback() {

            @Override
            public void onSuccess(Object entity) {
                mainHandler.post(() -> {
                    // The entity is whatever the parser returned in onPreSuccess, cast to a course
                    // list.
                    courseEntities = (ArrayList<CourseEntity>) entity;
                    // A null or empty list shows the empty view and starts no comment or
                    // recommendation request.
                    if (courseEntities != null && courseEntities.size() > 0) {
                        courseDetailAdapter.setCourseEntities(courseEntities);
                        //拉取评论列表
                        getCommentList();
                        //拉取套课推荐列表
                        getRecommendList();
                        recyclerView.showRecycler();
                        timelineView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.showEmptyView();
                    }
                });
            }


            @Override
            public Object onPreSuccess(HttpResult result) {
                // The parser gets the course DAO together with the response. Its return value
                // becomes the entity passed to onSuccess.
                return CourseSetApiParser.handlerCourseListData(courseDaoHelper, result);
            }

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // On failure the empty view replaces the list. onFinish still dismisses the
                // progress dialog.
                mainHandler.post(() -> recyclerView.showEmptyView());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mainHandler.post(() -> dismissCommonProgressDialog());
            }
        });
    }

    // 获取课程评论列表以便于显示默认的评论
    private void getCommentList() {
        // A second call while a fetch is running is ignored. The call from onActivityResult can
        // overlap the first one.
        if (!commentGetting) {
            commentGetting = true;
            // 获取对应课程的topicId
            final String topicId = ReplyHelper.getCourseTopicId(this.courseSetEntity.getId());
            // The uid is turned into a string for the comment API.
            final String uid = UserHelper.getCurrentUid(this) + "";

            Observable.create(new Observable.OnSubscribe<RecommendReplyEntity>() {

                @Override
                public void call(Subscriber<? super RecommendReplyEntity> subscriber) {
                    // The permission check and the comment request both run on the io thread. When
                    // comments are not allowed, only onCompleted fires, so the adapter keeps no
                    // comment and commentAudit keeps its previous value.
                    boolean allowComment = companyParametersDaoHelper.ifAllowComment();
                    if (allowComment) {
                        commentAudit = companyParametersDaoHelper.getCommentAudit();
                        subscriber.onNext(CyriRioApi.getLastCommentData(
                                CourseListActivity.this, topicId, uid));
                    }
                    // onCompleted comes after onNext, so the flag is cleared only after the
                    // comment is handed to the adapter.
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RecommendReplyEntity>() {

                        @Override
                        public void onCompleted() {
                            commentGetting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            commentGetting = false;
                        }

                        @Override
                        public void onNext(RecommendReplyEntity recommendReplyEntity) {
                            // A null result leaves any comment already in the adapter in place.
                            if (recommendReplyEntity != null) {
                                courseDetailAdapter.setCommentEntities(recommendReplyEntity);
                            }
                        }
                    });
        }
    }

    private void getRecommendList() {
        // Uses the same guard pattern as comments, but the flag is never reset here.
        if (!recommendCourseGetting) {
            recommendCourseGetting = true;

            CourseSetApi.getRelationSuit(this, courseSetEntity.getId(), new HttpRequestCallback() {
                @Override
                public Object onPreSuccess(HttpResult result) {
                    // The parser gets this activity and the response, and returns the list used in
                    // onSuccess.
                    return CourseSetApiParser.handleRelationSuitResult(CourseListActivity.this, result);
                }

                @Override
                public void onSuccess(Object entity) {
                    mainHandler.post(() -> {
                        ArrayList<CourseSetEntity> courseSetEntities = (ArrayList<CourseSetEntity>) entity;
                        // A null list leaves the adapter without recommendations. Failures are
                        // ignored in the same way.
                        if (courseSetEntities != null) {
                            courseDetailAdapter.setRecommendCourseEntities(courseSetEntities);
                        }
                    });
                }

                @Override
                public void onFailure(int status, String msg) {
                }
            });
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * @param courseEntity
     * @param position     点击item的位置
     */
    @Override
    public void onClickChallenge(CourseEntity courseEntity, int position) {
        Intent challengeIntent = new Intent();

        challengeIntent.setClass(this, CourseChallengeListActivity.class);
        // The course id is cast to int for this extra, while the study extra passes getId
        // unchanged.
        challengeIntent.putExtra("COURSE_ID", (int) courseEntity.getId());

        startActivityForResult(challengeIntent, REQUEST_CODE_FOR_CHALLENGE);
        // The position is stored right after the start call, which is still before any result can
        // arrive.
        currentClickPosition = position;
        //用于埋点.使用了挑战按钮分析埋点
        if (TextUtils.isEmpty(from)) {
            // Filling in "other" also changes the field, so later study and challenge events
            // report "other" too.
            from = "other";
        }
        EventsStatisticsHelper.quizCourse(this, courseEntity.getId() + "", from);
    }

    /**
     * @param courseEntity
     * @param position     点击item的位置
     */
    @Override
    public void onClickStudy(CourseEntity courseEntity, int position) {
        Intent intent = new Intent();
        intent.setClass(this, StudyActivity.class);
        intent.putExtra("COURSE_ID", courseEntity.getId());
        // An unlocked course passes its quiz value: locked 0 with quiz 3 gives 3. Any nonzero
        // locked value passes -1 instead.
        int mCourseQuiz = courseEntity.getLocked() == 0 ? courseEntity.getQuiz() : -1;
        intent.putExtra("COURSE_QUIZ", mCourseQuiz);
        intent.putExtra("COURSE_STARS", courseEntity.getTotalQuizStar());

        startActivityForResult(intent, REQUEST_CODE_FOR_STUDY);
        currentClickPosition = position;
        //用于埋点.学习课程埋点
        if (TextUtils.isEmpty(from)) {
            from = "other";
        }
        EventsStatisticsHelper.studyCourse(this, courseEntity.getId() + "", from);
    }

    @Override
    public void onClickPraise(CourseEntity courseEntity) {
        Intent intent = new Intent();
        intent.setClass(this, CourseFeedbackActivity.class);
        // With set id 12, course id 34 and uid 56, the URL is the feedback base URL followed by
        // "?courseSuitId=12&courseId=34&userId=56".
        String url = MBApiInterface.WebUrl.getFeedBackUrl() + "?courseSuitId=" + courseSetEntity.getId() + "&courseId=" + courseEntity.getId() + "&userId=" + UserHelper.getCurrentUid(this);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", getString(R.string.course_feedback));
        startActivity(intent);
    }

    /**
     * 点击用户头像
     *
     * @param commentEntity
     */
    @Override
    public void onClickUserAvatar(ReplyListEntity commentEntity) {
        // The comment's user id is a string and must be non-empty before it is parsed.
        if (commentEntity != null && !TextUtils.isEmpty(commentEntity.getUser().getId())) {
            try {
                // A non-numeric id throws, the catch prints the error and the tap does nothing.
                int uid = Integer.parseInt(commentEntity.getUser().getId());
                ModuleHelper.goToUserCenterPage(this, uid, commentEntity.getUser().getName(), commentEntity.getUser().getAvatar(), "Course");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyItemChanged(int position) {

    }

    @Override
    public void showLockedDialog(String lockedMsg) {
        // The alert is not shown once the activity is finishing, and its confirm button only
        // closes it.
        if (!isFinishing())
            new MyAlertDialog(this, lockedMsg, getResources().getString(R.string.iknow_tips), new MyAlertDialog.MyAlertDialogCallBack() {
                @Override
                public void confirm() {
                }
            }).show();
    }

    @Override
    public void onClickRecommendCourse(CourseSetEntity courseSetEntity) {
        // This local from shadows the field. The source label is "Knowledge Center", or
        // "Perfecture" for zone courses.
        String from = "Knowledge Center";
        if (zoneCourse) {
            from = "Perfecture";
        }

        // Opens the detail page for the tapped related set, passing on this page's zone flag.
        ModuleHelper.goToCourseDetailPage(CourseListActivity.this, courseSetEntity.getId() + "", zoneCourse, from);
    }

    @Override
    public void onClickDownloadBtn(CourseEntity courseEntity) {
        // All download state changes are left to the helper that shares this page's course DAO.
        courseDownloadEventHelper.onDownloadEvent(courseEntity);
    }

    /**
     * 点击查看更多评论
     *
     * @param topicId
     */
    @Override
    public void onClickSeeAllComment(String topicId) {
        // commentAudit is false unless a comment fetch has read the company setting, and the same
        // value is passed for both audit arguments.
        ReplyHelper.seeAllReplys(this, topicId, "COURSE", courseSetEntity.getTitle(), commentAudit, commentAudit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_STUDY:
                // Only a finished-study result with data updates the row. Missing extras count as
                // 0.
                if (resultCode == StudyActivity.RESULT_CODE_FOR_STUDY_FINISH && data != null) {
                    int time = data.getIntExtra("STUDY_TIME", 0);
                    int star = data.getIntExtra("GET_STAR", 0);
                    try {
                        // Reads the row at the stored position. When dbTime is 0 and the page
                        // returns 120 seconds, the praise dialog opens (if enabled) and the total
                        // becomes 120. Returning again with 30 gives 150 and no dialog.
                        CourseEntity courseEntity = courseEntities.get(currentClickPosition);
                        int dbTime = courseEntity.getTotalStudyTime();
                        //是否已经学习过
                        if (autoPopFeedbackWindow && dbTime == 0)
                            showPraiseDialog(courseEntity);
                        //计算全部的时间
                        dbTime += time;
                        //设置课程学习占用时间
                        courseEntity.setTotalStudyTime(dbTime);
                        //获取当前课程的星星数量
                        courseEntity.setTotalQuizStar(star);
                        // The adapter redraws that row, and then the helper writes the updated
                        // entity to the local database. Any exception, such as a stale index, is
                        // printed and skipped.
                        courseDetailAdapter.notifyItemChanged(currentClickPosition);
                        //更新到本地数据库
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_FOR_CHALLENGE:
                // A challenge result replaces only the star count. The study time is left as it
                // was.
                if (resultCode == CourseChallengeListActivity.RESULT_CODE_FOR_CHALLENGE && data != null) {
                    int star = data.getIntExtra("GET_STAR", 0);
                    try {
                        CourseEntity courseEntity = courseEntities.get(currentClickPosition);
                        //获取当前课程的星星数量
                        courseEntity.setTotalQuizStar(star);
                        courseDetailAdapter.notifyItemChanged(currentClickPosition);
                        //更新到本地数据库
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Coming back from the comment page fetches the latest comment again, so the preview
            // follows new replies.
            case CyriRioConfig.REQUEST_CODE_FOR_SEE_COMMENT:
                    getCommentList();
                break;
        }
        // Every request code, including ones not handled above, is passed on to the base class
        // afterward.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 弹出好评对话框
     */
    private void showPraiseDialog(CourseEntity courseEntity) {
        String title = getString(R.string.course_feedback);
        String content = getString(R.string.go_praise_tips);
        String cancelString = getString(R.string.refuse);
        String confirmString = getString(R.string.go_praise);
        // Confirming opens the same feedback page as the praise button for this course, and
        // cancelling does nothing.
        MyConfirmDialog praiseDialog = new MyConfirmDialog(this, title, content, confirmString, cancelString, new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                onClickPraise(courseEntity);
            }

            @Override
            public void cancel() {

            }
        });
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) praiseDialog.show();
    }

}
