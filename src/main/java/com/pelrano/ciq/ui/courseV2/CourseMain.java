/*
 * Activity that builds a course home screen from four sections: a recommended grid, a horizontal
 * latest list, a zone category menu with its course grid, and a horizontal favourites list.
 * onCreate sets up each section's RecyclerView and adapter, fills it from cached data where there
 * is a cache call, then starts a network request. Each request's onSuccess posts the parsed list
 * to mainHandler. Zone categories are read from the local database first, then a sync task reloads
 * them; selecting a category fetches that zone's courses. Pull-to-refresh reruns every load, and a
 * broadcast reloads only the favourites.
 */
package com.pelrano.ciq.ui.courseV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.courseV2.CourseListAdapter;
import com.pelrano.ciq.adapter.courseV2.CourseVListAdapter;
import com.pelrano.ciq.adapter.courseV2.CourseZoneMenuAdapter;
import com.pelrano.ciq.bean.courseV2.CourseListEntity;
import com.pelrano.ciq.customviews.VerticalSwipeRefreshLayout;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.helper.BroadcastHelper;
import com.pelrano.ciq.helper.sync.ZoneCategorySyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.search.SearchActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.StatusBarUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.CourseV2Api;

import java.util.ArrayList;

/**
 * Passes itself to CourseZoneMenuAdapter as the OnMainCategorySelectedListener, so menu taps
 * arrive in onMainCategorySelected.
 */
public class CourseMain extends BaseActivity implements View.OnClickListener, CourseZoneMenuAdapter.OnMainCategorySelectedListener {

    public RecyclerView recommandRecycler;
    public CourseListAdapter courseListRecommandAdapter;

    public RecyclerView recyclerLatst;
    public CourseVListAdapter courseListLatestAdapter;

    public RecyclerView zoneRecycler;
    public CourseListAdapter courseListZoneAdapter;
    public LinearLayout zoneBlankView;

    public RecyclerView favoriteRecycler;
    public CourseVListAdapter courseListFavouriteAdapter;

    public VerticalSwipeRefreshLayout parentRefreshLay;

