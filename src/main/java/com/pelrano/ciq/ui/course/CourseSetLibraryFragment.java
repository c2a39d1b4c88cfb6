/*
 * Shows a course library screen with two horizontal strips, one of top-level categories and one of
 * subcategories, above a container holding a course list for the current selection. Top-level
 * categories are read from the local database in pages, preceded by two synthetic entries with ids
 * -1 and -2. Choosing a synthetic entry builds the course list directly with course type 0 or 1.
 * Choosing any other entry loads its subcategories first. Each strip has a drop-down menu with its
 * own adapter, filled from the strip each time it opens, and a category sync that succeeds
 * rebuilds the top-level strip and selects its first entry again.
 */
package com.pelrano.ciq.ui.course;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseSetLibraryCategoryAdapter;
import com.pelrano.ciq.adapter.CourseSetLibrarySecondCategoryAdapter;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.dialog.ChooseCourseCategoryMenu;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.sync.CategorySyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;

import java.util.ArrayList;

/**
 * 课程库
 */
public class CourseSetLibraryFragment extends BaseCourseSetFragment implements
        CourseSetLibraryCategoryAdapter.OnMainCategorySelectedListener,
        CourseSetLibrarySecondCategoryAdapter.OnSecondCategorySelectedListener {

    /**
     * Number of top-level categories requested per database page; a page shorter than this marks
     * the end of the data.
     */
    private final int categoryPageSize = 15;

    /**
     * Set once a page returns fewer than categoryPageSize rows, and cleared again only by
     * reloadAllData.
     */
    private boolean ifMainCategoryNoData = false;

    private ImageView secondCategoryMenuBtn;
    private FrameLayout secondCategoryMenuContainer;

    private ImageView firstCategoryMenuBtn;
    private FrameLayout firstCategoryMenuContainer;

    private ChooseCourseCategoryMenu secondCategoryMenu;
    private ChooseCourseCategoryMenu firstCategoryMenu;

    private ArrayList<CategoryEntity> recommendCategoryEntities = null;

    private RecyclerView mainCategoryRecyclerView;
    private CourseSetLibraryCategoryAdapter mainCategoryAdapter;
    /**
     * Separate adapter for the drop-down menu, created with true where the strip's adapter gets
     * false, so the menu and strip lists are held apart and synced when the menu opens.
     */
    private CourseSetLibraryCategoryAdapter mainCategoryMenuAdapter;

    private RecyclerView secondCategoryRecyclerView;
    private CourseSetLibrarySecondCategoryAdapter secondCategoryAdapter;
    private CourseSetLibrarySecondCategoryAdapter secondCategoryMenuAdapter;

    private FrameLayout courseListContainer;

    /**
     * Replaced with a new instance on every changeCourseDataByCategory call and null until the
     * first course list is built, which is why selection handlers null-check it.
     */
    private CourseViewHelper courseViewHelper;

    public CourseSetLibraryFragment() {
    }

    public static CourseSetLibraryFragment newInstance() {
        CourseSetLibraryFragment courseLibraryFragment = new CourseSetLibraryFragment();
        return courseLibraryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_course_library, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler views must be set up before getMainCategoryData, which reads
        // mainCategoryAdapter's data size to compute its offset.
        initMainCategoryRecyclerView(view);
        initSecondCategoryRecyclerView(view);
        courseListContainer = (FrameLayout) view.findViewById(R.id.course_list_container);

        getMainCategoryData();
        // The first load always inserts the two synthetic entries, so index 0 exists even when the
        // database returns nothing. This runs before initCategoryMenu, so firstCategoryMenu is
        // still null and the dismiss step in onMainCategorySelected is skipped.
        onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
        initCategoryMenu(view);

        // 同步数据
        syncCategoryData();
    }

    private void syncCategoryData() {
        // 从服务器同步信息
        SyncTask syncTask = new CategorySyncTask(getActivity());
        // On success the local data has changed, so the top-level strip is rebuilt from scratch;
        // failures are ignored and the locally loaded categories stay on screen.
        syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {

            @Override
            public void onSuccess() {
                if (mainCategoryAdapter != null) {
                    // Clearing first makes the adapter empty, so getMainCategoryData uses offset 0
                    // and adds the synthetic entries again before selecting index 0.
                    mainCategoryAdapter.clearData();
                    getMainCategoryData();
                    onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        syncTask.sync();
    }

    private void initCategoryMenu(View view) {
        firstCategoryMenuContainer = (FrameLayout) view.findViewById(R.id.first_category_menu_container);
        secondCategoryMenuContainer = (FrameLayout) view.findViewById(R.id.second_category_menu_container);
        firstCategoryMenuBtn = (ImageView) view.findViewById(R.id.icon_category_action_btn1);

        mainCategoryMenuAdapter = new CourseSetLibraryCategoryAdapter(getActivity(), this, true);
        secondCategoryMenuAdapter = new CourseSetLibrarySecondCategoryAdapter(getActivity(), this, true);

        firstCategoryMenu = new ChooseCourseCategoryMenu(getActivity(), courseListContainer, mainCategoryMenuAdapter);
        secondCategoryMenu = new ChooseCourseCategoryMenu(getActivity(), courseListContainer, secondCategoryMenuAdapter);
        firstCategoryMenuContainer.addView(firstCategoryMenu.getMenuView());
        secondCategoryMenuContainer.addView(secondCategoryMenu.getMenuView());

        firstCategoryMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this menu; opening it also closes the other one, so at most one menu is
                // shown at a time.
                if (firstCategoryMenu.isShown()) {
                    dismissFirstCategoryMenu();
                } else {
                    showFirstCategoryMenu();
                    if (secondCategoryMenu.isShown()) {
                        dismissSecondCategoryMenu();
                    }
                }
            }
        });

        secondCategoryMenuBtn = (ImageView) view.findViewById(R.id.icon_category_action_btn2);
        secondCategoryMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondCategoryMenu.isShown()) {
                    dismissSecondCategoryMenu();
                } else {
                    showSecondCategoryMenu();
                    if (firstCategoryMenu.isShown()) {
                        dismissFirstCategoryMenu();
                    }
                }
            }
        });
    }

    private void showSecondCategoryMenu() {
        // The menu is refreshed from the strip's current list and selected position on every open,
        // so it mirrors whatever the strip shows at that moment.
        secondCategoryMenuAdapter.setData(secondCategoryAdapter.getData());
        secondCategoryMenuAdapter.setCurrentSelectedPosition(secondCategoryAdapter.getCurrentSelectedPosition());
        secondCategoryMenuBtn.setImageResource(R.mipmap.course_library_category_close_arrow);
        secondCategoryMenu.show();
    }

    private void dismissSecondCategoryMenu() {
        secondCategoryMenu.dismiss();
        secondCategoryMenuBtn.setImageResource(R.mipmap.course_library_category_expand_arrow);
    }

    private void showFirstCategoryMenu() {
        // Same refresh as for the second menu, taken from the top-level strip adapter.
        mainCategoryMenuAdapter.setData(mainCategoryAdapter.getData());
        mainCategoryMenuAdapter.setCurrentSelectedPosition(mainCategoryAdapter.getCurrentSelectedPosition());
        firstCategoryMenuBtn.setImageResource(R.mipmap.course_library_category_close_arrow);
        firstCategoryMenu.show();
    }

    private void dismissFirstCategoryMenu() {
        firstCategoryMenuBtn.setImageResource(R.mipmap.course_library_category_expand_arrow);

        firstCategoryMenu.dismiss();
    }

    private void initMainCategoryRecyclerView(View mainView) {
        mainCategoryRecyclerView = (RecyclerView) mainView.findViewById(R.id.course_category_listView);
        mainCategoryAdapter = new CourseSetLibraryCategoryAdapter(getActivity(), this, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Both category strips scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainCategoryRecyclerView.setLayoutManager(layoutManager);
        mainCategoryRecyclerView.setHasFixedSize(true);
        mainCategoryRecyclerView.setAdapter(mainCategoryAdapter);
    }

    private void getMainCategoryData() {
        // The offset is one less than the number of entries already shown, or 0 when none are
        // shown; for example, 17 shown entries give offset 16.
        int offset = mainCategoryAdapter.getData().size();
        if (offset != 0) {
            offset--;
        }
        ArrayList<CategoryEntity> mainCategoryEntities = new CategoryEntityDaoHelper(getActivity()).getCategoryEntities(0, 0, categoryPageSize, offset);

        // A null result is treated as an empty page so the synthetic entries are still added and
        // index 0 stays valid.
        if (mainCategoryEntities == null) {
            mainCategoryEntities = new ArrayList<>();
        }

        // The synthetic entries are added only on the first page, while the adapter is still
        // empty.
        if (mainCategoryAdapter.getData().size() == 0) {
            addRecommendCategory(mainCategoryEntities);
        }
        mainCategoryAdapter.addData(mainCategoryEntities);

        // For example, 9 rows against a page size of 15 marks the end of the data.
        if (mainCategoryEntities.size() < categoryPageSize) {
            // 后台本地获取系列分类，没有更多了
            ifMainCategoryNoData = true;
        }
    }

    /**
     * Each entry is inserted at index 0 in turn, so the recommended entry (-1) ends up first and
     * the latest entry (-2) second. Names are set only while the fragment is attached, because
     * getString needs a context.
     */
    private void addRecommendCategory(ArrayList<CategoryEntity> mainCategoryEntities) {
        // 在列表最前面添加推荐分类和最新分类
        CategoryEntity latestCategoryEntity = new CategoryEntity();
        if (isAdded()) {
            latestCategoryEntity.setName(getString(R.string.latest_course));
        }

        CategoryEntity recommendCategoryEntity = new CategoryEntity();
        if (isAdded()) {
            recommendCategoryEntity.setName(getString(R.string.recommend_course));
        }
        recommendCategoryEntity.setCategoryId(-1L);
        latestCategoryEntity.setCategoryId(-2L);

        mainCategoryEntities.add(0, latestCategoryEntity);
        mainCategoryEntities.add(0, recommendCategoryEntity);
    }

    @Override
    public void onMainCategorySelected(CategoryEntity categoryEntity, int position) {
        // Closes the menu because a choice made from the menu or the strip ends the menu's use.
        if (firstCategoryMenu != null) {
            dismissFirstCategoryMenu();
        }
        if (courseViewHelper != null) {
            courseViewHelper.showProgress();
        }

        mainCategoryAdapter.setCurrentSelectedPosition(position);
        // Id -1 leads to course type 0 and id -2 to course type 1, both with no subcategories, so
        // the subcategory strip is hidden. Other ids query the database for children.
        if (categoryEntity.getCategoryId() == -1) {
            // 推荐分类的情况
            refreshSecondCategoryView(-1, null, 0);
        } else if (categoryEntity.getCategoryId() == -2) {
            // 最新分类
            refreshSecondCategoryView(-2, null, 1);
        } else {
            getSecondCategoryData(categoryEntity.getCategoryId());
        }
        // Reports the selection at level "1" with the category id sent as a string.
        EventsStatisticsHelper.selectCourseCategoryEvent(getActivity(), "1", categoryEntity.getCategoryId() + "", categoryEntity.getName());
    }

    /**
     * Empties both strips and resets the end-of-data flag, so loading restarts from offset 0 with
     * the synthetic entries, then selects the first entry.
     */
    private void reloadAllData() {
        mainCategoryAdapter.clearData();
        secondCategoryAdapter.clearData();
        ifMainCategoryNoData = false;
        getMainCategoryData();
        onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
    }

    private void initSecondCategoryRecyclerView(View mainView) {
        secondCategoryRecyclerView = (RecyclerView) mainView.findViewById(R.id.second_category_list);
        secondCategoryAdapter = new CourseSetLibrarySecondCategoryAdapter(getActivity(), this, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondCategoryRecyclerView.setLayoutManager(layoutManager);
        secondCategoryRecyclerView.setHasFixedSize(true);
        secondCategoryRecyclerView.setAdapter(secondCategoryAdapter);
    }

    private void getSecondCategoryData(long parentId) {
        // Hides the strip and its parent before the query; refreshSecondCategoryView shows them
        // again only if subcategories are found.
        secondCategoryRecyclerView.setVisibility(View.GONE);
        ((View) (secondCategoryRecyclerView.getParent())).setVisibility(View.GONE);
        // Loads the children of parentId from the local database.
        ArrayList<CategoryEntity> secondCategoryEntities = new CategoryEntityDaoHelper(getActivity()).getCategoryEntities(Long.valueOf(parentId), 0);
        refreshSecondCategoryView(parentId, secondCategoryEntities, -1);
    }

    private void refreshSecondCategoryView(long parentId, ArrayList<CategoryEntity> secondCategoryEntities, int courseType) {
        // With no subcategories, the course list is built for the parent with category id 0 and
        // the given course type.
        if (secondCategoryEntities == null || secondCategoryEntities.size() == 0) {
            // 无二级分类的情况
            secondCategoryRecyclerView.setVisibility(View.GONE);
            ((View) (secondCategoryRecyclerView.getParent())).setVisibility(View.GONE);
            changeCourseDataByCategory(parentId, 0, courseType);
        } else {
            secondCategoryRecyclerView.setVisibility(View.VISIBLE);
            ((View) (secondCategoryRecyclerView.getParent())).setVisibility(View.VISIBLE);
            // Only real parents get an extra "All" entry with id 0 and the parent's id, so
            // choosing it requests the same parent-level list as the no-subcategory case.
            if (parentId != -1 && parentId != -2) {
                // 系列分类选中时，添加一个“所有”分类，并选中
                CategoryEntity recommendCategoryEntity = new CategoryEntity();
                if (isAdded()) {
                    recommendCategoryEntity.setName(getString(R.string.all));
                }
                recommendCategoryEntity.setCategoryId(0L);
                recommendCategoryEntity.setParentId(parentId);
                secondCategoryEntities.add(0, recommendCategoryEntity);
            }
            secondCategoryAdapter.setData(secondCategoryEntities);
            // Selects the first entry at once; for a real parent this is "All", so the course list
            // always matches a visible selection.
            onSecondCategorySelected(secondCategoryEntities.get(0), 0);
        }
    }

    @Override
    public void onSecondCategorySelected(CategoryEntity categoryEntity, int position) {
        if (secondCategoryMenu != null) {
            dismissSecondCategoryMenu();
        }
        // A missing category type is replaced with 0 on the entity itself before the list is
        // requested.
        if (categoryEntity.getCategoryType() == null) {
            categoryEntity.setCategoryType(0);
        }

        secondCategoryAdapter.setCurrentSelectedPosition(position);
        // Subcategory choices always use course type -1, meaning the list is filtered by category.
        changeCourseDataByCategory(categoryEntity.getParentId(), categoryEntity.getCategoryId(), -1);
        // The synthetic "All" entry (id 0) is reported with the id "-1" rather than its real id.
        if (categoryEntity.getCategoryId() == 0) {
            EventsStatisticsHelper.selectCourseCategoryEvent(getActivity(), "2", "-1", categoryEntity.getName());

        } else {
            EventsStatisticsHelper.selectCourseCategoryEvent(getActivity(), "2", categoryEntity.getCategoryId() + "", categoryEntity.getName());
        }
    }

    /**
     * 更改课程数据
     *
     * @param parentCategoryId 父分类id
     * @param categoryId       分类id
     * @param courseType       课程类型（0：推荐课程 1：最新课程 -1：按分类）
     */
    private void changeCourseDataByCategory(long parentCategoryId, long categoryId, int courseType) {
        // Skipped before the container exists or when the fragment is detached, because the helper
        // needs an activity.
        if (courseListContainer != null && getActivity() != null) {
            // A fresh helper is built for each selection and its list view replaces whatever the
            // container held before.
            courseViewHelper = new CourseViewHelper(getActivity(), false);
            courseViewHelper.showProgress();
            courseViewHelper.initCourseData(parentCategoryId, categoryId, courseType);
            courseListContainer.removeAllViews();
            // The container stays empty when the helper provides no list view.
            if (courseViewHelper.getCourseListView() != null) {
                courseListContainer.addView(courseViewHelper.getCourseListView());
            }
        }
    }
}
