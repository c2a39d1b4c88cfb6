/*
 * Owns the paged course-search result list. It inflates a SuperRecyclerView, starts a fresh query
 * on startSearch and loads later pages when the list asks for more. Each request captures
 * searchGeneration, and its callbacks are posted to a handler and dropped if a newer search has
 * begun, so late responses for an older key never reach the current list. pageNum follows the page
 * reported by the server, and ifCourseNoData stops paging once a response has no course list.
 */
package com.pelrano.ciq.ui.course.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.SearchCourseSetResultAdapter;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.bean.CourseSetPageEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseSetApi;
import com.pelrano.ciq.webapi.parser.CourseSetApiParser;

import java.util.ArrayList;

public class SearchCourseResultViewHelper {

    public SuperRecyclerView recyclerView;
    public SearchCourseSetResultAdapter searchCourseResultAdapter;
    public View resultView;
    public Activity activity;
    /**
     * Page last reported by the server; load-more asks for pageNum + 1.
     */
    public int pageNum = 0;
    /**
     * Items requested per page.
     */
    public final int pageSize = 15;
    public String currentSearchKey;
    public boolean ifCourseNoData;
    /**
     * Bumped by each startSearch so callbacks of earlier requests can tell they are stale.
     */
    public int searchGeneration;

    public SearchCourseResultViewHelper(Activity activity) {
        this.activity = activity;
        onCreateView();
    }

    public final void onCreateView() {
        resultView = View.inflate(activity, R.layout.fragment_search_result, null);
        initRecyclerView(resultView);
        // The adapter and load-more listener are set once here and reused for every search;
        // startSearch only clears them.
        setRecyclerViewCourseData();
    }

    public final void initRecyclerView(View view) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.search_result_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off; new data arrives only through startSearch or load-more.
        recyclerView.setRefreshEnable(false);
    }

    public final void setRecyclerViewCourseData() {
        searchCourseResultAdapter = new SearchCourseSetResultAdapter(activity);
        recyclerView.setAdapter(searchCourseResultAdapter);
        recyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Once a page has come back without a list, no more pages are requested until
                // startSearch resets the flag. Otherwise, with pageNum 2, page 3 is requested.
                if (!ifCourseNoData) {
                    getCourseData(pageNum + 1);
                }
            }
        });
    }

    public void startSearch(String searchKey) {
        currentSearchKey = searchKey;
        // Incremented before the request goes out. For example, a request sent in generation 3 is
        // ignored if the user searches again and the counter becomes 4.
        searchGeneration++;
        pageNum = 0;
        ifCourseNoData = false;
        if (searchCourseResultAdapter != null) {
            searchCourseResultAdapter.clear();
            searchCourseResultAdapter.setNoMore(false);
        }
        if (recyclerView != null) {
            recyclerView.showProgress();
        }
        // The first page index is 0.
        getCourseData(0);
        hideSoftKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard for, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void getCourseData(int page) {
        // Without a key no request is sent, for example if load-more fires before any search.
        if (TextUtils.isEmpty(currentSearchKey)) {
            return;
        }
        // Copied into a final local so the anonymous callbacks compare the generation of their own
        // request against the live field.
        final int generation = searchGeneration;
        CourseSetApi.searchCourseSet(activity, currentSearchKey, page, pageSize, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Object onPreSuccess(HttpResult results) {
                // onSuccess casts its argument to CourseSetPageEntity, so the parsed result is
                // expected to be of that type.
                Object entity = CourseSetApiParser.handlerCourseSetResult(activity, results);
                return entity;
            }

            @Override
            public void onSuccess(final Object entity) {
                // List changes go through IHttpRequestCallback.mainHandler, in order with the
                // onFinish post below.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != searchGeneration) {
                            return;
                        }
                        addDataToCourseListView((CourseSetPageEntity) entity);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The choice between list and empty view uses the adapter's total count, not this
                // page. With 15 rows loaded and an empty next page, the list stays visible.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != searchGeneration) {
                            return;
                        }
                        if (searchCourseResultAdapter.getEntityList().size() > 0) {
                            recyclerView.showRecycler();
                        } else {
                            recyclerView.showEmptyView();
                        }
                        if (activity != null) {
                            // Logged once for each request of the current generation that reaches
                            // onFinish, load-more pages included.
                            EventsStatisticsHelper.searchCourseEvent(activity, currentSearchKey);
                        }
                    }
                });
            }
        });
    }

    public final void addDataToCourseListView(CourseSetPageEntity pageEntity) {
        // Taken from the response rather than the requested index, so the next load-more builds on
        // what the server reports.
        pageNum = pageEntity.getPageNum();
        ArrayList<CourseSetEntity> list = pageEntity.getCourseSuitList();
        // Only a null list ends paging; an empty non-null list adds nothing and load-more may
        // still request the next page.
        if (list != null) {
            searchCourseResultAdapter.addAll(list);
        } else {
            ifCourseNoData = true;
            searchCourseResultAdapter.setNoMore(true);
        }
    }

    public View getResultView() {
        return resultView;
    }
}
