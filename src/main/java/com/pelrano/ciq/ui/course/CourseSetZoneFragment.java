/*
 * Shows a two-level category picker above a course list: a horizontal row of top-level categories
 * read from the local database in pages, a row of their child categories, and a container whose
 * course list is rebuilt for the chosen pair. Picking a main category loads its children. If it
 * has none, the list is built for the parent alone; otherwise an "all" entry is put first and
 * selected. Each row also has a drop-down menu fed from the row's adapter, and opening one menu
 * closes the other. After the first local load, a sync task refreshes the categories and selects
 * the first one again.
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
import com.pelrano.ciq.helper.sync.ZoneCategorySyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;

import java.util.ArrayList;

/**
 * Both listener interfaces are implemented here, so the row adapters and the menu adapters call
 * back into the same selection methods.
 */
public class CourseSetZoneFragment extends BaseCourseSetFragment implements CourseSetLibraryCategoryAdapter.OnMainCategorySelectedListener, CourseSetLibrarySecondCategoryAdapter.OnSecondCategorySelectedListener {

    //region ---------------------------- Fields ----------------------------
    private RecyclerView mainCategoryRecyclerView;
    /**
     * Row adapter, built with false; the menu copy of the same data uses a second adapter built
     * with true.
     */
    private CourseSetLibraryCategoryAdapter mainCategoryAdapter;

    private RecyclerView secondCategoryRecyclerView;
    private CourseSetLibrarySecondCategoryAdapter secondCategoryAdapter;

    private FrameLayout courseListContainer;
    private FrameLayout firstCategoryMenuContainer, secondCategoryMenuContainer;
    private ImageView firstCategoryMenuBtn, secondCategoryMenuBtn;
    private ChooseCourseCategoryMenu firstCategoryMenu, secondCategoryMenu;
    /**
     * The menu adapters hold their own copies; showFirstCategoryMenu and showSecondCategoryMenu
     * refill them from the row adapters each time a menu opens.
     */
    private CourseSetLibraryCategoryAdapter mainCategoryMenuAdapter;
    private CourseSetLibrarySecondCategoryAdapter secondCategoryMenuAdapter;

    /**
     * Used both as the row limit of each main-category read and as the threshold for deciding that
     * no further page exists.
     */
    private final int categoryPageSize = 15;
    /**
     * Set when a read returns fewer rows than a full page; only reloadAllData sets it back to
     * false.
     */
    private boolean ifMainCategoryNoData = false;
    private View blankView;

    //endregion

    //region ---------------------------- Constructors ----------------------------

    public static CourseSetZoneFragment newInstance() {

        CourseSetZoneFragment courseLibraryFragment = new CourseSetZoneFragment();
        return courseLibraryFragment;
    }

    //endregion

