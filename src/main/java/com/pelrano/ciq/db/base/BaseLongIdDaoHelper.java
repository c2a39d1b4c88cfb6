/*
 * Wraps a greenDAO AbstractDao keyed by long values in simple CRUD and count calls. The
 * constructor gets the DAO from the subclass through createDao, and every method first checks it,
 * doing nothing or returning null, 0 or false when it is missing.
 */
package com.pelrano.ciq.db.base;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public abstract class BaseLongIdDaoHelper<T, E extends AbstractDao> implements MBDaoLongIdHelperInterface<T> {

    public E entityDao;

    public BaseLongIdDaoHelper(Context context) {
        entityDao = createDao(context);
    }

    /**
     * insertOrReplace overwrites a stored row with the same key instead of adding a second one; a
     * null model is ignored.
     */
    @Override
    public <T> void addData(T model){
        if(entityDao != null && model != null){
            entityDao.insertOrReplace(model);
        }
    }

    @Override
    public <T> void addData(List<T> modelList){
        if(entityDao != null && modelList != null){
            // All rows go through one transaction, so the whole list is written together.
            entityDao.insertOrReplaceInTx(modelList);
        }
    }

    @Override
    public void deleteData(long id) {
        if(entityDao != null){
            entityDao.deleteByKey(id); //主键
        }
    }

    @Override
    public void deleteData(List<T> modelList){
        if(entityDao != null){
            entityDao.deleteInTx(modelList);
        }
    }
    @Override
    public <T> T getDataById(long id){
        if(entityDao != null){
            return (T)entityDao.load(id);
        }else{
            return null;
        }
    }

    @Override
    public List<T> getAllData(){
        if(entityDao != null){
            return entityDao.loadAll();
        }else{
            return null;
        }
    }

    @Override
    public long getTotalCount(){
        if(entityDao == null){
            return 0;
        }else{
            return entityDao.queryBuilder().buildCount().count();
        }
    }
    @Override
    public void deleteAll(){
        if(entityDao != null){
            entityDao.deleteAll();;
        }
    }

    @Override
    public boolean hasKey(long pkey){
        if(entityDao == null){
            return false;
        }else{
            // Counts rows whose primary key equals pkey: a stored key 5 gives count 1 and true, an
            // absent key gives 0 and false.
            return entityDao.queryBuilder().where(entityDao.getPkProperty().eq(pkey)).buildCount().count() > 0 ? true: false;
        }
    }

    /**
     * Supplies the DAO kept in entityDao; returning null turns every operation into a no-op.
     */
    public abstract E createDao(Context context);
}
