/*
 * Builds a two-column course list and loads it page by page from CourseV2Api. When the parent
 * category id is -1 or -2, pages are requested by course type; otherwise they are requested by
 * category. initCourseData sets the filters and asks for page 0. Pull-to-refresh asks for page 0
 * and clears the adapter on success, and load-more asks for the page after the last one received.
 * ifLoading drops new requests until the running one finishes. ifCourseNoData stops load-more once
 * a page comes back empty. Response handling is posted to the main handler, and tapping a course
 * opens its detail page.
 */
package com.pelrano.ciq.ui.course;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.courseV2.CourseListMoreAdapter;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.bean.courseV2.CourseListPageEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseV2Api;

import java.util.ArrayList;

/**
 * 课程列表公共方法类
 */
public class CourseViewHelper  implements CourseListMoreAdapter.CourseAdapterCallback {
    public Activity activity;
    public boolean zoneCourse;
    /**
     * Sent to the server only when the parent category id is -1 or -2.
     */
    public int courseType = 0;

    // course
    public SuperRecyclerView courseRecyclerView;
    public CourseListMoreAdapter courseAdapter;
    /**
     * Replaced by the page number in each response, so load-more follows the server's numbering.
     */
    public int coursePageNum = 0;
    /**
     * Starts at 10 and is replaced by the page size in each successful response.
     */
    public int coursePageSize = 10;
    /**
     * Both ids start at -1, which makes requests go by course type until initCourseData sets a
     * category.
     */
    public long currentParentCategoryId = -1;
    public long currentCategoryId = -1;

    /**
     * ifLoading prevents overlapping requests. ifCourseNoData is set by an empty page and cleared
     * only by a successful refresh.
     */
    public boolean ifLoading, ifCourseNoData;

    public CourseViewHelper(Activity activity, boolean zoneCourse) {
        this.activity = activity;
        this.zoneCourse = zoneCourse;

        initCourseRecyclerView();
    }

    /**
     * init course view
     */
    public final void initCourseRecyclerView() {
        // If there is no activity, nothing is built, and courseRecyclerView and courseAdapter stay
        // null.
        if(activity != null) {
            courseRecyclerView = (SuperRecyclerView) View.inflate(activity, R.layout.fragment_course_library_course_list, null);

            courseAdapter = new CourseListMoreAdapter(activity, this);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity,2){
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            // Auto-measure lets the grid size itself to its content.
            layoutManager.setAutoMeasureEnabled(true);
            courseRecyclerView.setLayoutManager(layoutManager);
            courseRecyclerView.setAdapter(courseAdapter);

            courseRecyclerView.setRefreshListener(() -> refreshCourseData());

            // The three scroll arguments are ignored. Once ifCourseNoData is set, scrolling near
            // the end no longer requests pages.
            courseRecyclerView.setupMoreListener((int a, int b, int c) -> {
                if(!ifCourseNoData) loadMoreData();
            }, 2);
        }
    }

    /**
     * 显示process
     */
    public void showProgress() {
        if(courseRecyclerView != null) courseRecyclerView.showProgress();
    }

    /**
     * 返回课程列表View
     */
    public View getCourseListView() {
        return courseRecyclerView;
    }

    // method for course list view refresh
    public final void refreshCourseData() {
        // The page counter is not reset here, but a successful response overwrites it with the
        // returned page number.
        getCourseData(0, true);
    }

    public void initCourseData(long parentCategoryId, long categoryId, int courseType) {
        currentParentCategoryId = parentCategoryId;
        currentCategoryId = categoryId;
        // The request uses refresh=false, so a successful result is appended to the items the
        // adapter already holds, and ifCourseNoData keeps its value.
        coursePageNum = 0;
        this.courseType = courseType;

        getCourseData(0);
    }

    public final void getCourseData(int pageNum) {
        getCourseData(pageNum, false);
    }

    public final void getCourseData(int pageNum, boolean refresh) {
        // A call made while a request is running is dropped, not queued; a refresh during
        // load-more is ignored.
        if(ifLoading) return;

        ifLoading = true;
        if(currentParentCategoryId == -1 || currentParentCategoryId == -2) { // course list by type
            CourseV2Api.getCourseByType(activity,  courseType, pageNum, coursePageSize,
                    new GetCourseCallback(refresh));
        } else { // course list by category
            CourseV2Api.getCourseListPage(activity, currentParentCategoryId, currentCategoryId,
                    pageNum, coursePageSize, new GetCourseCallback(refresh));
        }
    }

    public final void loadMoreData() {
        // For example, after a response with page number 3, this requests page 4.
        getCourseData(coursePageNum + 1);
    }

    @Override
    public void onCourseClick(CourseListEntity courseListEntity) {
        String pageSource = zoneCourse ? "Perfecture" : "Knowledge Center";
        // The course id is turned into a string by concatenation; the flag and label tell the
        // detail page which list it came from.
        ModuleHelper.goToCourseDetailPage(activity, courseListEntity.getId() + "", zoneCourse, pageSource);
    }

    /**
     * 更新课程列表数据
     * @param courseListPageEntity data
     */
    public final void addDataToCourseListView(CourseListPageEntity courseListPageEntity) {
        // A null or empty list is treated as the end of the data.
        ArrayList<CourseListEntity> listEntities = courseListPageEntity.getCourseSuitList();
        coursePageNum = courseListPageEntity.getPageNum();

        if (null != listEntities && listEntities.size() > 0) {
            courseAdapter.addAll(listEntities);
            // Switches from the progress or empty view to the list only when the list is not
            // already showing.
            if (!courseRecyclerView.ifRecyclerShowing()) {
                courseRecyclerView.showRecycler();
            }
        } else {
            ifCourseNoData = true;
            courseAdapter.setNoMore(true);
            // The empty view appears only when nothing has been loaded at all; otherwise the items
            // already shown stay visible.
            if (courseAdapter.getItemCount() == 0) courseRecyclerView.showEmptyView();
            else courseRecyclerView.showRecycler();
        }
    }

    public class GetCourseCallback extends HttpRequestCallback {

        public boolean refresh;

        public GetCourseCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(Object entity) {
            // Posted to the shared main handler so the adapter and views are changed on the UI
            // thread.
            IHttpRequestCallback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A refresh clears the old items before the new page is added, so the list is
                    // replaced, and it allows load-more again.
                    if(refresh) {
                        ifCourseNoData = false;
                        courseAdapter.clear();
                    }

                    CourseListPageEntity data = (CourseListPageEntity) entity;
                    // Later requests use the page size returned here.
                    coursePageSize = data.getPageSize();
                    addDataToCourseListView(data);
                }
            });
        }

        @Override
        public Object onPreSuccess(HttpResult response) {
            // Converts the raw response with CourseV2Api.handlerCourseListPageResult; onSuccess
            // casts its argument to CourseListPageEntity.
            return CourseV2Api.handlerCourseListPageResult(activity, response);
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            IHttpRequestCallback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(courseRecyclerView != null) {
                        // A failed request keeps any items already shown and shows the empty view
                        // only when the list has nothing.
                        if (courseAdapter.getItemCount() == 0) courseRecyclerView.showEmptyView();
                        else courseRecyclerView.showRecycler();
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The flag is reset in the posted step, after the posted result has been applied.
            IHttpRequestCallback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag lets the next getCourseData call send a request.
                    ifLoading = false;
                    // Stops the pull-to-refresh indicator, whether the request succeeded or
                    // failed.
                    if(courseRecyclerView != null) courseRecyclerView.setRefreshing(false);
                }
            });
        }
    }
}
