/*
 * Shows a paged vertical list of main categories read from the local database, a horizontal list
 * of the selected category's subcategories, and a container holding the course list for the chosen
 * pair of ids. onCreateView loads the first page of main categories and then either selects row 0
 * or shows the blank view. Selecting a main category loads its children. If there are none, the
 * course list is built at once for that category. Otherwise an extra "all" entry is put first, and
 * selecting any subcategory passes its parent id and its own id on. Each change of category builds
 * a new CourseViewHelper and swaps its list view into the container.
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

import java.util.ArrayList;

public class CourseSetZoneFragment extends BaseCourseSetFragment implements CourseSetLibraryCategoryAdapter.OnMainCategorySelectedListener, CourseSetLibrarySecondCategoryAdapter.OnSecondCategorySelectedListener {
    private SuperRecyclerView mainCategoryRecyclerView;
    private CourseSetLibraryCategoryAdapter mainCategoryAdapter;
    private RecyclerView secondCategoryRecyclerView;
    private CourseSetLibrarySecondCategoryAdapter secondCategoryAdapter;
    private FrameLayout courseListContainer;
    private View blankView;

    /**
     * Page size for main-category queries; a page shorter than this marks the end of the data.
     */
    private final int categoryPageSize = 15;
    /**
     * Set once a short page is read, so the load-more listener stops querying the database; only
     * reloadAllData clears it.
     */
    private boolean ifMainCategoryNoData = false;

    public static CourseSetZoneFragment newInstance() {
        CourseSetZoneFragment courseLibraryFragment = new CourseSetZoneFragment();
        return courseLibraryFragment;
    }

    public CourseSetZoneFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_course_zone, null);
        blankView = mainView.findViewById(R.id.main_blank_view);
        blankView.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
        courseListContainer = (FrameLayout) mainView.findViewById(R.id.course_list_container);
        initMainCategoryRecyclerView(mainView);
        initSecondCategoryRecyclerView(mainView);
        // Must run after both init methods, because it reads the main adapter and calls
        // showRecycler on the main list; the adapter size it leaves behind decides between
        // selecting row 0 and showing the blank view.
        getMainCategoryData();
        if (mainCategoryAdapter.getEntityList().size() > 0) {
            mainCategoryAdapter.setCurrentSelectedPosition(0);
            blankView.setVisibility(View.GONE);
        } else {
            showBlankView();
        }
        return mainView;
    }

    /**
     * 显示空白View，
     */
    private void showBlankView() {
        blankView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化主分类列表RecyclerView
     *
     * @param mainView
     */
    private void initMainCategoryRecyclerView(View mainView) {
        mainCategoryRecyclerView = (SuperRecyclerView) mainView.findViewById(R.id.course_category_listView);
        mainCategoryAdapter = new CourseSetLibraryCategoryAdapter(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainCategoryRecyclerView.setLayoutManager(layoutManager);
        mainCategoryRecyclerView.setAdapter(mainCategoryAdapter);
        mainCategoryRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Without this guard, every scroll near the end would query the database again
                // after the last page was read.
                if (!ifMainCategoryNoData)
                    getMainCategoryData();
            }
        }, 2);
        //recyclerView禁止下拉刷新功能
        mainCategoryRecyclerView.setRefreshEnable(false);
    }


    //获取主分类列表数据
    private void getMainCategoryData() {
        // The offset comes from how many entries are already in the adapter. The first call uses
        // 0; after a first page of 15 entries the next query uses offset 15.
        int offset = mainCategoryAdapter.getEntityList().size();
        CategoryEntityDaoHelper daoHelper = new CategoryEntityDaoHelper(getActivity());
        // Fetches at most categoryPageSize entries starting at the offset computed above.
        ArrayList<CategoryEntity> mainCategoryEntities = daoHelper.getCategoryEntities(0, 1, categoryPageSize, offset);
        // A null result is treated as an empty page, so it also ends paging below.
        if (mainCategoryEntities == null)
            mainCategoryEntities = new ArrayList<CategoryEntity>();
        mainCategoryAdapter.addAll(mainCategoryEntities);
        mainCategoryRecyclerView.showRecycler();
        // For example, a full page of 15 keeps paging on, while 7 entries set the flag and tell
        // the adapter there is no more; if the last page has exactly 15 entries, one more query
        // returns fewer than 15 and ends paging.
        if (mainCategoryEntities.size() < categoryPageSize) {
            ifMainCategoryNoData = true;
            mainCategoryAdapter.setNoMore(true);
        }
    }


    @Override
    public void onMainCategorySelected(CategoryEntity categoryEntity) {
        getSecondCategoryData(categoryEntity.getCategoryId());
    }

    /**
     * Clears both adapters and the end flag; because the offset is taken from the adapter size,
     * the next query starts again at offset 0.
     */
    private void reloadAllData() {
        mainCategoryAdapter.clear();
        secondCategoryAdapter.clear();
        ifMainCategoryNoData = false;
        mainCategoryAdapter.setNoMore(false);
        getMainCategoryData();
        mainCategoryAdapter.setCurrentSelectedPosition(0);
    }


    /**
     * 初始化子分类列表
     *
     * @param mainView
     */
    private void initSecondCategoryRecyclerView(View mainView) {
        secondCategoryRecyclerView = (RecyclerView) mainView.findViewById(R.id.second_category_list);
        secondCategoryAdapter = new CourseSetLibrarySecondCategoryAdapter(getActivity(), this);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        secondCategoryRecyclerView.setLayoutManager(layoutManager);
        secondCategoryRecyclerView.setAdapter(secondCategoryAdapter);
    }


    //获取当前对应的子分类数据. categoryId :当前主分类的ID
    private void getSecondCategoryData(long categoryId) {
        ArrayList<CategoryEntity> secondCategoryEntities = null;
        // A main category id of -1 skips the database, which leads to the course list being built
        // with parent -1; CourseViewHelper then requests its recommend list.
        if (categoryId != -1) {
            CategoryEntityDaoHelper daoHelper = new CategoryEntityDaoHelper(getActivity());
            secondCategoryEntities = daoHelper.getCategoryEntities(categoryId, 1);
        }
        // With no subcategories the horizontal list is hidden and courses are loaded for the main
        // category with subcategory id 0.
        if (secondCategoryEntities == null || secondCategoryEntities.size() == 0) {
            secondCategoryRecyclerView.setVisibility(View.GONE);
            changeCourseDataByCategory(categoryId, 0);
        } else {
            secondCategoryRecyclerView.setVisibility(View.VISIBLE);
            // The extra first entry has id 0 and the main category as parent, so selecting it
            // produces the same (mainId, 0) pair as the no-subcategory case.
            CategoryEntity recommendCategoryEntity = new CategoryEntity();
            // getString needs the fragment to be attached; when it is not, the entry keeps no
            // name.
            if (isAdded())
                recommendCategoryEntity.setName(getString(R.string.all));
            recommendCategoryEntity.setCategoryId(0L);
            recommendCategoryEntity.setParentId(categoryId);
            // The list returned by the DAO is changed in place before it is handed to the adapter.
            secondCategoryEntities.add(0, recommendCategoryEntity);
            secondCategoryAdapter.refresh(secondCategoryEntities);
            secondCategoryAdapter.setCurrentSelectedPosition(0);
        }
    }

    @Override
    public void onSecondCategorySelected(CategoryEntity categoryEntity) {
        // Passes the parent id and the entry's own id; for the "all" entry this is (mainId, 0).
        changeCourseDataByCategory(categoryEntity.getParentId(), categoryEntity.getCategoryId());
    }


    /**
     * 改变课程列表数据
     *
     * @param parentCategoryId
     * @param categoryId
     */
    private void changeCourseDataByCategory(long parentCategoryId, long categoryId) {
        // The container is only set in onCreateView, so calls made before the view exists do
        // nothing.
        if (courseListContainer != null) {
            // A new helper is built for every category change, and the previous list view is
            // removed from the container below; true marks these as zone courses.
            CourseViewHelper courseViewHelper = new CourseViewHelper(getActivity(), true);
            courseViewHelper.showProgress();
            courseViewHelper.initCourseData(parentCategoryId, categoryId);
            courseListContainer.removeAllViews();
            if (courseViewHelper.getCourseListView() != null) {
                courseListContainer.addView(courseViewHelper.getCourseListView());
            }
        }
    }


}
