/*
 * Contract for DAO helpers keyed by long ids: single and batch inserts, delete by id or delete
 * all, lookup, key test and row count.
 */
package com.pelrano.ciq.db;

import java.util.ArrayList;
import java.util.List;

public interface MBDaoHelperInterface<T> {
    public void addData(T t);

    public void deleteData(long lid);

    public T getDataById(long lid);

    public List getAllData();

    public boolean hasKey(long lid);

    public long getTotalCount();

    public void deleteAll();

    public void addData(ArrayList<T> ts);

}
