/*
 * Keeps login history rows from the common database session behind null-guarded greenDAO calls, in
 * the same shape as the app package helper. The DAO is fetched once in the constructor. When that
 * fails, entityDao remains null, reads return null, false or 0, and writes do nothing. Inserts
 * replace any row with the same key, and getAllDataSortByTime adds an ordered read over the whole
 * table.
 */
package com.pelrano.ciq.db.daohelper.common;

import android.content.Context;

import com.pelrano.ciq.db.base.CommonDatabaseLoader;
import com.pelrano.ciq.db.dao.common.LoginHistoryEntityDao;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryDaoHelper {
    public LoginHistoryEntityDao entityDao;

    public LoginHistoryDaoHelper(Context context) {
        try {
            // A failure to open the common session is printed and not rethrown, so callers must
            // cope with the null fallbacks.
            entityDao = CommonDatabaseLoader.getCommonDaoSession(context).getLoginHistoryEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(LoginHistoryEntity entity) {
        if (entityDao != null && entity != null) {
            entityDao.insertOrReplace(entity);
        }
    }

    public void deleteData(String entityId) {
        if (entityDao != null) {
            entityDao.deleteByKey(entityId);
        }
    }

    public LoginHistoryEntity getDataById(String entityId) {
        if (entityDao != null) {
            return entityDao.load(entityId);
        }

        return null;
    }

    public List getAllData() {
        if (entityDao != null) {
            return entityDao.loadAll();
        }

        return null;
    }

    /**
     * Returns every row ordered by LoginTime ascending, so the smallest LoginTime comes first and
     * the largest last; it returns null only when the DAO is missing.
     */
    public ArrayList<LoginHistoryEntity> getAllDataSortByTime() {
        if (entityDao == null) {
            return null;
        }

        QueryBuilder<LoginHistoryEntity> qb = entityDao.queryBuilder();
        qb.orderAsc(LoginHistoryEntityDao.Properties.LoginTime);

        return (ArrayList<LoginHistoryEntity>) qb.list();
    }

    /**
     * Matches on UserAccount, not on the id used by getDataById; for example, two rows for the
     * same account still give true.
     */
    public boolean hasKey(String key) {
        if (entityDao == null) {
            return false;
        }

        QueryBuilder<LoginHistoryEntity> qb = entityDao.queryBuilder();
        qb.where(LoginHistoryEntityDao.Properties.UserAccount.eq(key));
        CountQuery<LoginHistoryEntity> query = qb.buildCount();
        long count = query.count();

        return count > 0 ? true : false;
    }

    public long getTotalCount() {
        if (entityDao == null) {
            return 0;
        }

        QueryBuilder<LoginHistoryEntity> qb = entityDao.queryBuilder();
        CountQuery<LoginHistoryEntity> query = qb.buildCount();
        long count = query.count();
        return count;
    }

    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    public void addData(ArrayList dataList) {
        if (entityDao != null) {
            entityDao.insertOrReplaceInTx(dataList);
        }
    }
}
