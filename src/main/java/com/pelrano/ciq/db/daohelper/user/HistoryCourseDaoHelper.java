/*
 * Stores and reads the user's course history records through the greenDAO DAO taken from the user
 * database session. Writes insert or replace by primary key. getHistoryData pages through all
 * rows, newest ReadTime first, with no status filter. If the DAO lookup fails at construction,
 * every method does nothing or returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.HistoryCourseSetEntityDao;
import com.pelrano.ciq.db.entities.user.HistoryCourseSetEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class HistoryCourseDaoHelper implements MBDaoHelperInterface<HistoryCourseSetEntity> {
    public HistoryCourseSetEntityDao entityDao = null;
    public HistoryCourseDaoHelper(Context context){
        try {
            // A failed lookup is only printed, and entityDao then stays null for the life of this
            // helper.
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getHistoryCourseSetEntityDao();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void addData(HistoryCourseSetEntity item) {
        if (entityDao != null && item != null){
            // Re-adding a course that is already in history replaces its row, which updates its
            // ReadTime to the new item's value.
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
    public HistoryCourseSetEntity getDataById(long id) {
        if (entityDao != null) {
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
        queryBuilder.where(HistoryCourseSetEntityDao.Properties.Id.eq(key));
        // The count-based check avoids loading the entity just to test whether it exists.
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
    public void addData(ArrayList<HistoryCourseSetEntity> list) {
        if (entityDao != null){
            // The list is written in a single transaction.
            entityDao.insertOrReplaceInTx(list);
        }
    }

    public ArrayList<HistoryCourseSetEntity> getHistoryData(int limit, int offset){
        if (entityDao != null) {
            QueryBuilder queryBuilder = entityDao.queryBuilder();
            // Newest reads come first; for example limit 10 with offset 0 returns the 10 most
            // recent, and offset 10 returns the next 10.
            queryBuilder.orderDesc(HistoryCourseSetEntityDao.Properties.ReadTime);
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);

            return (ArrayList<HistoryCourseSetEntity>)queryBuilder.list();
        }

        return null;
    }
}
