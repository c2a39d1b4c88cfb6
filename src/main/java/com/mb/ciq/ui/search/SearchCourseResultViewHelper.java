/*
 * Builds and drives the paged course search result list. startSearch resets state and requests
 * page 0. The list's load-more callback then requests the page after the last one received, until
 * a short or missing page sets the no-more flag. Each new search bumps a generation counter, and
 * each request captures it, so callbacks from an earlier search are dropped and change neither the
 * rows nor the loading, list or empty state. The view is inflated once and reused across searches.
 */
package com.mb.ciq.ui.search;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.SearchCourseSetResultAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.entities.CourseSetPageEntity;
import com.mb.ciq.helper.CourseSetHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

/**
 * Description:  搜索课程的结果view的辅助类
 */
public class SearchCourseResultViewHelper {

    private Activity activity;
    //展示结果的recyclerView实例
    private SuperRecyclerView recyclerView;

    private SearchCourseSetResultAdapter searchCourseResultAdapter;

    private View resultView;

    /**
     * Set once a page returns fewer than pageSize items or no list; it blocks further load-more
     * requests until startSearch clears it.
     */
    private boolean ifCourseNoData;

    /**
     * Page number reported by the last successful response, not the one requested; load-more asks
     * for this plus one.
     */
    private int pageNum = 0;

    private final int pageSize = 15;

    private String currentSearchKey;

    /**
     * Incremented by each startSearch; requests compare their captured value with it to detect
     * that a newer search has started.
     */
    private int searchGeneration = 0;

    public SearchCourseResultViewHelper(Activity activity) {
        this.activity = activity;
        onCreateView();
    }

    private void onCreateView() {
        resultView = View.inflate(activity, R.layout.fragment_search_result, null);
        initRecyclerView(resultView);
        setRecyclerViewCourseData();
    }

    private void initRecyclerView(View mainView) {
        recyclerView = (SuperRecyclerView) mainView.findViewById(R.id.search_result_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, so new data comes only from startSearch and load-more.
        recyclerView.setRefreshEnable(false);
    }

    private void setRecyclerViewCourseData() {
        searchCourseResultAdapter = new SearchCourseSetResultAdapter(activity);
        recyclerView.setAdapter(searchCourseResultAdapter);

        recyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Example: after a full page of 15 that reported pageNum 2, this asks for page 3.
                if (!ifCourseNoData) {
                    getCourseData(pageNum + 1);
                }
            }
        });
    }


    /**
     * 开始搜索
     *
     * @param searchKey 查询关键词
     */
    public void startSearch(String searchKey) {
        currentSearchKey = searchKey;
        searchGeneration++;
        // Resetting the flag and clearing the rows before the request keeps the previous key's
        // results and end state from carrying over.
        ifCourseNoData = false;
        if (searchCourseResultAdapter != null) {
            searchCourseResultAdapter.clear();
        }
        if (recyclerView != null) {
            recyclerView.showProgress();
        }
        getCourseData(0);
    }

    private void getCourseData(final int pageNum) {
        // With an empty key no request is sent, so nothing is added and no finish callback changes
        // the view.
        if (!TextUtils.isEmpty(currentSearchKey)) {
            // Captured per request so its callbacks can tell whether startSearch ran again after
            // it was sent.
            final int generation = searchGeneration;
            CourseSetHelper.searchCourseSet(activity, currentSearchKey, pageNum, pageSize, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object entity) {
                    //更新courseListView的数据
                    if (generation != searchGeneration) {
                        return;
                    }
                    CourseSetPageEntity coursePageEntity = (CourseSetPageEntity) entity;
                    addDataToCourseListView(coursePageEntity);
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    // Parses the raw result into the page entity that onSuccess casts to
                    // CourseSetPageEntity.
                    return CourseSetHelper.handlerCourseSetResult(activity, result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (generation != searchGeneration) {
                        return;
                    }
                    // Chooses the list or the empty state from all rows gathered so far, so a
                    // load-more that adds nothing still shows earlier rows.
                    if (searchCourseResultAdapter.getEntityList().size() > 0) {
                        recyclerView.showRecycler();
                    } else {
                        recyclerView.showEmptyView();
                    }
                    if (activity != null) {
                        // A statistics event with the current key is sent for each finished
                        // current request, load-more pages included.
                        EventsStatisticsHelper.searchCourseEvent(activity, currentSearchKey);
                    }
                }
            });
        }
    }

    /**
     * 添加数据到课程recyclerView
     *
     * @param coursePageEntity
     */
    private void addDataToCourseListView(CourseSetPageEntity coursePageEntity) {
        pageNum = coursePageEntity.getPageNum();
        ArrayList<CourseSetEntity> courseEntities = coursePageEntity.getCourseSuitList();
        if (courseEntities != null) {
            // Example: 15 items keep paging open, while 9 items mark the end, so the footer shows
            // no more and onMoreAsked stops requesting.
            if (courseEntities.size() < pageSize) {
                ifCourseNoData = true;
            }
            searchCourseResultAdapter.addAll(courseEntities);
            if (ifCourseNoData) {
                searchCourseResultAdapter.setNoMore(true);
            }
        } else {
            ifCourseNoData = true;
            searchCourseResultAdapter.setNoMore(true);
        }
    }

    public View getResultView() {
        return resultView;
    }
}
