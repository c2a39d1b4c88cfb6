/*
 * Persists download records, keyed by a string task id, in the user database. Each method forwards
 * to the greenDAO DAO looked up once in the constructor. When that lookup throws, the DAO stays
 * null, writes are ignored, and reads return null, 0 or false.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoStringIdHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.SQLDownLoadInfoDao;
import com.mb.ciq.db.entities.user.SQLDownLoadInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoHelper implements MBDaoStringIdHelperInterface<SQLDownLoadInfo> {

    private SQLDownLoadInfoDao sqlDownLoadInfoDao;

    public DownloadDaoHelper(Context context) {
        try {
            sqlDownLoadInfoDao = UserDatabaseLoader.getUserDaoSession(context).getSQLDownLoadInfoDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(SQLDownLoadInfo sqlDownLoadInfo) {
        if (sqlDownLoadInfoDao != null && sqlDownLoadInfo != null) {
            // Upsert: saving a record whose key already exists replaces the stored one, so
            // repeated saves of one task leave a single row.
            sqlDownLoadInfoDao.insertOrReplace(sqlDownLoadInfo);
        }
    }

    @Override
    public void deleteData(String pk) {
        if (sqlDownLoadInfoDao != null) {
            // Deletes by primary key; an absent key deletes nothing.
            sqlDownLoadInfoDao.deleteByKey(pk);
        }
    }

    @Override
    public SQLDownLoadInfo getDataById(String pk) {
        SQLDownLoadInfo sqlDownLoadInfo = null;
        if (sqlDownLoadInfoDao != null) {
            sqlDownLoadInfo = sqlDownLoadInfoDao.load(pk);
        }
        return sqlDownLoadInfo;
    }

    @Override
    public List getAllData() {
        List<SQLDownLoadInfo> list = null;
        if (sqlDownLoadInfoDao != null) {
            list = sqlDownLoadInfoDao.loadAll();
        }

        return list;
    }

    @Override
    public boolean hasKey(String pk) {
        boolean result = false;
        if (sqlDownLoadInfoDao != null) {
            QueryBuilder<SQLDownLoadInfo> queryBuilder = sqlDownLoadInfoDao.queryBuilder();
            // Counts rows whose TaskID equals the key rather than loading the row; true means at
            // least one exists.
            queryBuilder.where(SQLDownLoadInfoDao.Properties.TaskID.eq(pk));
            result = queryBuilder.buildCount().count() > 0;
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long count = 0;
        if (sqlDownLoadInfoDao != null) {
            QueryBuilder<SQLDownLoadInfo> queryBuilder = sqlDownLoadInfoDao.queryBuilder();
            // A count query with no conditions, i.e. the number of all stored downloads.
            count = queryBuilder.buildCount().count();
        }
        return count;
    }

    @Override
    public void deleteAll() {
        if (sqlDownLoadInfoDao != null)
            sqlDownLoadInfoDao.deleteAll();
    }

    @Override
    public void addData(ArrayList<SQLDownLoadInfo> list) {
        // All rows are upserted in one transaction.
        if (sqlDownLoadInfoDao != null)
            sqlDownLoadInfoDao.insertOrReplaceInTx(list);
    }
}
