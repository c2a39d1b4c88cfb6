/*
 * Lists the user's course-set reading history, 20 rows per page, loaded entirely from
 * HistoryCourseDaoHelper with no HTTP sync step. Pull-to-refresh or becoming visible clears the
 * adapter and reads from offset 0 again. The more-listener has an empty body, so each load shows
 * one page. After confirmation, deleting an entry removes the database row and the adapter row
 * together.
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
import com.mb.ciq.adapter.CourseSetHistoryCourseAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.db.daohelper.user.HistoryCourseDaoHelper;
import com.mb.ciq.db.entities.user.HistoryCourseSetEntity;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.ui.BaseFragment;

import java.util.ArrayList;

public class CourseSetHistoryFragment extends BaseFragment implements
    CourseSetHistoryCourseAdapter.HistoryCallback
{
    
    private CourseSetHistoryCourseAdapter courseAdapter;
    
    private SuperRecyclerView recyclerView;
    
    /**
     * Number of history rows read per load.
     */
    private int pageSize = 20;
    
    /**
     * Set when a load returns fewer than pageSize rows and cleared on refresh.
     */
    private boolean ifNoMoreData;
    
    public static CourseSetHistoryFragment newInstance()
    {
        CourseSetHistoryFragment courseHistoryFragment = new CourseSetHistoryFragment();
        return courseHistoryFragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout reuses the recycler view id tab_favorite_recycler_view, looked up in
        // initRecyclerView.
        View mainView = inflater.inflate(R.layout.fragment_course_history, null);
        initRecyclerView(mainView);
        return mainView;
    }
    
    private void initRecyclerView(View mainView)
    {
        recyclerView = (SuperRecyclerView)mainView.findViewById(R.id.tab_favorite_recycler_view);
        courseAdapter = new CourseSetHistoryCourseAdapter(getActivity(), this);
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
        recyclerView.setRefreshingColorResources(R.color.common_theme_color);
        recyclerView.setupMoreListener(new OnMoreListener()
        {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                int maxLastVisiblePosition)
            {
            }
        }, 2);
        // The first page is read synchronously from the database while the view is being created.
        getCourseData();
    }
    
    private void refreshCourseData()
    {
        // Clearing the adapter first makes the next read start at offset 0.
        ifNoMoreData = false;
        courseAdapter.clear();
        getCourseData();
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
    
    private void getCourseData()
    {
        // The offset is the row count already in the adapter; a null result from the DAO counts as
        // an empty page.
        int offset = courseAdapter.getEntityList().size();
        ArrayList<HistoryCourseSetEntity> entities = new HistoryCourseDaoHelper(getActivity()).getHistoryData(pageSize,
            offset);
        if (entities == null)
        {
            entities = new ArrayList<>();
        }
        courseAdapter.addAll(entities);
        if (courseAdapter.getEntityList().size() > 0)
        {
            recyclerView.showRecycler();
        }
        else
        {
            recyclerView.showEmptyView();
        }
        if (entities.size() < pageSize)
        {
            ifNoMoreData = true;
        }
        // Each local read ends any pull-to-refresh animation, because the load finishes within
        // this call.
        if (recyclerView.isRefreshing())
        {
            recyclerView.setRefreshing(false);
        }
    }
    
    @Override
    public void deleteHistory(final int position, final HistoryCourseSetEntity historyCourseSetEntity)
    {
        MyConfirmDialog confirmDialog = new MyConfirmDialog(getActivity(),
            "提示",
            "确定删除此阅读历史？",
            new MyConfirmDialog.ConfirmDialogCallBack()
            {
                @Override
                public void confirm()
                {

                    // The database row is deleted first and the adapter row after it, both inside
                    // the confirm callback; cancel leaves both untouched.
                    new HistoryCourseDaoHelper(getActivity()).deleteData(historyCourseSetEntity.getId());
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
}
