/*
 * Wraps the greenDAO UserEntityDao from the user DaoSession of UserDatabaseLoader behind the
 * MBDaoHelperInterface store, lookup, count and delete methods. The DAO is fetched once, in the
 * constructor. If that lookup throws, the exception is printed and the field stays null. From then
 * on every method does nothing or returns null, false or 0 rather than failing, so callers can't
 * tell a missing database from an empty one.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.UserEntityDao;
import com.mb.ciq.db.entities.user.UserEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserEntityDaoHelper implements MBDaoHelperInterface<UserEntity> {
    /**
     * Stays null when the constructor's lookup failed; each method checks it before use.
     */
    private UserEntityDao entityDao;

    public UserEntityDaoHelper(Context context) {
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getUserEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(UserEntity t) {
        if (entityDao == null || t == null) {
            return;
        }
        // insertOrReplace makes this an upsert: a second entity with the same key overwrites the
        // stored row instead of failing.
        entityDao.insertOrReplace(t);
    }

    @Override
    public void deleteData(long dataId) {
        if (entityDao == null) {
            return;
        }
        entityDao.deleteByKey(dataId);
    }

    @Override
    public UserEntity getDataById(long dataId) {
        if (entityDao == null) {
            return null;
        }
        return entityDao.load(dataId);
    }

    @Override
    public List getAllData() {
        if (entityDao == null) {
            return null;
        }
        return entityDao.loadAll();
    }

    @Override
    public boolean hasKey(long dataId) {
        boolean isContain = false;
        if (entityDao != null) {
            QueryBuilder<UserEntity> queryBuilder= entityDao.queryBuilder();
            queryBuilder.where(UserEntityDao.Properties.Id.eq(dataId));
            // Counts rows whose Id equals dataId; any count above zero means the key exists.
            long count = queryBuilder.buildCount().count();
            isContain = count > 0;
        }
        return isContain;
    }

    @Override
    public long getTotalCount() {
        if (entityDao == null) {
            return 0;
        }
        long count = 0;
        QueryBuilder<UserEntity> queryBuilder= entityDao.queryBuilder();
        count = queryBuilder.buildCount().count();
        return count;
    }

    @Override
    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList tArrayList) {
        if (entityDao == null) {
            return;
        }
        // Writes the whole list in one transaction, replacing rows whose keys already exist, like
        // the single-item add.
        entityDao.insertOrReplaceInTx(tArrayList);
    }
}
