/*
 * Declares a DAO helper contract keyed by long ids, with single and ArrayList inserts, deletion,
 * loading, counting and key checks.
 */
package com.pelrano.ciq.db.base;

import java.util.ArrayList;
import java.util.List;

public interface MBDaoHelperInterface<T> {

    void addData(T model);

    void addData(ArrayList<T> modelList);

    void deleteData(long id);

    T getDataById(long id);

    List getAllData();

    long getTotalCount();

    void deleteAll();

    boolean hasKey(long pkey);
}
