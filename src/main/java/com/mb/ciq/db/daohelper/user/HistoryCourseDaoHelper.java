/*
 * Stores and pages the user's course history set records in the user database through greenDAO,
 * implementing the shared helper interface plus a newest-first paging query. The DAO is fetched
 * once in the constructor. If that throws, the field stays null and every method becomes a no-op
 * returning null, false or 0. Single and bulk adds replace rows that have the same key.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.HistoryCourseSetEntityDao;
import com.mb.ciq.db.entities.user.HistoryCourseSetEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class HistoryCourseDaoHelper implements MBDaoHelperInterface<HistoryCourseSetEntity> {
    /**
     * Stays null if the session lookup failed.
     */
    private HistoryCourseSetEntityDao entityDao;

    public HistoryCourseDaoHelper(Context context) {
        try{
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getHistoryCourseSetEntityDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void addData(HistoryCourseSetEntity data) {
        if (entityDao != null && data != null) {
            entityDao.insertOrReplace(data);
        }
    }

    @Override
    public void deleteData(long key) {
        if (entityDao != null) {
            entityDao.deleteByKey(key);
        }
    }

    @Override
    public HistoryCourseSetEntity getDataById(long key) {
        HistoryCourseSetEntity result = null;
        if (entityDao != null) {
            result = entityDao.load(key);
        }
        return result;
    }

    @Override
    public List getAllData() {
        List dataList = null;
        if (entityDao != null) {
            dataList = entityDao.loadAll();
        }
        return dataList;
    }

    @Override
    public boolean hasKey(long key) {
        boolean result = false;
        if (entityDao != null) {
            QueryBuilder<HistoryCourseSetEntity> queryBuilder = entityDao.queryBuilder();
            // Checks the Id column with a count query, so no entity is loaded.
            queryBuilder.where(HistoryCourseSetEntityDao.Properties.Id.eq(key));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long result = 0;
        if (entityDao != null) {
            QueryBuilder<HistoryCourseSetEntity> queryBuilder = entityDao.queryBuilder();
            result = queryBuilder.buildCount().count();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList data) {
        if (entityDao != null) {
            // Takes a raw list; all items go in one transaction, each replacing a row with the
            // same key.
            entityDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * Returns one page of history sorted by ReadTime, latest first. The limit is the page size and
     * the offset is the number of rows skipped, so limit 10 and offset 20 yields the 21st to 30th
     * most recent records. Returns null when the DAO is missing.
     */
    public ArrayList<HistoryCourseSetEntity> getHistoryData(int limit, int offset){
        ArrayList<HistoryCourseSetEntity> retEntities = null;
        if (entityDao != null) {
            QueryBuilder<HistoryCourseSetEntity> q = entityDao.queryBuilder();
            q.orderDesc(HistoryCourseSetEntityDao.Properties.ReadTime);

            q.limit(limit);
            q.offset(offset);

            retEntities = (ArrayList<HistoryCourseSetEntity>) q.list();
        }
        return retEntities;
    }
}
