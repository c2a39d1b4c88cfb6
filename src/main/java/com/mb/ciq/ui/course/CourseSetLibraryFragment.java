/*
 * Two-level course category browser. A vertical, paged list of top-level categories starts with a
 * recommended entry that is not in the database. A horizontal list shows the subcategories of the
 * selected top category, and a container shows the course list for the current choice. Selecting a
 * top category loads its children from CategoryEntityDaoHelper. With no children, or for the
 * recommended entry, the course list is loaded directly; otherwise an "all" entry is prepended and
 * the subcategory list is shown. Each change of course list builds a new CourseViewHelper and
 * swaps its view into courseListContainer, and selections are reported through
 * EventsStatisticsHelper at level "1" or "2".
 */
package com.mb.ciq.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.CourseSetLibraryCategoryAdapter;
import com.mb.ciq.adapter.CourseSetLibrarySecondCategoryAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.MyLinearLayoutManager;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.mb.ciq.db.entities.user.CategoryEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;

import java.util.ArrayList;

public class CourseSetLibraryFragment extends BaseCourseSetFragment implements
    CourseSetLibraryCategoryAdapter.OnMainCategorySelectedListener,
    CourseSetLibrarySecondCategoryAdapter.OnSecondCategorySelectedListener
{
    
    /**
     * Top-level categories read per page; a page with fewer rows ends paging.
     */
    private final int categoryPageSize = 15;
    
    private SuperRecyclerView mainCategoryRecyclerView;
    
    private RecyclerView secondCategoryRecyclerView;
    
    private CourseSetLibraryCategoryAdapter mainCategoryAdapter;
    
    private CourseSetLibrarySecondCategoryAdapter secondCategoryAdapter;
    
    private FrameLayout courseListContainer;
    
    /**
     * Set after a short page of top-level categories; it stops the more-listener and is cleared
     * only in reloadAllData.
     */
    private boolean ifMainCategoryNoData = false;
    
    public static CourseSetLibraryFragment newInstance()
    {
        CourseSetLibraryFragment courseLibraryFragment = new CourseSetLibraryFragment();
        return courseLibraryFragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mainView = inflater.inflate(R.layout.fragment_course_library, null);
        initMainCategoryRecyclerView(mainView);
        initSecondCategoryRecyclerView(mainView);
        // Looked up before the first category load, so changeCourseDataByCategory, which does
        // nothing while this is null, has a container to fill.
        courseListContainer = (FrameLayout)mainView.findViewById(R.id.course_list_container);
        getMainCategoryData();
        // Marks the first entry, the recommended category, as selected after the first page is
        // loaded.
        mainCategoryAdapter.setCurrentSelectedPosition(0);
        return mainView;
    }
    
    private void initMainCategoryRecyclerView(View mainView)
    {
        mainCategoryRecyclerView = (SuperRecyclerView)mainView.findViewById(R.id.course_category_listView);
        mainCategoryAdapter = new CourseSetLibraryCategoryAdapter(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainCategoryRecyclerView.setLayoutManager(layoutManager);
        mainCategoryRecyclerView.setAdapter(mainCategoryAdapter);
        mainCategoryRecyclerView.setupMoreListener(new OnMoreListener()
        {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                int maxLastVisiblePosition)
            {
                if (!ifMainCategoryNoData)
                {
                    getMainCategoryData();
                }
            }
        }, 2);
        // The top-level list has pull-to-refresh turned off; it only pages.
        mainCategoryRecyclerView.setRefreshEnable(false);
    }
    
    private void getMainCategoryData()
    {
        int offset = mainCategoryAdapter.getEntityList().size();
        // 第一页插入了推荐分类，不计入偏移量
        if (offset != 0)
        {
            offset = offset - 1;
        }
        // Reads top-level categories with the two leading arguments 0 and 0, then the page size
        // and the offset. For example, after the first page of 15 rows the adapter holds 16
        // entries, so the next offset is 15.
        ArrayList<CategoryEntity> mainCategoryEntities = new CategoryEntityDaoHelper(getActivity()).getCategoryEntities(0,
            0,
            categoryPageSize,
            offset);
        if (mainCategoryEntities == null)
        {
            mainCategoryEntities = new ArrayList<>();
        }
        // Counted before the recommended entry is added, so the short-page test compares only
        // database rows with categoryPageSize.
        int loadedCount = mainCategoryEntities.size();
        // The synthetic entry is inserted only when the adapter is empty, that is on the first
        // page.
        if (mainCategoryAdapter.getEntityList().size() == 0)
        {
            addRecommendCategory(mainCategoryEntities);
        }
        mainCategoryAdapter.addAll(mainCategoryEntities);
        mainCategoryRecyclerView.showRecycler();
        if (loadedCount < categoryPageSize)
        {
            ifMainCategoryNoData = true;
            mainCategoryAdapter.setNoMore(true);
        }
    }
    
    private void addRecommendCategory(
        ArrayList<CategoryEntity> mainCategoryEntities)
    {
        CategoryEntity recommendCategoryEntity = new CategoryEntity();
        // The name is set only while the fragment is attached, because getString needs a context;
        // the id -1 marks this entry as the recommended category.
        if (isAdded())
        {
            recommendCategoryEntity.setName(getString(R.string.recommend_course));
        }
        recommendCategoryEntity.setCategoryId(-1L);
        mainCategoryEntities.add(0, recommendCategoryEntity);
    }
    
    @Override
    public void onMainCategorySelected(CategoryEntity categoryEntity)
    {
        // Loading the subcategories also decides which course list is shown; the event reports
        // level "1" with this category's id.
        getSecondCategoryData(categoryEntity.getCategoryId());
        EventsStatisticsHelper.selectCourseCategoryEvent(getActivity(),
            "1",
            categoryEntity.getCategoryId() + "",
            categoryEntity.getName());
    }
    
    /**
     * Resets both category lists and the paging state, then loads the first page again and selects
     * the recommended entry.
     */
    private void reloadAllData()
    {
        mainCategoryAdapter.clear();
        secondCategoryAdapter.clear();
        ifMainCategoryNoData = false;
        mainCategoryAdapter.setNoMore(false);
        getMainCategoryData();
        mainCategoryAdapter.setCurrentSelectedPosition(0);
    }
    
    private void initSecondCategoryRecyclerView(View mainView)
    {
        secondCategoryRecyclerView = (RecyclerView)mainView.findViewById(R.id.second_category_list);
        secondCategoryAdapter = new CourseSetLibrarySecondCategoryAdapter(getActivity(), this);
        // The subcategory list scrolls horizontally and does not page.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity(),
            LinearLayoutManager.HORIZONTAL,
            false);
        secondCategoryRecyclerView.setLayoutManager(layoutManager);
        secondCategoryRecyclerView.setAdapter(secondCategoryAdapter);
    }
    
    private void getSecondCategoryData(long parentId)
    {
        ArrayList<CategoryEntity> secondCategoryEntities = null;
        // The recommended entry (id -1) never queries for children, so it always goes straight to
        // its course list with subcategory 0.
        if (parentId != -1)
        {
            secondCategoryEntities = new CategoryEntityDaoHelper(getActivity()).getCategoryEntities(parentId,
                0);
        }
        if (secondCategoryEntities == null || secondCategoryEntities.size() == 0)
        {
            secondCategoryRecyclerView.setVisibility(View.GONE);
            // With no children, the subcategory row is hidden and courses are loaded for the
            // parent with category id 0.
            changeCourseDataByCategory(parentId, 0);
        }
        else
        {
            secondCategoryRecyclerView.setVisibility(View.VISIBLE);
            CategoryEntity recommendCategoryEntity = new CategoryEntity();
            if (isAdded())
            {
                recommendCategoryEntity.setName(getString(R.string.all));
            }
            // The prepended "all" entry carries category id 0 and the parent's id, so selecting it
            // loads the whole parent category.
            recommendCategoryEntity.setCategoryId(0L);
            recommendCategoryEntity.setParentId(parentId);
            secondCategoryEntities.add(0, recommendCategoryEntity);
            secondCategoryAdapter.refresh(secondCategoryEntities);
            secondCategoryAdapter.setCurrentSelectedPosition(0);
        }
    }

    @Override
    public void onSecondCategorySelected(CategoryEntity categoryEntity)
    {
        changeCourseDataByCategory(categoryEntity.getParentId(),
            categoryEntity.getCategoryId());
        // The "all" entry (id 0) is reported with the id "-1"; real subcategories are reported
        // with their own id, both at level "2".
        if (categoryEntity.getCategoryId() == 0)
        {
            EventsStatisticsHelper.selectCourseCategoryEvent(getActivity(),
                "2",
                "-1",
                categoryEntity.getName());
        }
        else
        {
            EventsStatisticsHelper.selectCourseCategoryEvent(getActivity(),
                "2",
                categoryEntity.getCategoryId() + "",
                categoryEntity.getName());
        }
    }
    
    private void changeCourseDataByCategory(long parentCategoryId, long categoryId)
    {
        if (courseListContainer != null)
        {
            // A new helper is built for every change; progress is shown and loading is started
            // before the old course view is removed and the new one added.
            CourseViewHelper courseViewHelper = new CourseViewHelper(getActivity(),
                false);
            courseViewHelper.showProgress();
            courseViewHelper.initCourseData(parentCategoryId, categoryId);
            courseListContainer.removeAllViews();
            // If the helper has no list view, the container is left empty.
            if (courseViewHelper.getCourseListView() != null)
            {
                courseListContainer.addView(courseViewHelper.getCourseListView());
            }
        }
    }
    
}
