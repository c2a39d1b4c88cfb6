/*
 * Builds a two-level course category menu and returns the chosen category to the caller. Outside
 * zone mode it starts with two fixed entries, recommended (id "-1") and latest (id "-2"), followed
 * by top-level categories read from the database. Each top-level category with children gets a
 * leading "all" child with id "0", then one child per subcategory. Entries whose ids match the
 * parent and child ids passed in the intent are marked checked. Picking an entry in the expandable
 * adapter sets an OK result carrying both ids and finishes the activity.
 */
package com.pelrano.ciq.ui.courseV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.courseV2.CourseCategoryEntity;
import com.pelrano.ciq.customviews.ExpandableVerticalRecyclerList.ExpandableRecyclerAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryMenuActivity extends BaseActivity {
    public ExpandableRecyclerAdapter expandableRecyclerAdapter;
    public RecyclerView mRecyclerView;
    public List<CourseCategoryEntity> mDataListTrees;
    /**
     * Ids passed in by the caller, defaulting to 0, used only to decide which entries start
     * checked and where to scroll.
     */
    public long parentCategoryId = 0;
    public long categoryId = 0;
    public boolean isZone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursev2_category_menu);
        // Zone mode drops the two fixed entries and switches the database query type from 0 to 1.
        isZone = getIntent().getBooleanExtra("ZONE", false);
        parentCategoryId = getIntent().getLongExtra("parentCategory", 0);
        categoryId = getIntent().getLongExtra("category", 0);
        mRecyclerView = findViewById(R.id.recycler);
        init();
        initData();

    }

    /**
     * Must run before initData, which hands the list built here to the adapter.
     */
    private void init() {
        mDataListTrees = new ArrayList<>();

        if (!isZone) {
            mDataListTrees.add(new CourseCategoryEntity("-1", getString(R.string.recommend_course), (parentCategoryId == -1)));
            mDataListTrees.add(new CourseCategoryEntity("-2", getString(R.string.latest_course), (parentCategoryId == -2)));
        }

        int type = 0;
        if (isZone)
            type = 1;

        // The helper is queried with 0 for this list and with each entry's own id for its children
        // below.
        ArrayList<CategoryEntity> categoryEntities = new CategoryEntityDaoHelper(CourseCategoryMenuActivity.this).getCategoryEntities(0, type, 100, -1);

        for (int i = 0; i < categoryEntities.size(); i++) {
            long id = categoryEntities.get(i).getCategoryId();
            CourseCategoryEntity entity = new CourseCategoryEntity(id + "", categoryEntities.get(i).getName());

            ArrayList<CategoryEntity> categoryEntitySecondary = new CategoryEntityDaoHelper(CourseCategoryMenuActivity.this).getCategoryEntities(id, type);
            if (categoryEntitySecondary != null && categoryEntitySecondary.size() > 0) {
                // The "all" child is added only when children exist, and it is checked when the
                // incoming categoryId is 0.
                entity.setSubCategoryList(new CourseCategoryEntity("0", getString(R.string.all), (0 == categoryId)));
            }
            for (int j = 0; j < categoryEntitySecondary.size(); j++) {
                entity.setSubCategoryList(new CourseCategoryEntity(categoryEntitySecondary.get(j).getCategoryId() + "", categoryEntitySecondary.get(j).getName(), (categoryEntitySecondary.get(j).getCategoryId() == categoryId)));
            }

            // Ids are compared as strings, so a parentCategoryId of 12 matches an entry whose id
            // is "12"; the fixed entries were already checked above by comparing with -1 and -2.
            if (entity.getId().equals(parentCategoryId + "")) {
                entity.setChecked(true);
            }
            mDataListTrees.add(entity);
        }

    }

    public final void initData() {
        // The result uses the keys "parentCategoryId" and "categoryId", not the "parentCategory"
        // and "category" keys read in onCreate, so the caller must read these.
        expandableRecyclerAdapter = new ExpandableRecyclerAdapter(this, (parentCategoryId, childCategoryId) -> {
            Intent intent = new Intent();
            intent.putExtra("parentCategoryId", parentCategoryId);
            intent.putExtra("categoryId", childCategoryId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.grey_divider));
        dividerItemDecoration.setHeight(Utils.dip2px(this, 1));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(expandableRecyclerAdapter);
        expandableRecyclerAdapter.setData(mDataListTrees);

        // Scrolls to the entry matching the incoming parent id; with no match the list stays at
        // the top, and with several matches the last one wins.
        for (int i = 0; i < mDataListTrees.size(); i++) {
            if (mDataListTrees.get(i).getId().equals(parentCategoryId + "")) {
                mRecyclerView.scrollToPosition(i);
            }
        }
    }

    /**
     * Takes a View so it can serve as an XML onClick handler; it closes without setting a result.
     */
    public void closeMenu(View view) {
        finish();
    }
}
