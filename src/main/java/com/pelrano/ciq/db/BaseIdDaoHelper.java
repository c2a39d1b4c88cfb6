/*
 * Generic base for greenDAO table helpers keyed by K. The subclass supplies the DAO once through
 * getEntityDao, and each operation below passes straight to that DAO for inserts, deletes, lookups
 * and counts. When the DAO is null, the writes do nothing and the reads return null or 0.
 */
package com.pelrano.ciq.db;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：带ID的映射实体的 DaoHelper
 */
public abstract class BaseIdDaoHelper<T, K> {

    protected Context context = null;
    protected AbstractDao entityDao = null;

    public BaseIdDaoHelper(Context context) {
        this.context = context;
        // getEntityDao runs from this constructor, before a subclass's own field initializers and
        // constructor body, so it must not depend on them.
        this.entityDao = getEntityDao();
    }

    public abstract AbstractDao<T, K> getEntityDao();

    public <T> void addData(T t) {
        if (null != entityDao && null != t) {
            // insertOrReplace overwrites any row with the same key, so adding the same entity
            // twice keeps one row.
            entityDao.insertOrReplace(t);
        }
    }

    /**
     * 删除一条数据
     */
    public void deleteData(K key) {
        if (null != entityDao) {
            entityDao.deleteByKey(key);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataById(K key) {
        T t = null;
        if (null != entityDao) {
            t = (T) entityDao.load(key);
        }
        return t;
    }

    /**
     * 得到该类表里所有记录
     */
    public List getAllData() {
        List list = null;
        if (null != entityDao) {
            list = entityDao.loadAll();
        }
        return list;
    }

    /**
     * 得到数据的总条数
     */
    public long getTotalCount() {
        if (null == entityDao) {
            return 0;
        }

        QueryBuilder<T> queryBuilder = entityDao.queryBuilder();
        long lCount = queryBuilder.buildCount().count();

        return lCount;
    }

    /**
     * 删除该表中所有数据
     */
    public void deleteAll() {
        if (null != entityDao) {
            entityDao.deleteAll();
        }
    }

    /**
     * 一次添加多条数据
     */
    public void addData(ArrayList list) {
        if (null != entityDao) {
            // All rows are written in one transaction, and each one replaces any row with the same
            // key.
            entityDao.insertOrReplaceInTx(list);
        }
    }

}
