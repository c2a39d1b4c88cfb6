/*
 * Declares the contract BaseLongIdDaoHelper fulfils: insert or replace, delete by long key or by
 * list, load by key, load all, count, clear and key lookup.
 */
package com.pelrano.ciq.db.base;

import java.util.List;

public interface MBDaoLongIdHelperInterface<T> {

    public <T> void addData(T model);

    public <T> void addData(List<T> modelList) ;

    public void deleteData(long id);

    public void deleteData(List<T> modelList) ;

    public <T> T getDataById(long id);

    public List getAllData() ;

    public long getTotalCount() ;

    public void deleteAll() ;

    public boolean hasKey(long primarykeyID) ;
}
