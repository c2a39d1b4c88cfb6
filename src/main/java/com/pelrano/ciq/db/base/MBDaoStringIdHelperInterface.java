/*
 * Declares the contract BaseStringIdDaoHelper fulfils, matching the long-key version except that
 * deletion, loading and key lookup take a String primary key.
 */
package com.pelrano.ciq.db.base;

import java.util.List;

public interface MBDaoStringIdHelperInterface<T> {

    public <T> void addData(T model);

    public <T> void addData(List<T> modelList) ;

    public void deleteData(String id);

    public void deleteData(List<T> modelList) ;

    public <T> T getDataById(String id);

    public List getAllData() ;

    public long getTotalCount() ;

    public void deleteAll() ;

    public boolean hasKey(String primarykeyID) ;
}
