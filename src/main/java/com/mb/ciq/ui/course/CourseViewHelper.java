/*
 * Builds a self-contained course list view and fills it from the server 15 course sets per page.
 * initCourseData sets the category pair and asks for page 0. Scrolling near the end asks for the
 * page after the one the server last reported, and swipe refresh asks for page 0 again. Every
 * request goes through getCourseData, which the ifLoading flag blocks until the callback's
 * onFinish clears it. A parent id of -1 requests the recommend list instead of a category list.
 */
package com.mb.ciq.ui.course;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.CourseSetLibraryCourseAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.entities.CourseSetPageEntity;
import com.mb.ciq.helper.CourseSetHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class CourseViewHelper implements CourseSetLibraryCourseAdapter.CourseAdapterCallback {
    private Activity activity;
    private SuperRecyclerView courseRecyclerView;
    private CourseSetLibraryCourseAdapter courseAdapter;
    /**
     * Becomes true when a page is short or empty and blocks load-more; only a successful refresh
     * resets it.
     */
    private boolean ifCourseNoData;
    private boolean ifLoading;
    /**
     * Holds the page number reported in the last response, not a local counter.
     */
    private int coursePageNum = 0;
    private final int coursePageSize = 15;
    /**
     * -1 until initCourseData is called; while it stays -1, getCourseData requests the recommend
     * list.
     */
    private long currentParentCategoryId = -1;
    private long currentCategoryId = -1;
    /**
     * Passed on to the detail page, and chooses the source label used in onCourseClick.
     */
    private boolean zoneCourse;

    public CourseViewHelper(Activity activity, boolean zoneCourse) {
        this.activity = activity;
        this.zoneCourse = zoneCourse;
        initCourseRecyclerView();
    }

    /**
     * 初始化课程列表RecyclerView
     */
    private void initCourseRecyclerView() {
        courseRecyclerView = (SuperRecyclerView) View.inflate(activity, R.layout.fragment_course_library_course_list, null);
        courseAdapter = new CourseSetLibraryCourseAdapter(activity, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseRecyclerView.setLayoutManager(layoutManager);
        courseRecyclerView.setAdapter(courseAdapter);
        courseRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCourseData();
            }
        });
        courseRecyclerView.setRefreshingColorResources(R.color.common_theme_color);
        courseRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (!ifCourseNoData)
                    loadMoreData();
            }
        }, 2);
    }


    public void showProgress() {
        if (courseRecyclerView != null)
            courseRecyclerView.showProgress();
    }


    public View getCourseListView() {
        return courseRecyclerView;
    }


    /**
     * 下拉刷新课程数据
     */
    private void refreshCourseData() {
        getCourseData(0, true);
    }


    /**
     * Requests page 0 but does not clear the adapter or ifCourseNoData.
     */
    public void initCourseData(long parentCategoryId, long categoryId) {
        currentParentCategoryId = parentCategoryId;
        currentCategoryId = categoryId;
        coursePageNum = 0;
        getCourseData(0);
    }

    //获取课程列表数据
    private void getCourseData(int pageNum) {
        getCourseData(pageNum, false);
    }

    //获取课程列表数据
    private void getCourseData(int pageNum, boolean refresh) {
        // A call made while a request is in flight is dropped, not queued; for example, a
        // pull-to-refresh during a load-more does nothing.
        if (!ifLoading) {
            ifLoading = true;
            if (currentParentCategoryId == -1) {
                CourseSetHelper.getRecommendList(activity, pageNum, coursePageSize, new GetCourseCallback(refresh));
            } else {
                CourseSetHelper.getCourseSetList(activity, currentParentCategoryId, currentCategoryId, pageNum, coursePageSize, new GetCourseCallback(refresh));
            }
        }
    }

    class GetCourseCallback extends HttpRequestCallback {
        private boolean refresh;

        GetCourseCallback(boolean refresh) {
            this.refresh = refresh;
        }


        @Override
        public void onSuccess(Object entity) {
            // The list is cleared only when the refresh succeeds, so a failed refresh leaves the
            // old rows in place; resetting the flag lets paging start again.
            if (refresh) {
                ifCourseNoData = false;
                courseAdapter.clear();
            }
            CourseSetPageEntity coursePageEntity = (CourseSetPageEntity) entity;
            addDataToCourseListView(coursePageEntity);
        }

        @Override
        public Object onPreSuccess(HttpResult result) {
            return CourseSetHelper.handlerCourseSetResult(activity, result);
        }

        @Override
        public void onFailure(int status, String msg) {
            super.onFailure(status, msg);
            // Shows the empty view on any failure, even when rows from earlier pages are already
            // loaded.
            if (courseRecyclerView != null)
                courseRecyclerView.showEmptyView();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Clearing ifLoading here is what lets the next getCourseData call go through; it also
            // stops the refresh spinner.
            ifLoading = false;
            if (courseRecyclerView != null)
                courseRecyclerView.setRefreshing(false);
        }
    }

    //加载更多课程列表数据
    private void loadMoreData() {
        // If the server last reported page 2, this asks for page 3.
        getCourseData(coursePageNum + 1);
    }


    @Override
    public void onCourseClick(CourseSetEntity courseEntity) {
        String from = "Knowledge Center";
        if(zoneCourse){
            from = "Perfecture";
        }
        ModuleHelper.goToCourseDetailPage(activity, courseEntity, zoneCourse, from);
    }


    private void addDataToCourseListView(CourseSetPageEntity coursePageEntity) {
        ArrayList<CourseSetEntity> courseEntities = coursePageEntity.getCourseSuitList();
        // The page number is taken from the server's response, so the next load-more continues
        // from it.
        coursePageNum = coursePageEntity.getPageNum();
        if (courseEntities != null && courseEntities.size() > 0) {
            // For example, 15 rows keep paging on, while 9 rows set the flag and the adapter is
            // told there is no more after they are added.
            if (courseEntities.size() < coursePageSize) {
                ifCourseNoData = true;
            }
            courseAdapter.addAll(courseEntities);
            if (!courseRecyclerView.ifRecyclerShowing())
                courseRecyclerView.showRecycler();
            if (ifCourseNoData)
                courseAdapter.setNoMore(true);
        } else {
            ifCourseNoData = true;
            courseAdapter.setNoMore(true);
            // The empty view appears only when nothing was ever loaded; an empty last page leaves
            // the existing rows visible.
            if (courseAdapter.getEntityList().size() == 0)
                courseRecyclerView.showEmptyView();
        }
    }


}
