/*
 * Stores course rows in the user database keyed by long id, following MBDaoHelperInterface, and
 * adds a paged read ordered by download time. The DAO is fetched once in the constructor. On
 * failure it stays null, and every method returns null, false or 0 or skips the write. Inserts
 * replace an existing row with the same key.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.MBDaoHelperInterface;
import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.CourseDbEntityDao;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CourseEntityDaoHelper implements MBDaoHelperInterface<CourseDbEntity> {

    public CourseDbEntityDao entityDao;

    public CourseEntityDaoHelper(Context context) {
        try {
            entityDao = UserDatabaseLoader.getUserDaoSession(context).getCourseDbEntityDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addData(CourseDbEntity entity) {
        if (entityDao != null && entity != null) {
            entityDao.insertOrReplace(entity);
        }
    }

    @Override
    public void deleteData(long entityId) {
        if (entityDao != null) {
            entityDao.deleteByKey(entityId);
        }
    }

    @Override
    public CourseDbEntity getDataById(long entityId) {
        if (entityDao != null) {
            return entityDao.load(entityId);
        }

        return null;
    }

    @Override
    public List getAllData() {
        if (entityDao != null) {
            return entityDao.loadAll();
        }

        return null;
    }

    @Override
    public boolean hasKey(long key) {
        if (entityDao == null) {
            return false;
        }

        QueryBuilder<CourseDbEntity> qb = entityDao.queryBuilder();
        // Counts rows whose Id equals key, so true means a course with that id is stored.
        qb.where(CourseDbEntityDao.Properties.Id.eq(key));
        CountQuery<CourseDbEntity> query = qb.buildCount();
        long count = query.count();

        return count > 0 ? true : false;
    }

    @Override
    public long getTotalCount() {
        if (entityDao == null) {
            return 0;
        }

        QueryBuilder<CourseDbEntity> qb = entityDao.queryBuilder();
        CountQuery<CourseDbEntity> query = qb.buildCount();
        long count = query.count();
        return count;
    }

    @Override
    public void deleteAll() {
        if (entityDao != null) {
            entityDao.deleteAll();
        }
    }

    @Override
    public void addData(ArrayList<CourseDbEntity> dataList) {
        if (entityDao != null) {
            entityDao.insertOrReplaceInTx(dataList);
        }
    }

    /**
     * Joins each course's TaskId to the primary key of its download info row, so only courses with
     * such a row come back, largest DOWNLOAD_TIME first. With limit 10 and offset 10, the second
     * page of 10 courses is returned.
     */
    public ArrayList<CourseDbEntity> getData(int limit, int offset) {
        if (entityDao != null) {
            QueryBuilder<CourseDbEntity> qb = entityDao.queryBuilder();
            qb.join(CourseDbEntityDao.Properties.TaskId, SQLDownLoadInfo.class);
            qb.limit(limit);
            qb.offset(offset);
            // J1 is the alias of the joined download info table
            qb.orderRaw("J1.DOWNLOAD_TIME DESC");

            return (ArrayList<CourseDbEntity>) qb.list();

        }

        return null;
    }
}
