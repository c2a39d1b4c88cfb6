/*
 * Keeps string-keyed values in the user database through greenDAO, with lookup by key, existence
 * checks, counting and bulk writes. It offers the same methods as the other helpers but with
 * String keys, so it does not implement the shared long-keyed interface. If the constructor cannot
 * get the DAO, the field stays null and every call does nothing or returns null, false or 0.
 */
package com.mb.ciq.db.daohelper.user;

import android.content.Context;

import com.mb.ciq.db.UserDatabaseLoader;
import com.mb.ciq.db.dao.user.KVConstEntityDao;
import com.mb.ciq.db.dao.user.SearchHistoryEntityDao;
import com.mb.ciq.db.entities.user.KVConstEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class KVConstDaoHelper {
    private KVConstEntityDao kvConstEntityDao;
    public KVConstDaoHelper(Context context){
        try{
            kvConstEntityDao = UserDatabaseLoader.getUserDaoSession(context).getKVConstEntityDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addData(KVConstEntity data) {
        if (kvConstEntityDao != null && data != null) {
            // Even a single entity is written through the transactional variant; an existing row
            // with the same key is replaced.
            kvConstEntityDao.insertOrReplaceInTx(data);
        }
    }

    public void deleteData(String key) {
        if (kvConstEntityDao != null) {
            kvConstEntityDao.deleteByKey(key);
        }
    }

    public KVConstEntity getDataById(String key) {
        KVConstEntity result = null;
        if (kvConstEntityDao != null) {
            result = kvConstEntityDao.load(key);
        }
        return result;
    }

    public List getAllData() {
        List dataList = null;
        if (kvConstEntityDao != null) {
            dataList = kvConstEntityDao.loadAll();
        }
        return dataList;
    }

    public boolean hasKey(String key) {
        boolean result = false;
        if (kvConstEntityDao != null) {
            QueryBuilder<KVConstEntity> queryBuilder = kvConstEntityDao.queryBuilder();
            // Filters on the DAO's primary key property, so this agrees with getDataById and
            // deleteData.
            queryBuilder.where(kvConstEntityDao.getPkProperty().eq(key));
            if (queryBuilder.buildCount().count() > 0) {
                result = true;
            }
        }
        return result;
    }

    public long getTotalCount() {
        long result = 0;
        if (kvConstEntityDao != null) {
            QueryBuilder<KVConstEntity> queryBuilder = kvConstEntityDao.queryBuilder();
            result = queryBuilder.buildCount().count();
        }
        return result;
    }

    public void deleteAll() {
        if (kvConstEntityDao != null) {
            kvConstEntityDao.deleteAll();
        }
    }

    public void addData(ArrayList data) {
        if (kvConstEntityDao != null) {
            kvConstEntityDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * Loads the row by key and returns only its value. A missing DAO and a missing key both give
     * null, so callers cannot tell them apart.
     */
    public String getValueByKey(String key){
        String retValue = null;
        if (kvConstEntityDao != null) {
            KVConstEntity kvEntity = kvConstEntityDao.load(key);
            if(kvEntity != null){
                retValue = kvEntity.getValue();
            }
        }
        return retValue;
    }
}