    //region ---------------------------- View Methods ----------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_zone, null);
    }

    @Override
    public void onViewCreated(View mainView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);


        blankView = mainView.findViewById(R.id.main_blank_view);

        //设置默认的背景色
        blankView.setBackgroundColor(getResources().getColor(R.color.colorBackground));

        courseListContainer = (FrameLayout) mainView.findViewById(R.id.course_list_container);
        initMainCategoryRecyclerView(mainView);
        initSecondCategoryRecyclerView(mainView);

        // Both recycler views must exist before this load, because selecting the first item fills
        // the second row. The menus are built only afterwards, so the selection handlers find them
        // null on this first pass.
        getMainCategoryData();
        if (mainCategoryAdapter.getData().size() > 0) {
            onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
            blankView.setVisibility(View.GONE);
        }else {
            showBlankView();
        }

        initCategoryMenu(mainView);

        // The sync runs after the local data is shown, so the screen never waits on it.
        syncCategory();
    }

    private void syncCategory() {
        SyncTask syncTask = new ZoneCategorySyncTask(getActivity());
        syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                // The adapter is cleared first because getMainCategoryData reads from an offset
                // equal to the current row count. Without the clear, the refreshed rows would be
                // appended after the old ones instead of replacing them.
                if (mainCategoryAdapter != null){
                    mainCategoryAdapter.clearData();
                    getMainCategoryData();
                    if (mainCategoryAdapter.getData().size() > 0) {
                        onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
                        blankView.setVisibility(View.GONE);
                    }else {
                        showBlankView();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
        syncTask.sync();
    }

    private void showBlankView(){
        blankView.setVisibility(View.VISIBLE);
    }
    //endregion

    //region ---------------------------- Menu ----------------------------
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
                // Each button toggles its own menu; when it opens one menu it also closes the
                // other, so at most one drop-down is shown at a time.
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
        // The current data and selected position are copied at open time, so the menu matches the
        // row even after a sync or a new main selection.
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
        mainCategoryMenuAdapter.setData(mainCategoryAdapter.getData());
        mainCategoryMenuAdapter.setCurrentSelectedPosition(mainCategoryAdapter.getCurrentSelectedPosition());
        firstCategoryMenuBtn.setImageResource(R.mipmap.course_library_category_close_arrow);

        firstCategoryMenu.show();
    }

    private void dismissFirstCategoryMenu() {
        firstCategoryMenuBtn.setImageResource(R.mipmap.course_library_category_expand_arrow);
        firstCategoryMenu.dismiss();
    }

    //endregion

    //region ---------------------------- MainCategory ----------------------------

    /**
     * initial main CategoryRecyclerView
     */
    private void initMainCategoryRecyclerView(View mainView) {
        mainCategoryRecyclerView = (RecyclerView) mainView.findViewById(R.id.course_category_listView);
        mainCategoryAdapter = new CourseSetLibraryCategoryAdapter(getActivity(), this, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mainCategoryRecyclerView.setLayoutManager(layoutManager);
        mainCategoryRecyclerView.setHasFixedSize(true);
        mainCategoryRecyclerView.setAdapter(mainCategoryAdapter);
    }

    /**
     * get main Category data
     */
    private void getMainCategoryData() {

        int offset = mainCategoryAdapter.getData().size();
        // An empty adapter reads from offset 0. With 15 rows already loaded, the next read starts
        // at 15.

        ArrayList<CategoryEntity> mainCategoryEntities = new CategoryEntityDaoHelper(getActivity()).getCategoryEntities(0, 1, categoryPageSize, offset);

        // A null result is treated as an empty page. The adapter then gets no rows and the size
        // check below still works. An empty read also sets the flag, since 0 < 15.
        if (mainCategoryEntities == null) {
            mainCategoryEntities = new ArrayList<>();
        }

        mainCategoryAdapter.addData(mainCategoryEntities);

        // Example: a read returning 15 rows leaves the flag false, while one returning 7 rows
        // marks the list as exhausted.
        if (mainCategoryEntities.size() < categoryPageSize) {
            ifMainCategoryNoData = true;
        }
    }

    @Override
    public void onMainCategorySelected(CategoryEntity categoryEntity, int position) {

        // The null check covers the first selection from onViewCreated, which runs before
        // initCategoryMenu has built the menus.
        if (firstCategoryMenu != null) {
            dismissFirstCategoryMenu();
        }

        // Selecting a main category always reloads its children, which in turn rebuilds the course
        // list.
        mainCategoryAdapter.setCurrentSelectedPosition(position);
        getSecondCategoryData(categoryEntity.getCategoryId());
    }

    private void reloadAllData() {
        // Both rows and the end-of-data flag are reset, so the next read starts again at offset 0
        // and the first main category is selected again.
        mainCategoryAdapter.clearData();
        secondCategoryAdapter.clearData();
        ifMainCategoryNoData = false;

        getMainCategoryData();
        if (mainCategoryAdapter.getData().size() > 0) {
            onMainCategorySelected(mainCategoryAdapter.getData().get(0), 0);
        }
    }
    //endregion

    //region ---------------------------- SecondCategory ----------------------------
    private void initSecondCategoryRecyclerView(View mainView) {
        secondCategoryRecyclerView = (RecyclerView) mainView.findViewById(R.id.second_category_list);
        secondCategoryAdapter = new CourseSetLibrarySecondCategoryAdapter(getActivity(), this, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        secondCategoryRecyclerView.setLayoutManager(layoutManager);
        secondCategoryRecyclerView.setHasFixedSize(true);
        secondCategoryRecyclerView.setAdapter(secondCategoryAdapter);
    }

    private void getSecondCategoryData(long parentId) {

        ArrayList<CategoryEntity> secondCategoryEntities = null;
        // A parent id of -1 skips the query and falls through to the no-children case.
        if (parentId != -1) {
            secondCategoryEntities = new CategoryEntityDaoHelper(getActivity()).getCategoryEntities((Long) parentId, 1);
        }

        // When there are no children, the row and its parent view are hidden. The course list is
        // then built for the parent with category 0.
        if (secondCategoryEntities == null || secondCategoryEntities.size() == 0) {
            secondCategoryRecyclerView.setVisibility(View.GONE);
            ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.GONE);
            changeCourseDataByCategory(parentId, 0);
        } else {
            secondCategoryRecyclerView.setVisibility(View.VISIBLE);
            ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.VISIBLE);

            // A synthetic first entry with category id 0 carries the parent id. Selecting it calls
            // changeCourseDataByCategory(parentId, 0), the same call as the no-children case.
            // Example: parent 12 with children A and B gives [All(0), A, B], and the default
            // selection loads (12, 0).
            CategoryEntity recommendCategoryEntity = new CategoryEntity();


            // getString needs an attached fragment; when the fragment is not added, the entry
            // keeps no name.
            if (isAdded()) {
                recommendCategoryEntity.setName(getString(R.string.all));
            }

            recommendCategoryEntity.setCategoryId(0);
            recommendCategoryEntity.setParentId(parentId);
            secondCategoryEntities.add(0, recommendCategoryEntity);


            secondCategoryAdapter.setData(secondCategoryEntities);
            // The list holds at least the inserted entry here, so the first item is always
            // selected.
            if (secondCategoryEntities.size() > 0) {
                onSecondCategorySelected(secondCategoryAdapter.getData().get(0), 0);
            }
        }
    }

    @Override
    public void onSecondCategorySelected(CategoryEntity categoryEntity, int position) {
        // As with the main menu, this check covers selections made before initCategoryMenu has
        // run.
        if (secondCategoryMenu != null) {
            dismissSecondCategoryMenu();
        }

        secondCategoryAdapter.setCurrentSelectedPosition(position);
        // The parent id comes from the entity itself, which is why the synthetic "all" entry has
        // its parent id set.
        changeCourseDataByCategory(categoryEntity.getParentId(), categoryEntity.getCategoryId());
    }


    //endregion

    //region ---------------------------- Course Method ----------------------------
    private void changeCourseDataByCategory(final long parentCategoryId, final long categoryId) {
        // Each category change builds a new CourseViewHelper and swaps its list view into the
        // container, discarding the previous list. The container is checked because this can be
        // reached before onViewCreated has assigned it.
        if (courseListContainer != null) {

            CourseViewHelper courseViewHelper = new CourseViewHelper(getActivity(), true);
            courseViewHelper.showProgress();
            courseViewHelper.initCourseData(parentCategoryId, categoryId, 0);
            // The old views are removed only after the new helper has started loading, so the
            // container holds one course list at a time.
            courseListContainer.removeAllViews();

            if (courseViewHelper.getCourseListView() != null) {
                courseListContainer.addView(courseViewHelper.getCourseListView());
            }
        }
    }
    //endregion

}
