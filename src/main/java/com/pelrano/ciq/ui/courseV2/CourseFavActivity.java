/*
 * Shows the user's favourite courses in a two-column grid, loaded page by page through CourseV2Api
 * and appended to CourseFavAdapter, with pull-to-refresh and load-more both going through
 * getCourseFavData. The ifLoading flag keeps one list request in flight at a time, and
 * GetCourseCallback clears it in onFinish. ifCourseNoData stops load-more once an empty page
 * arrives, until a refresh resets it. The manage button puts the adapter into a selection mode
 * with a bottom bar: item taps toggle checks, select-all flips every check, and delete sends the
 * chosen ids, removes them locally and leaves selection mode through resetActivity.
 */
package com.pelrano.ciq.ui.courseV2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.courseV2.CourseFavAdapter;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.bean.courseV2.CourseListPageEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.BroadcastHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseV2Api;

import java.util.ArrayList;

public class CourseFavActivity extends BaseActivity implements View.OnClickListener {
    public SuperRecyclerView recycler;
    public CourseFavAdapter courseFavAdapter;

    /**
     * Its visibility doubles as the management-mode flag: manageAction and resetActivity read it
     * to decide which way to switch.
     */
    public LinearLayout bottomBar;
    //管理按钮
    public TextView ivManager;
    //是否全选
    public TextView allChooseBtn;
    //删除按钮
    public TextView delBtn;
    //课程页码
    public int coursePageNum = 0;
    //课程每页数量
    public int coursePageSize = 10;
    //课程列表是否正在加载
    public boolean ifLoading;
    //课程列表是否无数据
    public boolean ifCourseNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_fav_list);
        StatusBarUtil.transparencyBarAndDarkText(this);

        initView();

        // Loads page 0 without clearing, since the adapter is still empty at this point.
        getCourseFavData(0, false);
    }

    private void initView() {
        recycler = (SuperRecyclerView) findViewById(R.id.recycler);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        //管理按钮
        ivManager = (TextView) findViewById(R.id.iv_manage);
        //是否全选
        allChooseBtn = (TextView) findViewById(R.id.allChooseBtn);
        //删除按钮
        delBtn = (TextView) findViewById(R.id.delBtn);
        allChooseBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(layoutManager);
        courseFavAdapter = new CourseFavAdapter(this, new CourseFavAdapter.CourseAdapterCallback() {
            @Override
            public void onCourseClick(CourseListEntity course) {
                // In management mode a tap toggles the item's check and refreshes the delete
                // button's count instead of opening the course. Otherwise the course id goes to
                // CourseDetail as the "id" extra.
                if (courseFavAdapter.getManaged()){
                    if (course.getChecked()){
                        course.setChecked(false);
                    }else {
                        course.setChecked(true);
                    }
                    courseFavAdapter.notifyDataSetChanged();
                    delBtn.setText(String.format(getString(R.string.course_fav_delete_count), "" + courseFavAdapter.getAllChoosedIdList().size()));
                }else {
                    Intent intent = new Intent(CourseFavActivity.this, CourseDetail.class);
                    intent.putExtra("id", course.getId());
                    startActivity(intent);
                }
            }
        });
        recycler.setAdapter(courseFavAdapter);

        recycler.setRefreshListener(new SuperRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCourseData();
            }
        });

        // 上拉加载监听
        recycler.setupMoreListener(new SuperRecyclerView.OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Once a page has come back empty, no further page is requested; only a refresh,
                // through GetCourseCallback, clears this flag.
                if (!ifCourseNoData) {
                    loadMoreData();
                }
            }
        }, 2);
    }

    /**
     * Drops the call while a request is running, so a scroll-triggered load-more cannot overlap a
     * refresh; ifLoading is cleared in GetCourseCallback.onFinish. The refresh flag is handed to
     * the callback, which decides whether existing items are cleared before the new page is added.
     */
    public final void getCourseFavData(int pageNum, boolean refresh) {
        if (ifLoading)
            return;

        ifLoading = true;
        CourseV2Api.getCourseFavList(this, pageNum, 10, new GetCourseCallback(refresh));
    }

    public final void refreshCourseData() {
        getCourseFavData(0, true);
    }

    public final void loadMoreData() {
        // Asks for the page after the one the server last reported: after page 0 arrives, this
        // requests page 1.
        getCourseFavData(coursePageNum + 1, false);
    }

    public final void addDataToCourseListView(CourseListPageEntity courseListPage) {
        ArrayList<CourseListEntity> courseList = courseListPage.getCourseSuitList();
        // The page number is taken from the response rather than from the request, so load-more
        // continues from what the server returned.
        coursePageNum = courseListPage.getPageNum();
        if (courseList != null && courseList.size() > 0) {
            courseFavAdapter.addAll(courseList);
            if (!recycler.ifRecyclerShowing()) {
                recycler.showRecycler();
            }
        } else {
            // An empty or missing list marks the end: load-more stops and the adapter shows its
            // no-more state. The empty view appears only when nothing has been loaded at all.
            ifCourseNoData = true;
            courseFavAdapter.setNoMore(true);
            if (courseFavAdapter.getItemCount() == 0) {
                recycler.showEmptyView();
            } else {
                recycler.showRecycler();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.allChooseBtn:
                AllChooseAction();
                break;
            case R.id.delBtn:
                DeleteAction();
                break;
        }
    }

    public void backAction(View view) {
        finish();
    }

    public void manageAction(View view) {
        // The bar's visibility is the current mode, and the button text switches between the
        // manage and cancel labels to match.
        if (bottomBar.getVisibility()==View.VISIBLE){
            bottomBar.setVisibility(View.GONE);
            ivManager.setText(getString(R.string.manager));
            courseFavAdapter.setManaged(false);
        }else {
            bottomBar.setVisibility(View.VISIBLE);
            ivManager.setText(getString(R.string.cancel));
            courseFavAdapter.setManaged(true);
        }
    }

    public void AllChooseAction(){
        // The button's own text holds the select-all state. Showing the chooseall label means this
        // tap selects everything and relabels the button; any other text means it clears every
        // check.
        if (getString(R.string.chooseall).equals(allChooseBtn.getText().toString())){
            courseFavAdapter.setAllChoosed();
            allChooseBtn.setText(getString(R.string.chooseall_uncheck));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_course_fav_check);
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // minimum dimensions.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allChooseBtn.setCompoundDrawables( drawable, null, null, null);
        }else {
            courseFavAdapter.setAllUnChoosed();
            allChooseBtn.setText(getString(R.string.chooseall));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_course_fav_uncheck);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allChooseBtn.setCompoundDrawables( drawable, null, null, null);
        }

        // Either branch changes which items are checked, so the delete count is recomputed.
        delBtn.setText(String.format(getString(R.string.course_fav_delete_count), "" + courseFavAdapter.getAllChoosedIdList().size()));
    }

    public void DeleteAction() {
        // Nothing is sent when no item is chosen.
        if (courseFavAdapter.getAllChoosedIdList().size() <= 0)
            return;

        CourseV2Api.batchDeleteUserFav(this, courseFavAdapter.getAllChoosedIds(), new IHttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The delete response body is not parsed; onSuccess only needs to know that the
                // call succeeded.
                return null;
            }

            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                PageUtil.DisplayToast(getString(R.string.delete_success));
                // The UI work is posted to mainHandler. The broadcast tells other screens that the
                // favourites changed. Items are removed by the ids still checked, the count is
                // then recomputed from what remains, and resetActivity leaves selection mode. If
                // that emptied the list, page 0 is fetched again.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastHelper.getInstance().sendEvent(CourseFavActivity.this, "COURSE_FAV_BROADCAST");
                        courseFavAdapter.deleteItem(courseFavAdapter.getAllChoosedIdList());
                        delBtn.setText(String.format(getString(R.string.course_fav_delete_count), "" + courseFavAdapter.getAllChoosedIdList().size()));
                        resetActivity();
                        if (courseFavAdapter.getEntityList().size() <= 0){
                            getCourseFavData(0,false);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                PageUtil.DisplayToast(message);
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * The first branch flips management mode exactly as manageAction does. Forcing the select-all
     * text to the chooseall_uncheck label makes AllChooseAction take its clearing branch, which
     * unchecks every item, restores the chooseall label and unchecked icon, and refreshes the
     * delete count. The bar is then hidden whichever branch ran.
     */
    public final void resetActivity(){
        if (bottomBar.getVisibility()==View.VISIBLE){
            bottomBar.setVisibility(View.GONE);
            ivManager.setText(getString(R.string.manager));
            courseFavAdapter.setManaged(false);
        }else {
            bottomBar.setVisibility(View.VISIBLE);
            ivManager.setText(getString(R.string.cancel));
            courseFavAdapter.setManaged(true);
        }
        allChooseBtn.setText(getString(R.string.chooseall_uncheck));
        AllChooseAction();
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Carries the refresh flag from getCourseFavData to the moment the page arrives, so a refresh
     * replaces the list while a load-more appends to it.
     */
    public class GetCourseCallback extends HttpRequestCallback {
        public boolean refresh;

        public GetCourseCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public Object onPreSuccess(HttpResult result) {
            return CourseV2Api.handleCourseFavList(result);
        }

        @Override
        public void onSuccess(Object entity) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The clear happens inside the posted runnable, just before the new page is
                    // added, so old items stay visible until the refreshed data arrives. The
                    // end-of-list flag is reset here so load-more works again.
                    if (refresh) {
                        ifCourseNoData = false;
                        courseFavAdapter.clear();
                    }
                    CourseListPageEntity courseListPage = (CourseListPageEntity) entity;
                    coursePageSize = courseListPage.getPageSize();
                    addDataToCourseListView(courseListPage);
                }
            });
        }

        @Override
        public void onFailure(int code, String message) {
            super.onFailure(code, message);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recycler != null) {
                        // On failure the list stops loading and shows whatever it already holds,
                        // or the empty view if it holds nothing.
                        if (courseFavAdapter.getItemCount() == 0) {
                            recycler.showEmptyView();
                        } else {
                            recycler.showRecycler();
                        }
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // This is cleared directly rather than inside the posted runnable, so the next request
            // is accepted as soon as this one ends.
            ifLoading = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recycler != null) {
                        recycler.setRefreshing(false);
                    }
                }
            });
        }
    }
}
