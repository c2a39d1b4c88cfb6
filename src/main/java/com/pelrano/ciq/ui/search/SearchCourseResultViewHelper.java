/*
 * Builds the course search results list and pages through server results for the current key.
 * startSearch resets the paging state, clears the adapter, shows progress and fetches page 0. The
 * recycler's load-more callback then fetches the next page until a short or missing page marks the
 * end. Each request captures searchSerial, so a late response from an earlier search neither adds
 * rows nor changes which state the list shows.
 */
package com.pelrano.ciq.ui.search;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.SearchCourseSetResultAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.entities.CourseSetEntity;
import com.pelrano.ciq.entities.CourseSetPageEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.CourseSetApi;

import java.util.ArrayList;

public class SearchCourseResultViewHelper {

    private View resultView;

    private Activity activity;

    private SuperRecyclerView recyclerView;

    private SearchCourseSetResultAdapter searchCourseResultAdapter;

    private String currentSearchKey;

    /**
     * Holds the page number the last response reported, not a count. Load-more requests pageNum +
     * 1. startSearch does not reset it; the page 0 response overwrites it.
     */
    private int pageNum = 0;
    /**
     * A page with fewer than this many items is treated as the last one.
     */
    private final int pageSize = 15;

    /**
     * Set once the end is reached, which stops further load-more requests; startSearch clears it
     * for each new key.
     */
    private boolean ifCourseNoData;

    /**
     * Incremented by each startSearch; responses carrying an older value are ignored.
     */
    private int searchSerial;

    public SearchCourseResultViewHelper(Activity activity) {
        this.activity = activity;
        // The view is built eagerly, so getResultView returns a ready view right after
        // construction.
        onCreateView();
    }

    private void onCreateView() {
        resultView = View.inflate(activity, R.layout.fragment_search_result, null);
        initRecyclerView(resultView);
        setRecyclerViewCourseData();
    }

    private void initRecyclerView(View mainView) {
        recyclerView = mainView.findViewById(R.id.search_result_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; new results only come through startSearch.
        recyclerView.setRefreshEnable(false);
    }

    private void setRecyclerViewCourseData() {
        searchCourseResultAdapter = new SearchCourseSetResultAdapter(activity);
        recyclerView.setAdapter(searchCourseResultAdapter);
        recyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Without this guard, scrolling to the bottom after the last page would keep
                // requesting pages past the end.
                if (!ifCourseNoData) {
                    getCourseData(pageNum + 1);
                }
            }
        });
    }

    public void startSearch(String searchKey) {
        currentSearchKey = searchKey;
        ifCourseNoData = false;
        searchSerial++;

        if (searchCourseResultAdapter != null ) {
            searchCourseResultAdapter.clear();
        }
        if (recyclerView != null) {
            // For an empty key the empty view is shown, and getCourseData then sends no request,
            // so that view stays.
            if (TextUtils.isEmpty(searchKey)) {
                recyclerView.showEmptyView();
            } else {
                recyclerView.showProgress();
            }
        }
        getCourseData(0);
    }

    /**
     * The parameter shadows the field; the field changes only when a response arrives in
     * addDataToCourseListView.
     */
    private void getCourseData(final int pageNum) {
        if (!TextUtils.isEmpty(currentSearchKey)) {
            // Snapshot of the serial when the request starts; a later startSearch makes it stale.
            final int serial = searchSerial;
            CourseSetApi.searchCourseSet(activity, currentSearchKey, pageNum, pageSize, new HttpRequestCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object entity) {
                    if (serial != searchSerial) {
                        return;
                    }
                    // The cast requires the delivered entity to be a CourseSetPageEntity, or a
                    // ClassCastException is thrown.
                    CourseSetPageEntity coursePageEntity = (CourseSetPageEntity) entity;
                    addDataToCourseListView(coursePageEntity);
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    return CourseSetApi.handlerCourseSetResult(activity, result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (serial != searchSerial) {
                        // A newer search owns the list view now.
                    } else if (searchCourseResultAdapter.getEntityList().size() > 0) {
                        recyclerView.showRecycler();
                    } else {
                        recyclerView.showEmptyView();
                    }

                    // Runs for every finished request, including load-more pages and stale ones,
                    // and logs whatever key is current at that moment.
                    if(null != activity) {
                        EventsStatisticsHelper.searchCourseEvent(activity, currentSearchKey);
                    }
                }
            });
        }
    }

    private void addDataToCourseListView(CourseSetPageEntity coursePageEntity) {
        // Example: page 0 returns 15 items, so pageNum becomes 0 and more is allowed, and
        // load-more asks for page 1. If page 1 returns 7 items, 7 < 15 sets ifCourseNoData and the
        // adapter is marked as having no more.
        pageNum = coursePageEntity.getPageNum();
        ArrayList<CourseSetEntity> courseEntities = coursePageEntity.getCourseSuitList();
        if (courseEntities != null) {
            if (courseEntities.size() < pageSize) {
                ifCourseNoData = true;
            }
            searchCourseResultAdapter.addAll(courseEntities);
            if (ifCourseNoData) {
                searchCourseResultAdapter.setNoMore(true);
            }
        } else {
            // A missing list is treated as the end of results, just like a short page.
            ifCourseNoData = true;
            searchCourseResultAdapter.setNoMore(true);
        }
    }

    public View getResultView() {
        return resultView;
    }
}