    public RelativeLayout favLay;
    public LinearLayout favTitle;
    public RelativeLayout zoneLay;
    public LinearLayout zoneTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursev2_main);
        StatusBarUtil.transparencyBar(this);

        // Must come first because getMainCategoryData, reached from initZoneMenuData, changes
        // zoneTitle and zoneLay, and the refresh listener needs mainCategoryAdapter only once a
        // refresh happens.
        initOtherView();

        // In each section the view method runs before the cache and data methods, because those
        // call setData on the adapter the view method creates.
        initRecommandView();
        initRecommandCache();
        initRecommandData();

        initLastetView();
        initLastetCache();
        initLatestData();

        initZoneMenuView();
        // initZoneView must run before initZoneMenuData, since loading categories can select the
        // first one at once, and that request's callbacks use zoneRecycler and zoneBlankView.
        initZoneView();
        initZoneMenuData();

        initFavouriteView();
        initFavouriteCache();
        initFavouriteData();
    }

    /**
     * A cache result of null leaves the adapter empty until the network list arrives; a non-null
     * cache is shown at once and later replaced.
     */
    public final void initRecommandCache(){
        ArrayList<CourseListEntity> data = CourseV2Api.getCachedHomeRecommandData(this);
        if(data != null){
            courseListRecommandAdapter.setData(data);
        }
    }
    public final void initLastetCache(){
        ArrayList<CourseListEntity> data = CourseV2Api.getCachedHomePreviewData(this);
        if(data != null){
            courseListLatestAdapter.setData(data);
        }
    }
    public final void initFavouriteCache(){
        ArrayList<CourseListEntity> data = CourseV2Api.getCachedHomeFavData(this);
        if(data != null){
            courseListFavouriteAdapter.setData(data);
        }
    }

    public final void initOtherView(){
        favTitle = findViewById(R.id.favTitle);
        favLay = findViewById(R.id.favLay);

        zoneTitle = findViewById(R.id.zoneTitle);
        zoneLay = findViewById(R.id.zoneLay);

        parentRefreshLay = findViewById(R.id.parentRefreshLay);
        parentRefreshLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats every section's request; the spinner is cleared only in the
                // favourites request's onFinish.
                initRecommandData();
                initLatestData();
                // Clearing first makes getMainCategoryData see size 0, so it starts from index 0
                // and appends a fresh list rather than adding to the old one.
                mainCategoryAdapter.clearData();
                initZoneMenuData();
                initZoneData();
                initFavouriteData();
            }
        });
    }

    public final void initRecommandView(){
        recommandRecycler = findViewById(R.id.recyclerRecommand);

        // Tapping a card opens CourseDetail with the course id in the "id" extra.
        courseListRecommandAdapter = new CourseListAdapter(this, (CourseListEntity entity) -> {
            Intent intent = new Intent(this, CourseDetail.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
        });
        // two-column grid that does not scroll by itself
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Auto-measure lets the grid's height follow its rows, e.g. 5 courses in 2 columns give 3
        // rows, so the whole grid is laid out inside the outer scroll.
        layoutManager.setAutoMeasureEnabled(true);
        recommandRecycler.setLayoutManager(layoutManager);
        recommandRecycler.setAdapter(courseListRecommandAdapter);
    }
    public final void initRecommandData(){
        CourseV2Api.getHomeRecommandList(this, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Each request's onFinish dismisses the shared progress dialog, whatever its
                // outcome.
                dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int code, final String msg) {
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Parses the raw result into the course list that onSuccess then casts to
                // ArrayList<CourseListEntity>.
                return CourseV2Api.handleHomeRecommandList(CourseMain.this, result);
            }

            @Override
            public void onSuccess(final Object entity) {
                // As with every UI change made from a request callback in this class, the adapter
                // update runs in a Runnable posted to mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<CourseListEntity> list = (ArrayList<CourseListEntity>) entity;
                        courseListRecommandAdapter.setData(list);
                    }
                });
            }
        });
    }

    public final void initLastetView(){
        recyclerLatst = findViewById(R.id.recyclerLatst);

        // The second listener opens CourseList with index 1, the same screen openCourseLatest
        // opens.
        courseListLatestAdapter = new CourseVListAdapter(this, (CourseListEntity entity) -> {
            Intent intent = new Intent(this, CourseDetail.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
        }, (CourseListEntity entity) -> {
            Intent intent = new Intent(this, CourseList.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerLatst.setLayoutManager(layoutManager);
        recyclerLatst.setAdapter(courseListLatestAdapter);
    }
    public final void initLatestData(){
        CourseV2Api.getHomePreviewList(this, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int code, final String msg) {
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseV2Api.handleHomePreviewList(CourseMain.this, result);
            }

            @Override
            public void onSuccess(final Object entity) {
                ArrayList<CourseListEntity> list = (ArrayList<CourseListEntity>) entity;
                // an empty trailing entry when the list is long enough
                if(list.size() >= 5){
                    list.add(new CourseListEntity());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        courseListLatestAdapter.setData(list);
                    }
                });
            }
        });
    }

    public final void initZoneView(){
        zoneRecycler = findViewById(R.id.recyclerZone);
        zoneBlankView = findViewById(R.id.zoneBlankView);
        // The blank view stays hidden until a zone request returns an empty list or fails with
        // code 0.
        zoneBlankView.setVisibility(View.GONE);

        courseListZoneAdapter = new CourseListAdapter(this, (CourseListEntity entity) -> {
            Intent intent = new Intent(this, CourseDetail.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
        });
        // two-column grid that does not scroll by itself
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        zoneRecycler.setLayoutManager(layoutManager);
        zoneRecycler.setAdapter(courseListZoneAdapter);
    }
    public final void initZoneData(){
        // With no categories nothing is selected and the zone grid keeps its current contents;
        // otherwise the first category at position 0 is selected.
        if(mainCategoryAdapter.getData().size() > 0) {
            // auto trigger first category data
            onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
        }
    }

    public RecyclerView zoneMenuRecycler;
    public CourseZoneMenuAdapter mainCategoryAdapter;
    /**
     * Starts at 0 and is set on each category selection; openCourseZoneList passes it on, so it is
     * still 0 if no category has been chosen.
     */
    public Long zoneCategoryId = 0L;
    public final void initZoneMenuView(){
        zoneMenuRecycler = findViewById(R.id.recyclerZoneMenu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        zoneMenuRecycler.setLayoutManager(layoutManager);
        // A transparent divider 8 dp wide spaces the menu items apart without drawing a visible
        // line.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.HORIZONTAL, getResources().getDrawable(R.drawable.transparent_divider));
        itemDecoration.setWidth(Utils.dip2px(this, 8.0F));
        zoneMenuRecycler.addItemDecoration(itemDecoration);

        // The activity is passed twice: once as the Context and once as the category selection
        // listener.
        mainCategoryAdapter = new CourseZoneMenuAdapter(this, this);
        zoneMenuRecycler.setAdapter(mainCategoryAdapter);
    }
    public final void initZoneMenuData(){
        // first get local data directly
        getMainCategoryData();
        // then sync and update view
        syncCategory();
    }

    private void getMainCategoryData(){
        // curIndex is the current category count minus one, floored at 0: an empty adapter gives
        // 0, three loaded categories give 2.
        int curIndex = mainCategoryAdapter.getData().size();
        if(curIndex != 0){
            curIndex -= 1;
        }
        CategoryEntityDaoHelper daoHelper = new CategoryEntityDaoHelper(this);
        // The arguments 0, 1, 100 and curIndex are passed as they stand; null from the helper is
        // treated as an empty list.
        ArrayList<CategoryEntity> mainData = daoHelper.getCategoryEntities(0, 1, 100, curIndex);
        if (mainData == null) {
            mainData = new ArrayList<>();
        }
        // With no categories the whole zone section, title included, is hidden; it is shown again
        // once any category loads.
        if(mainData.size() <= 0){
            zoneTitle.setVisibility(View.GONE);
            zoneLay.setVisibility(View.GONE);
        }else{
            zoneTitle.setVisibility(View.VISIBLE);
            zoneLay.setVisibility(View.VISIBLE);
        }
        // addData appends, so every reload path (sync success, pull-to-refresh) clears the adapter
        // before calling this method.
        mainCategoryAdapter.addData(mainData);

        // then update zone list data
        initZoneData();
    }

    public final void syncCategory(){
        final SyncTask zoneCategorySyncTask = new ZoneCategorySyncTask(this);
        zoneCategorySyncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                // Guards against a null mainCategoryAdapter; the old list is cleared and reread so
                // the menu matches the database after the sync.
                if(mainCategoryAdapter != null) {
                    // reload the categories from the database
                    mainCategoryAdapter.clearData();
                    getMainCategoryData();
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
        // The callback is set before sync starts so a completed sync can reach it.
        zoneCategorySyncTask.sync();
    }

    @Override
    public void onMainCategorySelected(final CategoryEntity data, int selectedPos) {
        // update select data
        mainCategoryAdapter.setCurrentSelectedPosition(selectedPos);
        // then load the courses of the selected zone
        zoneCategoryId = data.getCategoryId();
        // The id goes as a string built by concatenation, e.g. category 12 is sent as "12".
        CourseV2Api.getHomeZoneList(CourseMain.this, ""+zoneCategoryId, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int code, final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only failure code 0 swaps the grid for the blank view and shows msg as a
                        // toast; any other code leaves the section as it was.
                        if(code == 0){
                            zoneRecycler.setVisibility(View.GONE);
                            zoneBlankView.setVisibility(View.VISIBLE);
                            PageUtil.DisplayToast(msg);
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseV2Api.handleHomeZoneList(result);
            }

            @Override
            public void onSuccess(final Object entity) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<CourseListEntity> list = (ArrayList<CourseListEntity>) entity;
                        courseListZoneAdapter.setData(list);
                        // An empty zone list shows the blank view and hides the grid; a non-empty
                        // one does the opposite, undoing an earlier blank state.
                        if(list.size() <= 0){
                            // no data
                            zoneBlankView.setVisibility(View.VISIBLE);
                            zoneRecycler.setVisibility(View.GONE);
                        }else{
                            zoneBlankView.setVisibility(View.GONE);
                            zoneRecycler.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    public final void initFavouriteView(){
        favoriteRecycler = findViewById(R.id.recyclerFavourite);

        // The second listener opens CourseFavActivity, the same screen openCourseFavList opens.
        courseListFavouriteAdapter = new CourseVListAdapter(this, (CourseListEntity entity) -> {
            Intent intent = new Intent(this, CourseDetail.class);
            intent.putExtra("id", entity.getId());
            startActivity(intent);
        }, (CourseListEntity entity) -> {
            // open fav course list
            Intent intent = new Intent(this, CourseFavActivity.class);
            startActivity(intent);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        favoriteRecycler.setLayoutManager(layoutManager);
        favoriteRecycler.setAdapter(courseListFavouriteAdapter);
    }
    public final void initFavouriteData(){
        // do not show progress
        CourseV2Api.getHomeFavList(this, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The favourites request is the last one a refresh starts, and its finish is the
                // only place the pull-to-refresh spinner is stopped; the null check covers
                // parentRefreshLay not yet being set.
                dismissCommonProgressDialog();

                // stop the pull-to-refresh indicator
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parentRefreshLay != null) {
                            parentRefreshLay.setRefreshing(false);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return CourseV2Api.handleHomeFavList(CourseMain.this, result);
            }

            @Override
            public void onSuccess(final Object entity) {
                final ArrayList<CourseListEntity> list = (ArrayList<CourseListEntity>) entity;
                // an empty trailing entry when the list is long enough
                if(list.size() >= 5){
                    list.add(new CourseListEntity());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        courseListFavouriteAdapter.setData(list);
                        // The blank entry is added only at five or more, so an empty result stays
                        // at size 0 and hides the favourites title and section.
                        if(list.size() <= 0){
                            favTitle.setVisibility(View.GONE);
                            favLay.setVisibility(View.GONE);
                        }else{
                            favTitle.setVisibility(View.VISIBLE);
                            favLay.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    public void backAction(View view) {
        // Closes this screen with no result set.
        finish();
    }

    public void openSearch(View view){
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    public void openCourseFavList(View view){
        Intent intent = new Intent(this, CourseFavActivity.class);
        startActivity(intent);
    }

    public void openCourseRecommand(View view){
        Intent intent = new Intent(this, CourseList.class);
        // CourseList receives index 0 for the recommended list, while openCourseLatest and the
        // latest list's second listener send 1.
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    public void openCourseLatest(View view){
        Intent intent = new Intent(this, CourseList.class);
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    public void openCourseZoneList(View view){
        Intent intent = new Intent(this, CourseList.class);
        // Opens CourseList in zone mode with the "ZONE" flag and the last selected category id
        // under "curCategoryId".
        intent.putExtra("ZONE", true);
        intent.putExtra("curCategoryId", zoneCategoryId);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // While registered, each "COURSE_FAV_BROADCAST" reloads only the favourites section, so a
        // favourite change made elsewhere shows up here.
        BroadcastHelper.getInstance().addAction(this, "COURSE_FAV_BROADCAST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initFavouriteData();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The favourites receiver is removed before super.onDestroy, so no reload is triggered
        // during teardown.
        BroadcastHelper.getInstance().removeAction(this, "COURSE_FAV_BROADCAST");
        super.onDestroy();
    }
}
