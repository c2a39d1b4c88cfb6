/*
 * Shows one course's detail screen: the course id comes from the launching intent, CourseV2Api
 * loads the course, and the result fills a header image, title, description and a list of
 * sub-items. A two-tab menu switches between that content list and a comment list, which is
 * fetched through CyriRioApi on an RxJava io thread and only when the company parameters allow
 * comments. Tapping a sub-item opens study, challenge or web pages, and returning from study or
 * from posting a comment reloads the detail or the comments. The more button, favourite toggle and
 * comment actions all read courseDetailBean, so they depend on a completed detail load. On API 23
 * and above, scrolling fades the toolbar from transparent to white.
 */
package com.pelrano.ciq.ui.courseV2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.courseV2.CourseCommentListAdapter;
import com.pelrano.ciq.adapter.courseV2.CourseDetailAdapter;
import com.pelrano.ciq.bean.courseV2.CourseDetailBean;
import com.pelrano.ciq.bean.courseV2.CourseDetailSubBean;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.BroadcastHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.ReplyHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.CourseMorePopWindow;
import com.pelrano.ciq.ui.course.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.course.study.StudyActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseV2Api;
import com.pelrano.ciq.webapi.FavoriteCourseApi;
import com.cyririo.CyriRioApi;
import com.cyririo.CyriRioConfig;
import com.cyririo.entity.RecommendReplyEntity;
import com.cyririo.entity.ReplyListEntity;

import java.util.ArrayList;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that owns the views, both list adapters and the loaded course; one click listener
 * serves the more button and both menu tabs.
 */
