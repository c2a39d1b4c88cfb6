/*
 * Lets the user browse courses by category, using a horizontal strip of main categories above a
 * strip of subcategories, both read from the local database through CategoryEntityDaoHelper.
 * Choosing a main category loads its subcategories. If it has none, courses show for the main
 * category directly; otherwise an "All" entry with id 0 is prepended and selected. Every selection
 * ends in changeCourseDataByCategory, which builds a fresh CourseViewHelper and swaps its list
 * into the container. The ZONE extra switches to a separate category set with its own sync task
 * and no recommended or latest entries, and a menu screen can hand back a category pair through
 * onActivityResult.
 */
package com.pelrano.ciq.ui.courseV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseSetLibraryCategoryAdapter;
import com.pelrano.ciq.adapter.CourseSetLibrarySecondCategoryAdapter;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.helper.sync.CategorySyncTask;
import com.pelrano.ciq.helper.sync.ZoneCategorySyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.CourseViewHelper;
import com.pelrano.ciq.ui.course.search.SearchActivity;

import java.util.ArrayList;

public class CourseList extends BaseActivity implements View.OnClickListener
        , CourseSetLibraryCategoryAdapter.OnMainCategorySelectedListener
        , CourseSetLibrarySecondCategoryAdapter.OnSecondCategorySelectedListener {

    // 一级分类适配器
    public CourseSetLibraryCategoryAdapter mainCategoryAdapter;
    // 一级分类列表
    public RecyclerView mainCategoryRecyclerView;
    // 二级分类适配器
    public CourseSetLibrarySecondCategoryAdapter secondCategoryAdapter;
    // 二级分类列表
    public RecyclerView secondCategoryRecyclerView;

    // 单次加载数据大小
    public final int categoryPageSize = 100;
    // 分类是否加载完全部
    public boolean ifMainCategoryNoData = false;

    //课程主分类
    public long parentCategory = 0;
    //课程子分类
    public long category = 0;

    public FrameLayout courseListContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursev2_list);

        // This must be read before the strips are filled, because getMainCategoryData, the
        // database queries and the choice of sync task all depend on it.
        isZone = getIntent().getBooleanExtra("ZONE", false);

        initMainCategoryRecyclerView();
        initSecondCategoryRecyclerView();
        initView();

        // Fills the main strip from the database before a default is chosen. defaultIndex comes
        // from the "index" extra, though zone mode replaces it with the position of
        // "curCategoryId".
        getMainCategoryData();
        defaultIndex = getIntent().getIntExtra("index", 0);
        if (isZone) {
            syncZoneCategoryData();
        } else {
            syncCategoryData();
        }
    }

    /**
     * Position in the main strip that is selected on start. In non-zone mode it indexes a list
     * whose first two entries are the recommended and latest placeholders, and it must stay below
     * the list size.
     */
    public int defaultIndex = 0;
    //是否是权益课程
    public boolean isZone = false;

    /**
     * 同步权益课程
     */
    public final void syncZoneCategoryData() {
        // Scans every entry, so if the id appears twice the later position wins. With no match,
        // selection falls back to the first entry.
        long curCategoryId = getIntent().getLongExtra("curCategoryId", 0);
        boolean find = false;
        for (int i = 0; i < mainCategoryAdapter.getData().size(); i++) {
            if (curCategoryId == ((CategoryEntity) mainCategoryAdapter.getData().get(i)).getCategoryId()) {
                defaultIndex = i;
                find = true;
            }
        }

        if (!find) {
            defaultIndex = 0;
        }

        // When the strip is empty nothing is selected yet; the sync callback below selects once
        // categories exist.
        if (mainCategoryAdapter.getData().size() > 0) {
            mainCategoryRecyclerView.scrollToPosition(defaultIndex);//滚动到课程指定位置
            onMainCategorySelected((CategoryEntity) mainCategoryAdapter.getData().get(defaultIndex), defaultIndex);//选择默认项
        }


        ZoneCategorySyncTask task = new ZoneCategorySyncTask(this);
        task.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                // Reloads only if the strip was still empty before the sync, so a strip that
                // already had data is not rebuilt and the user's selection stays.
                if (mainCategoryAdapter != null && mainCategoryAdapter.getData().size() <= 0) {
                    mainCategoryAdapter.clearData();
                    getMainCategoryData();

                    long curCategoryId = getIntent().getLongExtra("curCategoryId", 0);
                    boolean find = false;
                    for (int i = 0; i < mainCategoryAdapter.getData().size(); i++) {
                        if (curCategoryId == ((CategoryEntity) mainCategoryAdapter.getData().get(i)).getCategoryId()) {
                            defaultIndex = i;
                            find = true;
                        }
                    }
                    if (!find) {
                        defaultIndex = 0;
                    }
                    mainCategoryRecyclerView.scrollToPosition(defaultIndex);//滚动到课程指定位置
                    onMainCategorySelected((CategoryEntity) mainCategoryAdapter.getData().get(defaultIndex), defaultIndex);//选择默认项
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });

        task.sync();
    }

    /***
     * 同步课程分类
     */
    public final void syncCategoryData() {
        // No size check is needed for index 0 or 1, because in non-zone mode getMainCategoryData
        // puts the two placeholder entries into an empty strip. A larger "index" extra needs
        // database categories behind it.
        onMainCategorySelected((CategoryEntity) mainCategoryAdapter.getData().get(defaultIndex), defaultIndex);//选择默认项
        SyncTask syncTask = new CategorySyncTask(this);
        syncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                // A size of two or less means only the placeholders are present, so the database
                // had no categories before the sync. Clearing and reloading re-adds the
                // placeholders ahead of the freshly synced categories.
                if (mainCategoryAdapter != null && mainCategoryAdapter.getData().size() <= 2) {
                    mainCategoryAdapter.clearData();
                    getMainCategoryData();
                    onMainCategorySelected((CategoryEntity) mainCategoryAdapter.getData().get(defaultIndex), defaultIndex);//选择默认项
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
        syncTask.sync();
    }

    /**
     * Inserting latest at 0 and then recommended at 0 leaves the order recommended (-1), latest
     * (-2), then the database categories. getSecondCategoryData and changeCourseDataByCategory
     * check these negative ids.
     */
    public final void addRecommendCategory(ArrayList<CategoryEntity> categoryEntities) {
        CategoryEntity recommend = new CategoryEntity();
        recommend.setName(getString(R.string.recommend_course));
        recommend.setCategoryId(-1L);//推荐课程

        CategoryEntity newest = new CategoryEntity();
        newest.setName(getString(R.string.latest_course));
        newest.setCategoryId(-2L);//最新课程

        categoryEntities.add(0, newest);
        categoryEntities.add(0, recommend);
    }

    public final void initMainCategoryRecyclerView() {
        mainCategoryRecyclerView = (RecyclerView) findViewById(R.id.course_category_listView);
        mainCategoryAdapter = new CourseSetLibraryCategoryAdapter(this, this, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainCategoryRecyclerView.setLayoutManager(linearLayoutManager);
        mainCategoryRecyclerView.setHasFixedSize(true);
        mainCategoryRecyclerView.setAdapter(mainCategoryAdapter);
    }

    /***
     * 获取课程分类
     */
    public final void getMainCategoryData() {
        // The database offset is 0 for an empty strip and one less than the number of items shown
        // once any exist. The query passes 0 where the subcategory query passes a parent id,
        // followed by 1 or 0 for zone mode, the page size of 100 and that offset.
        int offSet = mainCategoryAdapter.getData().size();
        int recommendOffSet = 0;
        if (offSet != 0) {
            recommendOffSet = offSet - 1;
        }

        ArrayList<CategoryEntity> categoryEntities = new CategoryEntityDaoHelper(this).getCategoryEntities(0, isZone ? 1 : 0, categoryPageSize, recommendOffSet);
        // A null result becomes an empty list, so the placeholders can still be added and the size
        // check below still works.
        if (categoryEntities == null) {
            categoryEntities = new ArrayList<>();
        }

        //权益课程不添加推荐分类
        if (mainCategoryAdapter.getData().size() == 0 && !isZone) {
            addRecommendCategory(categoryEntities);
        }
        mainCategoryAdapter.addData(categoryEntities);

        // The count includes any placeholders just added: 30 database rows plus 2 placeholders
        // gives 32, which is below 100, so the strip is marked complete.
        if (categoryEntities.size() < categoryPageSize)
            ifMainCategoryNoData = true;
    }

    public final void initSecondCategoryRecyclerView() {
        secondCategoryRecyclerView = (RecyclerView) findViewById(R.id.second_category_list);
        secondCategoryAdapter = new CourseSetLibrarySecondCategoryAdapter(this, this, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        secondCategoryRecyclerView.setLayoutManager(linearLayoutManager);
        secondCategoryRecyclerView.setHasFixedSize(true);
        secondCategoryRecyclerView.setAdapter(secondCategoryAdapter);
    }

    /***
     * 获取二级课程分类
     */
    public final void getSecondCategoryData(long parentId) {
        ArrayList<CategoryEntity> categoryEntities = null;
        // The recommended placeholder (-1) skips the database lookup, while the latest placeholder
        // (-2) is still looked up.
        if (parentId != -1) {//有可能是推荐课程
            categoryEntities = new CategoryEntityDaoHelper(this).getCategoryEntities(parentId, isZone ? 1 : 0);
        }

        // With no subcategories, the strip and its parent are hidden and courses load for the main
        // category with subcategory 0.
        if (null == categoryEntities || categoryEntities.size() == 0) {
            secondCategoryRecyclerView.setVisibility(View.GONE);
            ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.GONE);

            //change course data;
            changeCourseDataByCategory(parentId, 0);
            return;
        }
        secondCategoryRecyclerView.setVisibility(View.VISIBLE);
        ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.VISIBLE);

        //增加all选项
        CategoryEntity all = new CategoryEntity();
        // The "All" entry uses id 0 and the current parent, so selecting it loads the same data as
        // a main category that has no children.
        all.setName(getString(R.string.all));
        all.setCategoryId(0L);
        all.setParentId(parentId);

        categoryEntities.add(0, all);
        secondCategoryAdapter.setData(categoryEntities);
        // This is always true once the All entry is added, so the first entry is selected and
        // courses load right away.
        if (categoryEntities.size() > 0) {
            onSecondCategorySelected((CategoryEntity) secondCategoryAdapter.getData().get(0), 0);//选择第一项
        }
    }

    private void initView() {
        courseListContainer = (FrameLayout) findViewById(R.id.course_list_container);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSecondCategorySelected(CategoryEntity categoryEntity, int position) {
        // 选择2级分类相用逻辑
        secondCategoryAdapter.setCurrentSelectedPosition(position);
        changeCourseDataByCategory(categoryEntity.getParentId(), categoryEntity.getCategoryId());
    }

    @Override
    public void onMainCategorySelected(CategoryEntity categoryEntity, int position) {
        // 选择1级分类相用逻辑
        mainCategoryAdapter.setCurrentSelectedPosition(position);
        // Main selection does not load courses itself: getSecondCategoryData ends in
        // changeCourseDataByCategory, either directly or by selecting the All entry.
        getSecondCategoryData(categoryEntity.getCategoryId());
    }

    /***
     * 切换课程
     */
    public final void changeCourseDataByCategory(long parentCategory, long category) {
        // Stored so that openMenuActivity can send the current selection to the menu screen.
        this.parentCategory = parentCategory;
        this.category = category;
        if (courseListContainer != null) {
            // A new helper and view are built on every change, and the previous list is removed
            // from the container before the new one is added. The last argument is 1 only for the
            // latest placeholder (-2) and 0 otherwise.
            CourseViewHelper helper = new CourseViewHelper(this, isZone);
            helper.showProgress();//显示进度View
            helper.initCourseData(parentCategory, category, parentCategory == -2 ? 1 : 0);
            courseListContainer.removeAllViews();
            if (helper.getCourseListView() != null) {
                courseListContainer.addView(helper.getCourseListView());
            }
        }
    }

    public void backAction(View view) {
        finish();
    }

    public void searchAction(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    public void openMenuActivity(View view) {
        Intent intent = new Intent(this, CourseCategoryMenuActivity.class);
        intent.putExtra("ZONE", isZone);
        intent.putExtra("parentCategory", parentCategory);
        intent.putExtra("category", category);
        // Request code 1; onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both extras must be present and numeric, because equals is called on them and
            // Long.parseLong below throws on non-numeric text. Ids are compared as decimal
            // strings, so "-2" matches the latest placeholder.
            String categoryStr = data.getStringExtra("categoryId");
            String parentCategoryStr = data.getStringExtra("parentCategoryId");
            ArrayList<CategoryEntity> mainCategories = mainCategoryAdapter.getData();
            for (int pos = 0; pos < mainCategories.size(); pos++) {
                CategoryEntity entity = mainCategories.get(pos);
                if (parentCategoryStr.equals("" + entity.getCategoryId())) {
                    mainCategoryAdapter.setCurrentSelectedPosition(pos);
                    mainCategoryRecyclerView.scrollToPosition(pos);
                    // Selecting the main category rebuilds the subcategory strip and loads its All
                    // view, which is why the second loop reads the adapter's data afresh.
                    onMainCategorySelected(entity, pos);
                }
            }

            // 选择一级分类后二级分类数据已更新，需重新获取
            ArrayList<CategoryEntity> secondCategories = secondCategoryAdapter.getData();
            for (int pos = 0; pos < secondCategories.size(); pos++) {
                CategoryEntity entity = secondCategories.get(pos);
                if (categoryStr.equals("" + entity.getCategoryId())) {
                    secondCategoryAdapter.setCurrentSelectedPosition(pos);
                    secondCategoryRecyclerView.scrollToPosition(pos);
                }
            }
            // Loads courses for the exact pair returned, replacing the All view set up when the
            // main category was selected.
            changeCourseDataByCategory(Long.parseLong(parentCategoryStr), Long.parseLong(categoryStr));
        }
    }
}
