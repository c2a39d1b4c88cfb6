/*
 * Stores and queries the user's favourite-course records through the greenDAO DAO taken from the
 * user database session. Writes insert or replace by primary key, and reads go through load,
 * loadAll or query builders. Two queries look only at rows whose Status is 1: a paged list ordered
 * by most recent UpdateTime first, and a membership check. If the DAO lookup fails at
 * construction, the helper keeps working but does nothing: writes are skipped and reads return
 * null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.FavoriteCourseSetEntityDao;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCourseDaoHelper implements MBDaoHelperInterface<FavoriteCourseSetEntity> {
    public FavoriteCourseSetEntityDao entityDao = null;

    /**
     * Any exception from the session lookup is only printed, so entityDao stays null and every
     * method below falls back to its no-op or empty result.
     */
    public FavoriteCourseDaoHelper(Context context){
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getFavoriteCourseSetEntityDao();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void addData(FavoriteCourseSetEntity item) {
        if (entityDao != null && item != null){
            // insertOrReplace overwrites an existing row with the same primary key, so adding a
            // course twice updates it rather than duplicating it.
            entityDao.insertOrReplace(item);
        }
    }

    @Override
    public void deleteData(long key) {
        if (entityDao != null) {
            entityDao.deleteByKey(key);
        }
    }

    @Override
    public FavoriteCourseSetEntity getDataById(long id){
        if (entityDao != null) {
            // Returns null both when no row has this id and when the DAO is unavailable, so
            // callers cannot tell these apart.
            return entityDao.load(id);
        }

        return null;
    }

    @Override
    public List getAllData() {
        if (entityDao != null){
            return entityDao.loadAll();
        }
        return null;
    }

    @Override
    public boolean hasKey(long key) {
        if (entityDao == null){
            return false;
        }
        QueryBuilder queryBuilder = entityDao.queryBuilder();
        queryBuilder.where(FavoriteCourseSetEntityDao.Properties.Id.eq(key));
        // Counts rows with this Id whatever their Status, so this can be true while isInFavorite
        // is false for a row whose Status is not 1.
        return queryBuilder.buildCount().count() > 0;
    }

    @Override
    public long getTotalCount() {
        if (entityDao == null){
            return 0;
        }

        return entityDao.queryBuilder().buildCount().count();
    }

    @Override
    public void deleteAll() {
        if (entityDao != null){
            entityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<FavoriteCourseSetEntity> itemList) {
        if (entityDao != null){
            // The whole list is written in one transaction.
            entityDao.insertOrReplaceInTx(itemList);
        }
    }

    public ArrayList<FavoriteCourseSetEntity> getFavoriteData(int limit, int offset){
        if (entityDao != null) {
            QueryBuilder queryBuilder = entityDao.queryBuilder();
            // Only rows with Status 1 are returned, newest UpdateTime first; for example limit 20
            // with offset 40 returns the third page of 20.
            queryBuilder.where(FavoriteCourseSetEntityDao.Properties.Status.eq(1));
            queryBuilder.orderDesc(FavoriteCourseSetEntityDao.Properties.UpdateTime);
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);

            return (ArrayList<FavoriteCourseSetEntity>)queryBuilder.list();
        }

        return null;
    }

    public boolean isInFavorite(long id){
        if (entityDao == null){
            return false;
        }
        QueryBuilder queryBuilder = entityDao.queryBuilder();
        // Conditions passed together to where are joined with AND, so the row must have this Id
        // and Status 1.
        queryBuilder.where(FavoriteCourseSetEntityDao.Properties.Id.eq(id), FavoriteCourseSetEntityDao.Properties.Status.eq(1));
        return queryBuilder.buildCount().count() > 0;
    }

}
