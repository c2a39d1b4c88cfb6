/*
 * Keeps the user's favorite course sets and answers whether a set is favorited. Each row carries a
 * Status. Only rows with Status 1 count as favorites in getFavoriteData and isInFavorite, while
 * hasKey and getAllData see every row. All work goes through the greenDAO DAO obtained in the
 * constructor; if that fails, the DAO is null and calls do nothing or return null, 0 or false.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.FavoriteCourseSetEntityDao;
import com.mb.ciq.db.entities.user.FavoriteCourseSetEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCourseDaoHelper implements MBDaoHelperInterface<FavoriteCourseSetEntity> {
    private FavoriteCourseSetEntityDao entityDao;

    public FavoriteCourseDaoHelper(Context context) {
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getFavoriteCourseSetEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(FavoriteCourseSetEntity t) {
        // Replaces an existing row with the same key, so a set's status or update time can be
        // changed in place.
        if (entityDao != null && t != null)
            entityDao.insertOrReplace(t);
    }

    @Override
    public void deleteData(long pk) {
        if (entityDao != null)
            entityDao.deleteByKey(pk);
    }

    @Override
    public FavoriteCourseSetEntity getDataById(long pk) {
        FavoriteCourseSetEntity courseEntity = null;
        if (entityDao != null)
            courseEntity = entityDao.load(pk);
        return courseEntity;
    }

    @Override
    public List getAllData() {
        List<FavoriteCourseSetEntity> courseEntities = null;
        if (entityDao != null)
            courseEntities = entityDao.loadAll();
        return courseEntities;
    }

    @Override
    public boolean hasKey(long pk) {

        boolean result = false;
        if (entityDao != null) {
            QueryBuilder<FavoriteCourseSetEntity> queryBuilder = entityDao.queryBuilder();
            queryBuilder.where(FavoriteCourseSetEntityDao.Properties.Id.eq(pk));
            result = queryBuilder.buildCount().count() > 0;
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long count = 0;
        if (entityDao != null) {
            QueryBuilder<FavoriteCourseSetEntity> queryBuilder = entityDao.queryBuilder();
            count = queryBuilder.buildCount().count();
        }
        return count;
    }

    @Override
    public void deleteAll() {
        if (entityDao != null)
            entityDao.deleteAll();
    }


    @Override
    public void addData(ArrayList list) {
        // Takes a raw ArrayList, so the compiler does not check its elements; the whole list is
        // upserted in one transaction.
        if (entityDao != null)
            entityDao.insertOrReplaceInTx(list);
    }

    public ArrayList<FavoriteCourseSetEntity> getFavoriteData(int limit, int offset) {
        if (entityDao != null) {
            QueryBuilder<FavoriteCourseSetEntity> queryBuilder = entityDao.queryBuilder();
            queryBuilder.where(FavoriteCourseSetEntityDao.Properties.Status.eq(1));
            // The most recently updated favorites come first.
            queryBuilder.orderDesc(FavoriteCourseSetEntityDao.Properties.UpdateTime);
            queryBuilder.limit(limit);
            // Offset is only valid with the limit set above, e.g. limit 20 with offset 40 returns
            // the third page of 20.
            queryBuilder.offset(offset);
            return (ArrayList<FavoriteCourseSetEntity>) queryBuilder.list();
        }
        return null;
    }

    public boolean isInFavorite(long setId) {
        boolean result = false;
        if (entityDao != null) {
            QueryBuilder<FavoriteCourseSetEntity> queryBuilder = entityDao.queryBuilder();
            // Both conditions are ANDed: a row with this Id but a Status other than 1 gives false,
            // unlike hasKey, which ignores Status.
            queryBuilder.where(FavoriteCourseSetEntityDao.Properties.Id.eq(setId), FavoriteCourseSetEntityDao.Properties.Status.eq(1));
            result = queryBuilder.buildCount().count() > 0;
        }
        return result;
    }

}
