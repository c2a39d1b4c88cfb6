/*
 * Stores category rows in the user database and answers filtered, paged lookups over them. Each
 * call goes straight to the greenDAO DAO obtained once in the constructor, and no results are
 * cached. If the constructor fails, the DAO stays null; after that, writes are skipped, counts
 * return 0 or false, and reads return null. The list queries keep only Status 1 rows, order mostly
 * by SortId with CategoryId as tie-breaker, and catch query exceptions, returning null.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.CategoryEntityDao;
import com.mb.ciq.db.entities.user.CategoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryEntityDaoHelper implements MBDaoHelperInterface<CategoryEntity> {
    private CategoryEntityDao categoryEntityDao;

    public CategoryEntityDaoHelper(Context context) {
        try {
            categoryEntityDao = UserDatabaseLoader.getUserDaoSession(context).getCategoryEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(CategoryEntity t) {
        // A null entity is ignored; otherwise an existing row with the same key is overwritten.
        if (categoryEntityDao != null && t != null)
            categoryEntityDao.insertOrReplace(t);
    }

    @Override
    public void deleteData(long pk) {
        if (categoryEntityDao != null)
            categoryEntityDao.deleteByKey(pk);
    }

    @Override
    public CategoryEntity getDataById(long pk) {
        CategoryEntity categoryEntity = null;
        if (categoryEntityDao != null)
            categoryEntity = categoryEntityDao.load(pk);
        return categoryEntity;
    }

    @Override
    public List getAllData() {
        List<CategoryEntity> categoryEntities = null;
        if (categoryEntityDao != null)
            categoryEntities = categoryEntityDao.loadAll();
        return categoryEntities;
    }

    @Override
    public boolean hasKey(long pk) {

        boolean result = false;
        if (categoryEntityDao != null) {
            QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
            // Checks the CategoryId column with a count query rather than loading the row, so no
            // entity is built.
            queryBuilder.where(CategoryEntityDao.Properties.CategoryId.eq(pk));
            result = queryBuilder.buildCount().count() > 0;
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long count = 0;
        if (categoryEntityDao != null) {
            QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
            count = queryBuilder.buildCount().count();
        }
        return count;
    }

    @Override
    public void deleteAll() {
        if (categoryEntityDao != null)
            categoryEntityDao.deleteAll();
    }

    @Override
    public void addData(ArrayList<CategoryEntity> list) {
        if (categoryEntityDao != null)
            categoryEntityDao.insertOrReplaceInTx(list);
    }

    /**
     * Returns one page of the children of parentID that have the given type, e.g. offset 20 with
     * limit 10 yields the 21st to 30th matching rows in sort order.
     */
    public ArrayList<CategoryEntity> getCategoryEntities(int parentID, int categoryType, int limit, int offset) {
        try {
            if (categoryEntityDao != null) {
                QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
                queryBuilder.where(CategoryEntityDao.Properties.Status.eq(1),
                        CategoryEntityDao.Properties.CategoryType.eq(categoryType),
                        CategoryEntityDao.Properties.ParentId.eq(parentID));
                queryBuilder.orderAsc(CategoryEntityDao.Properties.SortId, CategoryEntityDao.Properties.CategoryId);
                // Limit is set before offset because greenDAO only accepts an offset together with
                // a limit.
                queryBuilder.limit(limit);
                queryBuilder.offset(offset);
                return (ArrayList<CategoryEntity>) queryBuilder.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same filter and order as the paged overload but returns every match; the Long
     * parent id is passed to the query as is.
     */
    public ArrayList<CategoryEntity> getCategoryEntities(Long parentID, int categoryType) {
        try {
            if (categoryEntityDao != null) {
                QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
                queryBuilder.where(CategoryEntityDao.Properties.Status.eq(1),
                        CategoryEntityDao.Properties.CategoryType.eq(categoryType),
                        CategoryEntityDao.Properties.ParentId.eq(parentID));
                queryBuilder.orderAsc(CategoryEntityDao.Properties.SortId, CategoryEntityDao.Properties.CategoryId);
                return (ArrayList<CategoryEntity>) queryBuilder.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<CategoryEntity> getCategoryEntitiesByPK(Long parentID) {
        try {
            if (categoryEntityDao != null) {
                QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
                // Narrows to type 0 rows flagged IsPk 1 under the parent; unlike the other lookups
                // it has no CategoryId tie-breaker, so rows with equal SortId come back in no
                // defined order.
                queryBuilder.where(CategoryEntityDao.Properties.Status.eq(1),
                        CategoryEntityDao.Properties.CategoryType.eq(0),
                        CategoryEntityDao.Properties.IsPk.eq(1),
                        CategoryEntityDao.Properties.ParentId.eq(parentID));
                queryBuilder.orderAsc(CategoryEntityDao.Properties.SortId);
                return (ArrayList<CategoryEntity>) queryBuilder.list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteCategoryByType(int type) {
        try {
            if (categoryEntityDao != null) {
                QueryBuilder<CategoryEntity> queryBuilder = categoryEntityDao.queryBuilder();
                queryBuilder.where(CategoryEntityDao.Properties.CategoryType.eq(type));
                // Loads the matching rows first and then deletes them as entities in one
                // transaction, so either all categories of that type go or none do.
                categoryEntityDao.deleteInTx(queryBuilder.list());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
