/*
 * Key-value store over a table with a String primary key, built on the greenDAO DAO from the user
 * database session. Writes are synchronized on the helper instance, so they run one at a time,
 * while reads are not synchronized. getValueByKey loads by primary key and returns only the stored
 * value. If the DAO lookup fails, every method does nothing or returns null, false or 0.
 */
package com.pelrano.ciq.db.daohelper.user;

import android.content.Context;

import com.pelrano.ciq.db.base.UserDatabaseLoader;
import com.pelrano.ciq.db.dao.user.KVConstEntityDao;
import com.pelrano.ciq.db.entities.user.KVConstEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class KVConstDaoHelper{

    public KVConstEntityDao kvConstEntityDao = null;

    public KVConstDaoHelper(Context context){
        try {
            kvConstEntityDao = UserDatabaseLoader.getUserDaoSession(context).getKVConstEntityDao();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only write methods are synchronized, so concurrent writers through the same helper instance
     * are serialized, but readers may run while a write is in progress.
     */
    public synchronized void addData(KVConstEntity itemData) {
        if (kvConstEntityDao != null && itemData != null){
            // The single entity goes through the varargs transactional insert, so it is wrapped in
            // its own transaction and replaces any entry with the same key.
            kvConstEntityDao.insertOrReplaceInTx(itemData);
        }
    }

    public synchronized void deleteData(String key) {
        if (kvConstEntityDao != null) {
            kvConstEntityDao.deleteByKey(key);
        }
    }

    public KVConstEntity getDataById(String id) {
        if (kvConstEntityDao != null) {
            return kvConstEntityDao.load(id);
        }

        return null;
    }

    public List getAllData() {
        if (kvConstEntityDao != null){
            return kvConstEntityDao.loadAll();
        }
        return null;
    }

    public boolean hasKey(String key) {
        if (kvConstEntityDao == null){
            return false;
        }
        QueryBuilder queryBuilder = kvConstEntityDao.queryBuilder();
        // Matching on the DAO's primary-key property makes this check work whatever the key column
        // is called.
        queryBuilder.where(kvConstEntityDao.getPkProperty().eq(key));
        return queryBuilder.buildCount().count() > 0;
    }

    public long getTotalCount() {
        if (kvConstEntityDao == null){
            return 0;
        }

        return kvConstEntityDao.queryBuilder().buildCount().count();
    }

    public synchronized void deleteAll() {
        if (kvConstEntityDao != null){
            kvConstEntityDao.deleteAll();
        }
    }

    public synchronized void addData(ArrayList<KVConstEntity> itemList) {
        if (kvConstEntityDao != null){
            kvConstEntityDao.insertOrReplaceInTx(itemList);
        }
    }

    public String getValueByKey(String key){
        if (kvConstEntityDao != null){
            KVConstEntity entity = kvConstEntityDao.load(key);
            // Returns null when the key is absent, so a missing entry and an unavailable DAO look
            // the same to the caller.
            return entity != null ? entity.getValue() : null;
        }
        return null;
    }
}
