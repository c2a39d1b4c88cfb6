/*
 * Helper contract for entities keyed by Strings, with single and batch inserts, lookup, key test,
 * row count and deletes.
 */
package com.pelrano.ciq.db;

import java.util.ArrayList;
import java.util.List;

public interface MBDaoStringIdHelperInterface<T> {
    public void addData(T t);

    public void deleteData(String lid);

    public T getDataById(String lid);

    public List getAllData();

    public boolean hasKey(String lid);

    public long getTotalCount();

    public void deleteAll();

    public void addData(ArrayList<T> ts);

}
