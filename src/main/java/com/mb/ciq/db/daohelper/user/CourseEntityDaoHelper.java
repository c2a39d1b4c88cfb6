/*
 * Stores course rows in the user database and pages them by when their download happened. The
 * basic operations wrap the greenDAO DAO obtained in the constructor, and getData joins each
 * course to its download record through TaskId. If the DAO is null after construction, writes do
 * nothing and reads return null, 0 or false.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.MBDaoHelperInterface;
import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.CourseDbEntityDao;
import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.db.entities.user.SQLDownLoadInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CourseEntityDaoHelper implements MBDaoHelperInterface<CourseDbEntity> {


    private CourseDbEntityDao entityDao;

    public CourseEntityDaoHelper(Context context) {
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getCourseDbEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(CourseDbEntity courseDbEntity) {
        if (entityDao != null && courseDbEntity != null) {
            entityDao.insertOrReplace(courseDbEntity);
        }

    }

    @Override
    public void deleteData(long pk) {
        if (entityDao != null) {
            entityDao.deleteByKey(pk);
        }
    }

    @Override
    public CourseDbEntity getDataById(long pk) {
        CourseDbEntity courseDbEntity = null;
        if (entityDao != null) {
            courseDbEntity = entityDao.load(pk);
        }
        return courseDbEntity;
    }

    @Override
    public List getAllData() {
        List<CourseDbEntity> list = null;
        if (entityDao != null) {
            list = entityDao.loadAll();
        }
        return list;
    }

    @Override
    public boolean hasKey(long pk) {
        boolean result = false;
        if (entityDao != null) {
            QueryBuilder<CourseDbEntity> queryBuilder = entityDao.queryBuilder();
            // Counts rows with this Id instead of loading the row.
            queryBuilder.where(CourseDbEntityDao.Properties.Id.eq(pk));
            result = queryBuilder.buildCount().count() > 0;
        }
        return result;
    }

    @Override
    public long getTotalCount() {
        long count = 0;
        if (entityDao != null) {
            QueryBuilder<CourseDbEntity> queryBuilder = entityDao.queryBuilder();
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
    public void addData(ArrayList<CourseDbEntity> list) {
        if (entityDao != null) {
            entityDao.insertOrReplaceInTx(list);
        }
    }

    public ArrayList<CourseDbEntity> getData(int limit, int offset) {
        if (entityDao != null) {
            QueryBuilder<CourseDbEntity> queryBuilder = entityDao.queryBuilder();
            // Joins on TaskId against the primary key of the download table; this is an inner
            // join, so courses with no matching download row are left out.
            queryBuilder.join(CourseDbEntityDao.Properties.TaskId, SQLDownLoadInfo.class);
            queryBuilder.limit(limit);
            // Offset needs the limit set above, e.g. limit 10 with offset 10 returns the second
            // page.
            queryBuilder.offset(offset);
            // J1 is the alias greenDAO gives the first join, so this sorts by the joined table's
            // DOWNLOAD_TIME, newest download first. Adding another join before this one would
            // change the alias.
            queryBuilder.orderRaw("J1.DOWNLOAD_TIME DESC");
            return (ArrayList<CourseDbEntity>) queryBuilder.list();
        }
        return null;
    }
}
