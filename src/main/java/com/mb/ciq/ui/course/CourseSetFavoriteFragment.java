/*
 * Shows the current user's favorite course sets in a paged list with pull-to-refresh. A refresh
 * first syncs favorites over HTTP through FavoriteCourseHelper, handing the server result to
 * handlerFavoriteCourseData. It then clears the adapter and reloads pages of pageSize rows from
 * FavoriteCourseDaoHelper. Scrolling near the end asks for the next page, using the adapter's item
 * count as the offset. ifNoMoreData is shared by getCourseData, the more-listener and the sync
 * callback, so paging stops after a short page and starts again after a refresh. A tap opens the
 * course detail page; a long press asks for confirmation and then removes the favorite.
 */
package com.mb.ciq.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.FavoriteCourseSetAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.mb.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.CourseSetEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.FavoriteCourseHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseFragment;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

/**
 * 收藏的课程
 */
public class CourseSetFavoriteFragment extends BaseFragment implements
    FavoriteCourseSetAdapter.OnFavoriteItemClickListener
{
    
    private FavoriteCourseSetAdapter courseAdapter;
    
    private SuperRecyclerView recyclerView;
    
    /**
     * Rows read from the local database per page; a page shorter than this marks the end of the
     * list.
     */
    private int pageSize = 15;
    
    /**
     * Set once a short page arrives; while true the more-listener skips loading. A successful sync
     * clears it, and so does onDestroy.
     */
    private boolean ifNoMoreData;
    
    /**
     * Kept so that syncCourseData can rebuild the list when recyclerView has not been set up yet.
     */
    private View mainView;
    
    public static CourseSetFavoriteFragment newInstance()
    {
        CourseSetFavoriteFragment myFavoritesFragment = new CourseSetFavoriteFragment();
        return myFavoritesFragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent and returned as the fragment's view; initRecyclerView is called
        // next and also starts the first sync.
        mainView = inflater.inflate(R.layout.fragment_course_favorite, null);
        initRecyclerView(mainView);
        return mainView;
    }
    
    private void initRecyclerView(View mainView)
    {
        recyclerView = (SuperRecyclerView)mainView.findViewById(R.id.tab_favorite_recycler_view);
        courseAdapter = new FavoriteCourseSetAdapter(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(courseAdapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshCourseData();
            }
        });
        recyclerView.setRefreshingColorResources(R.color.common_theme_color,
            R.color.common_theme_color,
            R.color.common_theme_color,
            R.color.common_theme_color);
        // Paging is driven only by the local database: each request reads the next pageSize rows
        // after those already in the adapter.
        recyclerView.setupMoreListener(new OnMoreListener()
        {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                int maxLastVisiblePosition)
            {
                if (!ifNoMoreData)
                {
                    getCourseData();
                }
            }
        }, 2);
        // The first load goes through a full server sync rather than reading the local table
        // directly.
        syncCourseData();
    }
    
    /**
     * Pull-to-refresh and becoming visible both lead to a full server sync, not just a local
     * reread.
     */
    private void refreshCourseData()
    {
        syncCourseData();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            refreshCourseData();
        }
    }
    
    private void syncCourseData()
    {
        if (recyclerView == null)
        {
            initRecyclerView(mainView);
        }
        // Shows the spinner for syncs started from code; during a pull-to-refresh it is already
        // showing.
        if (!recyclerView.isRefreshing())
        {
            recyclerView.setRefreshing(true);
        }
        final UserConfigUtil userConfigUtil = new UserConfigUtil(getActivity(),
            UserHelper.getCurrentUid(getActivity()));
        FavoriteCourseHelper.syncFavoriteCourseData(getActivity(),
            userConfigUtil,
            new HttpRequestCallback()
            {
                @Override
                public void onSuccess(Object entity)
                {
                    // Only on a successful sync are the old rows dropped and the paging state
                    // reset, so the reload starts at offset 0.
                    courseAdapter.clear();
                    ifNoMoreData = false;
                    courseAdapter.setNoMore(false);
                    getCourseData();
                }
                
                @Override
                public Object onPreSuccess(HttpResult result)
                {
                    // Passes the raw HTTP result to FavoriteCourseHelper together with the
                    // per-user config, and returns null because onSuccess does not read the
                    // entity.
                    FavoriteCourseHelper.handlerFavoriteCourseData(getActivity(),
                        userConfigUtil,
                        result);
                    return null;
                }
                
                @Override
                public void onFinish()
                {
                    super.onFinish();
                    // Hides the refresh spinner once the request has finished.
                    if (recyclerView.isRefreshing())
                    {
                        recyclerView.setRefreshing(false);
                    }
                }
            });
    }
    
    private void getCourseData()
    {
        // The offset is the number of rows already shown. For example, with 32 favorites the pages
        // hold 15, 15 and 2 rows; the third page is shorter than pageSize, so the end flag is set.
        int offset = courseAdapter.getEntityList().size();
        ArrayList<FavoriteCourseSetEntity> entities = new FavoriteCourseDaoHelper(getActivity()).getFavoriteData(pageSize,
            offset);
        // A null result is treated as an empty page, so the short-page check below still marks the
        // end.
        if (entities == null)
        {
            entities = new ArrayList<>();
        }
        courseAdapter.addAll(entities);
        if (entities.size() < pageSize)
        {
            ifNoMoreData = true;
            courseAdapter.setNoMore(true);
        }
        // The empty view appears only when the adapter holds no rows at all, not merely when the
        // last page was empty.
        if (courseAdapter.getEntityList().size() > 0)
        {
            recyclerView.showRecycler();
        }
        else
        {
            recyclerView.showEmptyView();
        }
    }
    
    @Override
    public void onClick(int position, FavoriteCourseSetEntity favoriteCourseSetEntity)
    {
        // Builds a CourseSetEntity from the favorite's id, title, thumb and category for the
        // detail page, tagging the visit with the source "Favorite".
        CourseSetEntity courseSetEntity = new CourseSetEntity();
        courseSetEntity.setId(favoriteCourseSetEntity.getId());
        courseSetEntity.setTitle(favoriteCourseSetEntity.getTitle());
        courseSetEntity.setThumb(favoriteCourseSetEntity.getThumb());
        courseSetEntity.setCategory(favoriteCourseSetEntity.getCategory());
        ModuleHelper.goToCourseDetailPage(getActivity(), courseSetEntity, false, "Favorite");
    }
    
    @Override
    public void onLongClick(int position, FavoriteCourseSetEntity courseEntity)
    {
        showDeleteFavoriteDialog(position, courseEntity);
    }
    
    /**
     * 显示删除收藏课程
     * 
     * @param position
     * @param courseEntity
     */
    private void showDeleteFavoriteDialog(final int position,
        final FavoriteCourseSetEntity courseEntity)
    {
        MyConfirmDialog confirmDialog = new MyConfirmDialog(getActivity(),
            "提示",
            "确定删除收藏？",
            new MyConfirmDialog.ConfirmDialogCallBack()
            {
                @Override
                public void confirm()
                {
                    deleteFavorite(courseEntity, position);
                }
                
                @Override
                public void cancel()
                {
                    
                }
            });
        // Skips showing the dialog when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            confirmDialog.show();
        }
    }
    
    /**
     * 删除课程收藏
     * 
     * @param courseEntity
     * @param position
     */
    private void deleteFavorite(final FavoriteCourseSetEntity courseEntity, final int position)
    {
        // The statistics event is sent before the removal request, so it is logged whether or not
        // the server call succeeds.
        final long courseListId = courseEntity.getId();
        
        if (getActivity() != null)
        {
            EventsStatisticsHelper.deleteFavorite(getActivity(),
                courseListId + "",
                courseEntity.getTitle());
        }
        
        FavoriteCourseHelper.removeFavoriteCourse(getActivity(), courseListId, new HttpRequestCallback()
        {
            @Override
            public void onSuccess(Object entity)
            {
                // Removes the adapter row at the position captured when the long press happened.
                courseAdapter.remove(position);
                if (courseAdapter.getEntityList().size() > 0)
                {
                    recyclerView.showRecycler();
                }
                else
                {
                    recyclerView.showEmptyView();
                }
            }
            
            @Override
            public Object onPreSuccess(HttpResult result)
            {
                // Deletes the local favorite row by the same id that was sent to the server.
                new FavoriteCourseDaoHelper(getActivity()).deleteData(courseListId);
                return null;
            }
        });
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ifNoMoreData = false;
    }
    
}