public class CourseDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the study and challenge screens; onActivityResult reacts only to the study
     * one and to the comment-post code from CyriRioConfig.
     */
    public final int REQUEST_CODE_FOR_STUDY =97;
    public final int REQUEST_CODE_FOR_CHALLENGE =98;

    public LinearLayout courseBlankView,contentBlankView,commentBlankView,commentClosedView;
    public TextView title,desp;
    public ImageView headerLay;
    public ImageView iv_back,iv_rightBtn;
    public TextView menuContentTitle,menuContentChoosed,menuCommentTitle,menuCommentChoosed;
    public LinearLayout basicInfoLay,menuLay,menuContent,menuComment,despCover,commentEdit;
    public RelativeLayout contentLay,commentLay;
    public String courseId;
    public Toolbar toolbar;
    public ScrollView scrollView;
    public RecyclerView recyclerContent,recyclerComment;
    public CourseDetailAdapter courseDetailAdapter;
    public CourseDetailBean courseDetailBean;
    public CourseCommentListAdapter courseCommentListAdapter;
    public CompanyParametersDaoHelper companyParametersDaoHelper;
    /**
     * Filled from the company parameters on the io thread in getCommentList, then passed to
     * ReplyHelper when the full comment list is opened.
     */
    public boolean commentAudit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursev2_detail);
        // A missing or empty "id" extra takes the blank-view branch below, so no adapter is built
        // and no request is sent.
        courseId = getIntent().getStringExtra("id");
        StatusBarUtil.transparencyBarAndDarkText(this);
        initView();
        companyParametersDaoHelper = new CompanyParametersDaoHelper(this);
        // Without an id there is nothing to load: the more button is hidden and the whole-course
        // blank view is shown instead.
        if(TextUtils.isEmpty(courseId)) {
            iv_rightBtn.setVisibility(View.GONE);
            courseBlankView.setVisibility(View.VISIBLE);
        } else {
            // Vertical scrolling is switched off because the list sits inside the ScrollView; the
            // outer view scrolls and the list grows to fit its items.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // Auto-measure lets the list measure to the full height of its items, which the
            // non-scrolling setup needs.
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerContent.setLayoutManager(linearLayoutManager);
            // A transparent divider 20 dp high only adds space between sub-items; it draws no
            // line.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                    getResources().getDrawable(R.drawable.transparent_divider));
            dividerItemDecoration.setHeight(Utils.dip2px(this,20));
            recyclerContent.addItemDecoration(dividerItemDecoration);
            // Study and quiz taps always pass position 0, so currentClickPosition is 0 for
            // launches from this list.
            courseDetailAdapter = new CourseDetailAdapter(this, new CourseDetailAdapter.SubItemClickListen()
            {
                @Override
                public void onStudyClick(CourseDetailSubBean courseDetailSubBean) {
                    onClickStudy(courseDetailSubBean,0);
                }
                @Override
                public void onQuizClick(CourseDetailSubBean courseDetailSubBean) {
                    onClickChallenge(courseDetailSubBean,0);
                }

                @Override
                public void onPractiseClick(CourseDetailSubBean courseDetailSubBean) {
                    // Practise and exam both open the sub-item's "courseUrl" from its JSON
                    // content; if that key is missing the JSONException is printed and nothing
                    // opens.
                    try {
                        ModuleHelper.goToWebActivity(CourseDetail.this,courseDetailSubBean.getContent().getString("courseUrl"),"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onExamClick(CourseDetailSubBean courseDetailSubBean) {
                    try {
                        ModuleHelper.goToWebActivity(CourseDetail.this,courseDetailSubBean.getContent().getString("courseUrl"),"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            });
            recyclerContent.setAdapter(courseDetailAdapter);

            // Same non-scrolling setup as the content list so the comments also scroll with the
            // outer ScrollView.
            LinearLayoutManager linearLayoutManagerComment = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            recyclerComment.setLayoutManager(linearLayoutManagerComment);
            courseCommentListAdapter = new CourseCommentListAdapter(this, new CourseCommentListAdapter.CommentClickListen() {
                @Override
                public void onClickAvatar(ReplyListEntity content) {
                    // Opens the commenter's zone only for a non-empty user id; an id that is not a
                    // valid int is caught by the parse and nothing opens.
                    if(null != content && !TextUtils.isEmpty(content.getUser().getId())) {
                        try {
                            int uid = Integer.parseInt(content.getUser().getId());
                            ModuleHelper.goToUserZone(CourseDetail.this,uid);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onClickGood(ReplyListEntity content) {
                    // Likes or unlikes the comment, then refreshes the list through
                    // goodCommentAction.
                    goodCommentAction(content);
                }


            });

            recyclerComment.setAdapter(courseCommentListAdapter);

            // Runs only when an id is present and after both adapters exist, since the success
            // handler fills courseDetailAdapter.
            getCourseDetailData();
        }
    }

    /**
     * Binds every view, registers the click targets and sets up the toolbar fade; onCreate relies
     * on it running before any adapter or request.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_rightBtn = (ImageView) findViewById(R.id.iv_rightBtn);
        iv_rightBtn.setVisibility(View.GONE);
        iv_rightBtn.setVisibility(View.VISIBLE);
        iv_rightBtn.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 给ToolBar设置padding属性
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        // 这里是默认的ToolBar高度+状态栏高度
        int toolbarH = toolbar.getLayoutParams().height;
        // getStatusBarHeight returns 0, so the padding above and this added height are both zero
        // as the code stands.
        toolbarH +=getStatusBarHeight();
        toolbar.getLayoutParams().height = toolbarH;
        // The toolbar starts fully transparent over the header image; the scroll listener raises
        // its alpha later.
        toolbar.setBackgroundColor(Color.parseColor("#00ffffff"));
        toolbar.invalidate();
        title = (TextView) findViewById(R.id.title);
        desp = (TextView) findViewById(R.id.desp);
        headerLay =(ImageView)findViewById(R.id.headerLay);
        scrollView = findViewById(R.id.scrollView) ;
        // Fade distance: 220 dp (the header height this fade is sized to) minus the toolbar
        // height, so the toolbar is opaque by the time the header has scrolled under it.
        int toolbarHeight = Utils.dip2px(this,220) - toolbarH;
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the toolbar
        // stays transparent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((v,  scrollX, scrollY, oldScrollX, oldScrollY) -> {
                try {
                    // Three bands: at the top, white icons on dark circles with a clear toolbar;
                    // within the fade distance, dark icons with partial alpha; beyond it, a solid
                    // white toolbar.
                    if(scrollY <=0) {
                        toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        iv_back.setImageResource(R.mipmap.icon_back_arrow_white);
                        iv_back.setBackgroundResource(R.drawable.bg_circle_black_40);
                        iv_rightBtn.setImageResource(R.mipmap.icon_more);
                        iv_rightBtn.setBackgroundResource(R.drawable.bg_circle_black_40);
                    } else if(scrollY <= toolbarHeight) {
                        // The cast makes this a float division. With a fade distance of 492 px and
                        // scrollY 246, f is 0.5 × 255 = 127.5 and the alpha becomes 127.
                        float f = (float)scrollY/toolbarHeight * 255;
                        toolbar.setBackgroundColor(Color.argb((int)(f), 255, 255, 255));
                        iv_back.setImageResource(R.mipmap.icon_back_arrow);
                        iv_back.setBackground(null);
                        iv_rightBtn.setImageResource(R.mipmap.icon_more_black);
                        iv_rightBtn.setBackground(null);
                    } else {
                        toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        iv_back.setImageResource(R.mipmap.icon_back_arrow);
                        iv_back.setBackground(null);
                        iv_rightBtn.setImageResource(R.mipmap.icon_more_black);
                        iv_rightBtn.setBackground(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            });
        }
        basicInfoLay = (LinearLayout)findViewById(R.id.basicInfoLay);
        menuLay = (LinearLayout)findViewById(R.id.menuLay);
        contentLay =(RelativeLayout)findViewById(R.id.contentLay);
        commentLay =(RelativeLayout)findViewById(R.id.commentLay);
        courseBlankView = (LinearLayout) findViewById(R.id.courseBlankView);
        contentBlankView = (LinearLayout) findViewById(R.id.contentBlankView);
        commentClosedView = (LinearLayout) findViewById(R.id.commentClosedView);
        commentBlankView = (LinearLayout) findViewById(R.id.commentBlankView);
        contentBlankView = (LinearLayout) findViewById(R.id.contentBlankView);
        commentEdit = (LinearLayout) findViewById(R.id.commentEdit);
        recyclerContent = (RecyclerView) findViewById(R.id.recyclerContent);
        recyclerComment = (RecyclerView) findViewById(R.id.recyclerComment);

        menuContent = (LinearLayout) findViewById(R.id.menuContent);
        menuContent.setOnClickListener(this);
        despCover = (LinearLayout) findViewById(R.id.despCover);
        menuComment = (LinearLayout) findViewById(R.id.menuComment);
        menuComment.setOnClickListener(this);
        menuContentTitle = (TextView)findViewById(R.id.menuContentTitle);
        menuCommentTitle = (TextView)findViewById(R.id.menuCommentTitle);
        menuContentChoosed = (TextView)findViewById(R.id.menuContentChoosed);
        menuCommentChoosed = (TextView)findViewById(R.id.menuCommentChoosed);


    }

    /**
     * Loads the course and fills the screen; called from onCreate and again after a finished study
     * session, and the progress dialog brackets each call.
     */
    public final void getCourseDetailData() {
        CourseV2Api.getCourseDetail(this, courseId, new IHttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parses the raw result into a CourseDetailBean before onSuccess receives it as a
                // plain Object.
                return CourseV2Api.handlerCourseDetailData(result);
            }

            @Override
            public void onSuccess(Object entity) {
                // View updates are posted to mainHandler rather than run directly inside the
                // callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        basicInfoLay.setVisibility(View.VISIBLE);
                        menuLay.setVisibility(View.VISIBLE);
                        contentLay.setVisibility(View.VISIBLE);
                        courseDetailBean = (CourseDetailBean) entity;

                        // When the course's zone flag is true the more button, and with it the
                        // favourite popup, is hidden.
                        if(courseDetailBean.getZone())
                            iv_rightBtn.setVisibility(View.GONE);
                        else
                            iv_rightBtn.setVisibility(View.VISIBLE);
                        // An empty sub-item list swaps the content list for its blank view; the
                        // adapter still receives the empty list below.
                        if (courseDetailBean.getCourseDetailSubBeanArrayList().size() <= 0 ) {
                            contentBlankView.setVisibility(View.VISIBLE);
                            recyclerContent.setVisibility(View.GONE);
                        }

                        courseDetailAdapter.setData(courseDetailBean.getCourseDetailSubBeanArrayList());

                        // The directory tab title carries the item count, e.g. 5 sub-items gives
                        // the string resource formatted with "5".
                        menuContentTitle.setText(String.format(getString(R.string.course_detail_directory),"" + courseDetailBean.getCourseDetailSubBeanArrayList().size()));
                        title.setText(courseDetailBean.getTitle());
                        desp.setText(courseDetailBean.getDescription());
                        // The line count is only known after layout, so it is checked before
                        // drawing. The listener removes itself after its first run, so each load
                        // checks once. Returning true lets the frame draw.
                        desp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                desp.getViewTreeObserver().removeOnPreDrawListener(this);
                                if(desp.getLineCount() > 3) {
                                    despCover.setVisibility(View.VISIBLE);
                                } else {
                                    despCover.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });
                        ImageLoaderHelper.displayImage(courseDetailBean.getThumb(), headerLay, R.mipmap.course_img_default);
                    }
                });
            }

            @Override
            public void onFailure(int code, String errMsg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_rightBtn.setVisibility(View.GONE);
                        courseBlankView.setVisibility(View.VISIBLE);
                        // Code 0 swaps in the no-network image and the error text; other codes
                        // keep the blank view's default content.
                        if(code == 0) {
                            ((ImageView) courseBlankView.findViewById(R.id.img_blank)).setImageResource(R.mipmap.no_intnet_error);
                            ((TextView) courseBlankView.findViewById(R.id.txt_blank)).setText(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab handlers first reset every blank view and panel, then show only the ones that apply,
        // so no state from the other tab remains.
        switch (v.getId()) {
            case R.id.iv_rightBtn:
                // Reads the favourite flag from courseDetailBean, so this button relies on a
                // successful load having set that bean.
                boolean isFavorite = courseDetailBean.getFav();
                CourseMorePopWindow mMorePopWindow = new CourseMorePopWindow(this, isFavorite);
                mMorePopWindow.setOnItemFavouriteClickListener(new CourseMorePopWindow.OnItemFavouriteClickListener() {
                    @Override
                    public void OnItemFavouriteClick(View view) {
                        onFavoriteBtnClick();
                    }
                });
                mMorePopWindow.showPopupWindow(iv_rightBtn);
                break;
            // Comment tab: hides the content panel and bolds the comment title; the comment panel
            // and input bar show only if comments are allowed.
            case R.id.menuComment:
                menuContentChoosed.setVisibility(View.GONE);
                menuCommentChoosed.setVisibility(View.VISIBLE);
                contentLay.setVisibility(View.GONE);
                commentLay.setVisibility(View.VISIBLE);
                commentEdit.setVisibility(View.VISIBLE);
                commentBlankView.setVisibility(View.GONE);
                commentClosedView.setVisibility(View.GONE);
                courseBlankView.setVisibility(View.GONE);
                contentBlankView.setVisibility(View.GONE);

                menuContentTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                menuContentTitle.setTextColor(ContextCompat.getColor(this,R.color.main_msg_category_text_color));
                menuCommentTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                menuCommentTitle.setTextColor(ContextCompat.getColor(this,R.color.textColorMainMsg1));
                // With comments disabled for the company, the closed notice replaces both the list
                // and the input bar and no fetch is made.
                if( !companyParametersDaoHelper.ifAllowComment() ) {
                    commentLay.setVisibility(View.GONE);
                    commentClosedView.setVisibility(View.VISIBLE);
                    commentEdit.setVisibility(View.GONE);
                } else {
                    getCommentList();
                }

                break;
            // Content tab: restores the content panel and title style, then shows the blank view
            // again when the adapter holds no items.
            case R.id.menuContent:
                menuContentChoosed.setVisibility(View.VISIBLE);
                menuCommentChoosed.setVisibility(View.GONE);
                contentLay.setVisibility(View.VISIBLE);
                commentLay.setVisibility(View.GONE);
                commentEdit.setVisibility(View.GONE);
                commentBlankView.setVisibility(View.GONE);
                commentClosedView.setVisibility(View.GONE);
                courseBlankView.setVisibility(View.GONE);
                contentBlankView.setVisibility(View.GONE);
                menuContentTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                menuContentTitle.setTextColor(ContextCompat.getColor(this,R.color.textColorMainMsg1));
                menuCommentTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                menuCommentTitle.setTextColor(ContextCompat.getColor(this,R.color.main_msg_category_text_color));
                // Reads courseDetailAdapter, which exists only when the activity started with a
                // course id.
                if(courseDetailAdapter.getData().size() <=0) {
                    contentBlankView.setVisibility(View.VISIBLE);
                } else {
                    contentBlankView.setVisibility(View.GONE);
                }
                break;
        }

    }



    public void backAction(View view) {
        finish();
    }

    /**
     * 收藏点击事件：取消收藏和收藏
     */
    public final void onFavoriteBtnClick() {
        // Chooses add or remove from the current fav flag, which the callbacks flip once the
        // server call succeeds.
        if(courseDetailBean.getFav()){
            removeFavorite();
        }else{
            addToFavorite();
        }

    }

    /**
     * Adds the course to favourites; the flag is set in onPreSuccess, and onSuccess shows a toast,
     * records the event and broadcasts COURSE_FAV_BROADCAST.
     */
    public final void addToFavorite() {
        // The course id must be a numeric string; parseLong throws NumberFormatException
        // otherwise.
        FavoriteCourseApi.addFavoriteCourse(this, Long.parseLong(courseDetailBean.getId()), new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCommonProgressDialog();
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Flipping the flag here means the next tap on the popup takes the remove path.
                courseDetailBean.setFav(true);
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.add_to_favorite_success);

                        EventsStatisticsHelper.addSuitToFavorite(CourseDetail.this, ""+courseDetailBean.getId(), courseDetailBean.getTitle());
                        // Other screens listening for this event can refresh their favourite
                        // state.
                        BroadcastHelper.getInstance().sendEvent(CourseDetail.this, "COURSE_FAV_BROADCAST");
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

    /**
     * Mirror of addToFavorite: clears the flag on success, toasts and broadcasts the same event;
     * no statistics are recorded for removal.
     */
    public final void removeFavorite() {
        FavoriteCourseApi.removeFavoriteCourse(this, Long.parseLong(courseDetailBean.getId()), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCommonProgressDialog();
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.remove_favorite_success);
                        BroadcastHelper.getInstance().sendEvent(CourseDetail.this, "COURSE_FAV_BROADCAST");
                    }
                });

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Clearing the flag makes the next popup show the course as not favourited and the
                // next tap add it back.
                courseDetailBean.setFav(false);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    public int currentClickPosition;
    /**
     * Opens the challenge list for a sub-item and records a quiz event; its result comes back with
     * REQUEST_CODE_FOR_CHALLENGE, which onActivityResult does not handle.
     */
    public void onClickChallenge(CourseDetailSubBean courseDetailSubBean, int position){
        Intent intent = new Intent();
        intent.setClass(this, CourseChallengeListActivity.class);
        // The challenge screen takes the id as an int, unlike the study screen's long; an id past
        // int range throws NumberFormatException.
        intent.putExtra("COURSE_ID", Integer.parseInt(courseDetailSubBean.getId()));
        startActivityForResult(intent, REQUEST_CODE_FOR_CHALLENGE);
        currentClickPosition = position;

        // 记录练习数据
        String source = TextUtils.isEmpty("") ? "other" : "";
        EventsStatisticsHelper.quizCourse(this, ""+courseDetailSubBean.getId(), source);
    }

    /**
     * Opens the study screen for a sub-item and records a study event; a finished session triggers
     * a detail reload in onActivityResult.
     */
    public void onClickStudy(CourseDetailSubBean courseDetailSubBean, int position){
        Intent intent = new Intent();
        intent.setClass(this, StudyActivity.class);
        intent.putExtra("COURSE_ID", Long.parseLong(courseDetailSubBean.getId()));
        startActivityForResult(intent, REQUEST_CODE_FOR_STUDY);
        currentClickPosition = position;

        // 记录练习数据
        String source = TextUtils.isEmpty("") ? "other" : "";
        EventsStatisticsHelper.studyCourse(this, ""+courseDetailSubBean.getId(), source);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finish result that carries data reloads the course, so progress shown in the list
        // is refreshed; any other result leaves the screen as it is.
        if(requestCode == REQUEST_CODE_FOR_STUDY) {
            if(resultCode == StudyActivity.RESULT_CODE_FOR_STUDY_FINISH && data != null) {
                getCourseDetailData();

            }
        } else if(requestCode == CyriRioConfig.REQUEST_CODE_FOR_POST_COMMENT) {
            // Returning from the comment editor switches to the comment tab with the same resets
            // as the menu tab, leaving the tab title styles untouched.
            menuContentChoosed.setVisibility(View.GONE);
            menuCommentChoosed.setVisibility(View.VISIBLE);
            contentLay.setVisibility(View.GONE);
            commentLay.setVisibility(View.VISIBLE);
            commentEdit.setVisibility(View.VISIBLE);
            commentBlankView.setVisibility(View.GONE);
            commentClosedView.setVisibility(View.GONE);
            courseBlankView.setVisibility(View.GONE);
            contentBlankView.setVisibility(View.GONE);

            // The comment list is reloaded on any result code, so a new comment shows up when it
            // was posted.
            if( !companyParametersDaoHelper.ifAllowComment() ) {
                commentLay.setVisibility(View.GONE);
                commentClosedView.setVisibility(View.VISIBLE);
                commentEdit.setVisibility(View.GONE);
            } else {
                getCommentList();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Guards getCommentList: true while a fetch is running, cleared in onCompleted or onError so
     * the next call can fetch.
     */
    public boolean commentGetting = false;
    /**
     * Fetches the latest comments off the main thread and fills the comment adapter on the main
     * thread; overlapping calls are dropped by the commentGetting guard.
     */
    public final void getCommentList() {
        if (commentGetting )
            return;
        commentGetting = true;
        // The topic id is built from the course id, which must be numeric for parseLong.
        String topicId = ReplyHelper.getCourseTopicId(Long.parseLong(courseDetailBean.getId()));
        String userId = "" + UserHelper.getCurrentUid(this);

        Observable.create(new Observable.OnSubscribe<RecommendReplyEntity>() {
            @Override
            public void call(Subscriber<? super RecommendReplyEntity> subscriber) {
                // Rechecks the comment permission on the io thread; when comments are off no item
                // is emitted and the adapter keeps its previous data.
                if( companyParametersDaoHelper.ifAllowComment() ) {
                    commentAudit = companyParametersDaoHelper.getCommentAudit();
                    subscriber.onNext(CyriRioApi.getLastCommentListData(CourseDetail.this, topicId, userId));
                }
                // Completion is always signalled, which resets commentGetting even when nothing
                // was emitted.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendReplyEntity>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread because of observeOn, as do onError and onNext.
                        commentGetting = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        commentGetting = false;
                    }

                    @Override
                    public void onNext(RecommendReplyEntity replyEntity) {
                        // A null result leaves the list unchanged; a non-null list replaces the
                        // adapter data and must be an ArrayList for this cast.
                        if (replyEntity != null) {

                            courseCommentListAdapter.setData((ArrayList<ReplyListEntity>)replyEntity.getList());
                            // No comments swaps the list for its blank view.
                            if(replyEntity.getList().size() <=0 ) {
                                commentBlankView.setVisibility(View.VISIBLE);
                                commentLay.setVisibility(View.GONE);
                            }
                        }
                    }



                });
    }
    /**
     * Opens the full reply list for this course's topic, passing the audit setting read during the
     * last comment fetch.
     */
    public void openCommentList(View view) {
        String topicId = ReplyHelper.getCourseTopicId(Long.parseLong(courseDetailBean.getId()));
        boolean auth = commentAudit;
        String subject = courseDetailBean.getTitle();

        ReplyHelper.seeAllReplys(this, topicId, "COURSE", subject, auth, commentAudit);
    }

    /**
     * Opens the comment editor; its result arrives with
     * CyriRioConfig.REQUEST_CODE_FOR_POST_COMMENT and reloads the comments.
     */
    public void openPostComment(View view) {
        String topicId = ReplyHelper.getCourseTopicId(Long.parseLong(courseDetailBean.getId()));
        String replyType = "COURSE";
        ReplyHelper.openPostComment(this, topicId, replyType);
    }

    //展开完整的描述,隐藏遮住的部分
    public void showFullDesp(View view) {
        // Expands the description on the next draw to its current line count and drops the cover.
        // Unlike the one in getCourseDetailData, this listener stays registered.
        desp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Setting the lines to the measured count lifts the collapsed limit so the whole
                // text stays visible.
                int line = desp.getLineCount();
                desp.setLines(line);
                despCover.setVisibility(View.GONE);
                return true;
            }
        });
    }


    /**
     * Sends a like or unlike for a comment as the current user, then reloads the list to show the
     * change; failures show the server message as a toast.
     */
    public void goodCommentAction(ReplyListEntity replyListEntity) {
        // An already liked comment sends -1 to remove the like, otherwise 1 to add it.
        com.cyririo.help.ReplyHelper.addGood(CourseDetail.this, replyListEntity.getRid(), "comment", ""+UserHelper.getCurrentUid(CourseDetail.this), replyListEntity.getIsGooded()?-1:1, new com.cyririo.http.IHttpRequestCallback() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCommonProgressDialog();
                    }
                });
            }

            @Override
            public Object onPreSuccess(com.cyririo.entity.HttpResult result) {
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                // Refreshes the comments; if a fetch is already running, the commentGetting guard
                // drops this reload.
                getCommentList();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(strMsg);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissCommonProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Returns 0, so initView adds no top padding or extra height to the toolbar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        return result;
    }
}
