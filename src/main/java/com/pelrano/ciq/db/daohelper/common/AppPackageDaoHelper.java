/*
 * Wraps the greenDAO DAO for app package rows from the common database session with null-guarded
 * insert, lookup, count and delete calls. The constructor fetches the DAO once. If that throws,
 * entityDao stays null and every method falls back to a no-op, null, false or 0 instead of
 * failing. Writes use insert-or-replace, so saving a row whose key already exists overwrites it.
 */
package com.pelrano.ciq.db.daohelper.common;

import android.content.Context;

import com.pelrano.ciq.db.base.CommonDatabaseLoader;
import com.pelrano.ciq.db.dao.common.AppPackageEntityDao;
import com.pelrano.ciq.db.entities.common.AppPackageEntity;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AppPackageDaoHelper {
    public AppPackageEntityDao entityDao;

    public AppPackageDaoHelper(Context context) {
        try {
            // Any exception here is printed and swallowed, leaving entityDao null for the object's
            // whole life.
            entityDao = CommonDatabaseLoader.getCommonDaoSession(context).getAppPackageEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(AppPackageEntity entity) {
        if (entityDao != null && entity != null) {
            entityDao.insertOrReplace(entity);
        }
    }

    public void deleteData(String entityId) {
        if (entityDao != null) {
            entityDao.deleteByKey(entityId);
        }
    }

    public AppPackageEntity getDataById(String entityId) {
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
     * Counts rows whose PackageName equals key rather than loading by primary key; any count above
     * zero gives true.
     */
    public boolean hasKey(String key) {
        if (entityDao == null) {
            return false;
        }

        QueryBuilder<AppPackageEntity> qb = entityDao.queryBuilder();
        qb.where(AppPackageEntityDao.Properties.PackageName.eq(key));
        CountQuery<AppPackageEntity> query = qb.buildCount();
        long count = query.count();

        return count > 0 ? true : false;
    }

    public long getTotalCount() {
        if (entityDao == null) {
            return 0;
        }

        QueryBuilder<AppPackageEntity> qb = entityDao.queryBuilder();
        CountQuery<AppPackageEntity> query = qb.buildCount();
        long count = query.count();
        return count;
    }

    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    /**
     * All rows are inserted or replaced in one transaction.
     */
    public void addData(ArrayList dataList) {
        if (entityDao != null) {
            entityDao.insertOrReplaceInTx(dataList);
        }
    }
}
